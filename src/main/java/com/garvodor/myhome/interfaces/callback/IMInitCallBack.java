/*
 * Reports through one boolean callback whether initialization succeeded.
 */
package com.garvodor.myhome.interfaces.callback;

/**
 * 环信回调接口
 */
public interface IMInitCallBack{
    void iminit(boolean success);
}
