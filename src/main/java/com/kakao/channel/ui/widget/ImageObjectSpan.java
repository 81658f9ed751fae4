/*
 * Declares getReplaceWordLength, which returns an int length for the spans that implement it.
 */
package com.kakao.channel.ui.widget;

public interface ImageObjectSpan {
	int getReplaceWordLength();
}
