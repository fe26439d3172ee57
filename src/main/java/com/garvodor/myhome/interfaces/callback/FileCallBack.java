/*
 * Single callback that receives the resulting File once loading finishes.
 */
package com.garvodor.myhome.interfaces.callback;

import java.io.File;

/**
 * 下载文件回调
 */
public interface FileCallBack {
    void OnLoadFile(File file);
}
