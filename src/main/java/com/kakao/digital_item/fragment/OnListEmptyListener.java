/*
 * Callback a list screen receives when its list has no entries.
 */
package com.kakao.digital_item.fragment;

public interface OnListEmptyListener {
    public void onListEmpty();
}
