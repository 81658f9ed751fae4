/*
 * Draws a circular outline, optionally filled, at a point in its view's canvas coordinates, fully
 * opaque for 300 ms after set and then fading out linearly over the next 300 ms.
 */
package com.kakao.channel.ui.finger_draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.View;

import com.kakao.base.util.ViewUtils;

public class PointerMarker {
	
	View drawView;
	final static int FADEOUT_START = 300;
	final static int FADEOUT_DURATION = 300;
	final static int MARK_COLOR = Color.WHITE;
	final static int MARK_BOLDER_COLOR = Color.LTGRAY;

	Paint paint ;
	Paint bolderPaint;
	int alpha = 255;
	long eventTime;
	int size = 0;

	float x ,y;
	int borderWidth = 2;
	float borderHalf = 2 / 2;
	private boolean fill;

	public PointerMarker(View drawView) {
		super();
		this.drawView = drawView;
		paint = new Paint();
		paint.setStyle(Style.FILL);
		paint.setColor(MARK_COLOR);
		paint.setAntiAlias(true);

		borderWidth = ViewUtils.dipToPixel(drawView.getContext(), 2.0F);
		borderHalf = borderWidth / 2;

		bolderPaint = new Paint();
		bolderPaint.setStyle(Style.STROKE);
		bolderPaint.setStrokeWidth(borderWidth);
		bolderPaint.setColor(MARK_BOLDER_COLOR);
		bolderPaint.setAntiAlias(true);
	}

	/**
	 * Alpha follows time since set: e.g. 450 ms gives 255 - 150*255/300, truncated to 127. While
	 * visible it invalidates the view so frames continue until the fade ends.
	 */
	public void draw(Canvas canvas) {
		long deltaT = Math.abs(System.currentTimeMillis() - eventTime);
		if(deltaT > (FADEOUT_START + FADEOUT_DURATION)){
			alpha = 0;
		}else if(deltaT > FADEOUT_START ) {
			alpha = (int) ((float)255 - (float)(deltaT - FADEOUT_START) * (float)255/ (float)FADEOUT_DURATION);
		}else{
			alpha = 255;
		}

		if(alpha > 0) {

			int r =  size / 2;

			paint.setAlpha(alpha);
			bolderPaint.setAlpha(alpha);

			if(fill){
				canvas.drawCircle(x, y, r, paint);
			}

			// The radius is reduced by half the stroke width so the outline stays within size / 2.
			canvas.drawCircle(x, y, r - borderHalf, bolderPaint);
			drawView.invalidate();

		}
	}

	public void set(float x, float y, int size,boolean fill) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.fill = fill;

		eventTime = System.currentTimeMillis();
		// postInvalidate lets set be called from any thread.
		drawView.postInvalidate();
	}

}
