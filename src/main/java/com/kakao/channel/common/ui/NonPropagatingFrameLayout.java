package com.kakao.channel.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Prevents press state from propagating to the parent
 */
public class NonPropagatingFrameLayout extends FrameLayout {

	public NonPropagatingFrameLayout(Context context) {
		super(context);
	}

	public NonPropagatingFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty override: children never receive this layout's pressed state, so they do not show
	 * pressed.
	 */
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// do nothing
	}

}
