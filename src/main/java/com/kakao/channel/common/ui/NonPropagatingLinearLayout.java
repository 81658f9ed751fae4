package com.kakao.channel.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Prevents press state from propagating to the parent
 */
public class NonPropagatingLinearLayout extends LinearLayout {

	public NonPropagatingLinearLayout(Context context) {
		super(context);
	}

	public NonPropagatingLinearLayout(Context context, AttributeSet attrs) {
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
