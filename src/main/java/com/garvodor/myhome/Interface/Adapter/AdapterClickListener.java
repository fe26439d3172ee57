package com.garvodor.myhome.Interface.Adapter;

/**
 * 适配器点击事件
 */
public interface AdapterClickListener<T> {
    /**
     * Called with the item the adapter bound to the clicked row.
     */
    void OnClick(T data);
}
