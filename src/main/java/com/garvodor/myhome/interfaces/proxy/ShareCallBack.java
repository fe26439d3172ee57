package com.garvodor.myhome.interfaces.proxy;

/**
 * What the share menu does for each target it offers; each screen that shares (a house, a hire,
 * a community) implements it.
 */
public interface ShareCallBack {

    void shareByQQ();

    void shareByWechat();

    void shareBySina();

    void sharePicture();
}
