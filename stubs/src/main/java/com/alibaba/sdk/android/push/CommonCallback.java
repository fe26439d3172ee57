// Stand-in for Aliyun push's CommonCallback: the outcome of a push-service call (success with a response, or failure with a code and message).
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
