package com.kakao.channel.common.ui;

import android.widget.BaseAdapter;
import android.widget.Filterable;

/**
 * The drop-down suggestions of a StoryMultiAutoCompleteTextView. The editors pass none.
 */
public abstract class StorySuggestionAdapter extends BaseAdapter implements Filterable {
}
