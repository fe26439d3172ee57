// Stand-in for Aliyun push's PushServiceFactory: hands out the one CloudPushService stand-in.
package com.alibaba.sdk.android.push;

public class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService();

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
