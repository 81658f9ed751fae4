package com.kakao.channel.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Prevents press state from propagating to the parent
 */
public class NonPropagatingRelativeLayout extends RelativeLayout {

	public NonPropagatingRelativeLayout(Context context) {
		super(context);
	}

	public NonPropagatingRelativeLayout(Context context, AttributeSet attrs) {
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
