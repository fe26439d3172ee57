/*
 * Reports when an upload of several files finishes, with a success flag plus the OSS client-side
 * and service-side exceptions that describe a failure.
 */
package com.garvodor.myhome.interfaces.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * 阿里云多个文件上传
 */
public interface AliMultiFileCallBack {
    void multiFileCompleteCallBack(boolean success,ClientException clientExcepion, ServiceException serviceException);
}
