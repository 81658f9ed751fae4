/*
 * Custom view that draws a filled color circle with a radius of half its smaller side, plus a
 * white ring, and in the normal style a dark overlay when selected. The border width and style
 * come from XML attributes, with a dimension resource as the default width; setColor must be
 * called to give the fill its color.
 */
package com.kakao.channel.ui.finger_draw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.channel.R;

public class ColorSetItemView extends View {
  private int color;
  private int borderWidth = 1;
  private Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Static, so it is shared by every instance, and onDraw sets its stroke width before each use.
   */
  private static final Paint borderPaint = new Paint();
  private static final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  static {
    dimPaint.setStyle(Paint.Style.FILL);
    // Black at about half opacity, alpha 0x7f.
    dimPaint.setColor(0x7f000000);
    dimPaint.setAntiAlias(true);
  }
  private BolderType bolderType = BolderType.NORMAL;
  enum BolderType {
    NORMAL, THICK
  }

  public ColorSetItemView(Context context) {
    super(context);
    initAttributes(null, 0);
  }

  public ColorSetItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(attrs, 0);
  }
  
  private void init() {
    colorPaint.setStyle(Paint.Style.FILL);
    colorPaint.setColor(color);
    colorPaint.setAntiAlias(true);
  }

  private void initAttributes(AttributeSet attrs, int defStyle) {
    final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColorSetItemView, defStyle, 0);
    borderWidth = a.getDimensionPixelSize(R.styleable.ColorSetItemView_cvi_border_width, getResources().getDimensionPixelSize(R.dimen.color_set_item_border));
    // The attribute value indexes the enum in declaration order, 0 for NORMAL and 1 for THICK.
    bolderType = BolderType.values()[a.getInt(R.styleable.ColorSetItemView_cvi_border_type, 0)];
    a.recycle();
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStrokeWidth(borderWidth);
    borderPaint.setAntiAlias(true);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int w = getWidth();
    int h = getHeight();
    int centerX = w / 2;
    int centerY = h / 2;
    if (bolderType == BolderType.NORMAL) {
      // Half the smaller side, so a 40 by 30 view gives radius 15.
      int radius = Math.min(centerX, centerY);
      // Inset by half the border so a stroke centred on this radius stays inside the view: radius
      // 15 and border 4 give 13, and the ring spans 11 to 15.
      canvas.drawCircle(centerX, centerY, radius - borderWidth/2, colorPaint);
      if (isSelected()) {
        canvas.drawCircle(centerX, centerY, radius, dimPaint);
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawCircle(centerX, centerY, radius - borderWidth / 2, borderPaint);
      }
    } else if (bolderType == BolderType.THICK) {
      int radius = Math.min(centerX, centerY);
      // THICK reserves three border widths: radius 15 and border 2 give a fill of radius 12, and a
      // selected ring 6 wide that spans 9 to 15.
      canvas.drawCircle(centerX, centerY, radius - borderWidth*3/2, colorPaint);
      if (isSelected()) {
        borderPaint.setStrokeWidth(borderWidth*3);
        canvas.drawCircle(centerX, centerY, radius - borderWidth*3/2, borderPaint);
      } else {
        borderPaint.setStrokeWidth(borderWidth);
        // The thin unselected ring sits on the fill's edge: radius 15 and border 2 give 15-3-1 =
        // 11, so the ring spans 10 to 12.
        canvas.drawCircle(centerX, centerY, radius - borderWidth*3/2 - borderWidth/2, borderPaint);
      }
    }
  }

  public void setColor(int color) {
    this.color = color;
    // Reapplies the color to the fill paint, and invalidate then redraws the view.
    init();
    invalidate();
  }
}
