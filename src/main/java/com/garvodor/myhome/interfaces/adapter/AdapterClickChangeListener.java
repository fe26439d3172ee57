package com.garvodor.myhome.interfaces.adapter;

/**
 * Click on a list row that hands over the row's item and the view of the row that shows the
 * value to change (e.g. the text view an orientation picker writes its choice into).
 *
 * @param <T> the row's item
 * @param <V> the view to change
 */
public interface AdapterClickChangeListener<T, V> {

    void OnClick(T item, V view);
}
