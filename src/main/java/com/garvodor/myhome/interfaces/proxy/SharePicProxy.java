package com.garvodor.myhome.interfaces.proxy;

/**
 * What the picture-share menu does for each target it offers.
 */
public interface SharePicProxy {

    void shareByQQ();

    void shareByQZone();

    void shareByWechat();

    void shareByWechatMoments();

    void shareBySina();
}
