// Stand-in for JMessage's BasicCallback: result code (0 = success) and message of an IM call.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public abstract void gotResult(int responseCode, String responseMessage);
}
