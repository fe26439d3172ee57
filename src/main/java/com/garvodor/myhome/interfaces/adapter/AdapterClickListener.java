/*
 * Single-method callback that passes the clicked item, typed by T, back to its listener.
 */
package com.garvodor.myhome.interfaces.adapter;

/**
 * 适配器点击事件
 */
public interface AdapterClickListener<T> {
    void OnClick(T data);
}
