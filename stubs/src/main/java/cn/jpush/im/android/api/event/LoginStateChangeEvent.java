// Stand-in for JMessage's LoginStateChangeEvent: the logged-in user was signed out from elsewhere (the in-process IM store never does this).
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
}
