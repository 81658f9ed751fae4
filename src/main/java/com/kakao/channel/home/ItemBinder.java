/*
 * Contract for binding an item at a list position and returning it.
 */
package com.kakao.channel.home;

public interface ItemBinder<T> {

    public void bind(T item, int pos);

    public T getItem();
}
