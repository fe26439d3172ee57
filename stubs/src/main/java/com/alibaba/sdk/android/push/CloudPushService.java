// Stand-in for Aliyun push's CloudPushService: there is no push server here, so binding an account reports failure.
package com.alibaba.sdk.android.push;

public class CloudPushService {

    public void bindAccount(String account, CommonCallback callback) {
        if (callback != null) {
            callback.onFailed("PUSH_UNAVAILABLE", "no push server: account " + account + " not bound");
        }
    }
}
