/*
 * Keeps one child, picked by view id, in place and shifts every other child down by its own
 * height. showContent switches the visible child, with or without animation. A one-shot global
 * layout listener applies the choice once sizes are known, falling back to the first child if none
 * was picked.
 */
package com.kakao.channel.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.kakao.channel.common.util.AnimUtilsV14;

@TargetApi(14)
public class SingleContentViewLayout extends FrameLayout {

	private int currentId = 0;

	public SingleContentViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SingleContentViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SingleContentViewLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int childSize = getChildCount();
				if (childSize > 0 && currentId == 0) {
					currentId = getChildAt(0).getId();
				}
				for (int i = 0; i < childSize; i++) {
					View childView = getChildAt(i);
					if (childView.getId() != currentId) {
						childView.setTranslationY(childView.getHeight());
					}
				}
			}
		});
	}

	public void showContent(int id, boolean isAnimated) {
		int count = getChildCount();
		currentId = id;

		// Before layout, heights are 0 and the translations would be wrong, so only the id is kept
		// and the layout listener applies it.
		if (getHeight() == 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			if (childView.getId() == id) {
				if (isAnimated) {
					AnimUtilsV14.slideInFromBottom(childView, null);
				} else {
					childView.setTranslationY(0);
				}
			} else {
				// Children already moved down by their full height are left alone, so hidden views
				// aren't slid out again.
				if (childView.getTranslationY() != childView.getHeight()) {
					if (isAnimated) {
						AnimUtilsV14.slideOutToBottom(childView, null);
					} else {
						childView.setTranslationY(childView.getHeight());
					}
				}
			}
		}
	}
}
