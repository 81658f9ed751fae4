/*
 * An AppCompatImageButton subclass with the three standard view constructors, each passing to the
 * matching superclass constructor. Only the ones taking an AttributeSet also call initAttribute.
 */
package com.kakao.channel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class FriendshipImageButton extends AppCompatImageButton
{
	public FriendshipImageButton(Context context) {
		super(context);
	}

	public FriendshipImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute(attrs);
	}

	public FriendshipImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttribute(attrs);
	}

	private void initAttribute(AttributeSet attrs)
	{
	}
}
