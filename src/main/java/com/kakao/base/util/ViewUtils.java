/*
 * Groups small Android view helpers: a long-click listener that shows a view's content description
 * as a toast placed near the view, dp and sp to pixel conversion, a RecyclerView decoration that
 * pads each item, and a hook that runs code once just before the next draw.
 */
package com.kakao.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {
	public static final View.OnLongClickListener CHEAT_SHEET_DISPLAYER = new View.OnLongClickListener() {
		@Override public boolean onLongClick(View v) {
			// Returning true consumes the long click, so no other long-click handling runs after
			// the toast.
			showCheatSheet(v);
			return true;
		}

		private void showCheatSheet(View view) {
			int[] location = new int[2];
			Rect screen = new Rect();
			view.getLocationOnScreen(location);
			view.getWindowVisibleDisplayFrame(screen);
			int width = view.getWidth();
			int height = view.getHeight();
			int x = location[0];
			int y = location[1] + (height / 2);
			int windowMetrics = view.getResources().getDisplayMetrics().widthPixels;

			Toast toast = Toast.makeText(view.getContext(), view.getContentDescription(), Toast.LENGTH_SHORT);
			// When the view's vertical center lies above the visible frame's height, the toast
			// sits just below the view with its right edge at the view's center. For example, with
			// x = 900, width = 100 and 1080 screen pixels, the right offset is 1080 - 900 - 50 =
			// 130, which puts the edge at 950. Otherwise the toast falls back to bottom center.
			if (y < screen.height()) {
				toast.setGravity(Gravity.TOP | Gravity.RIGHT, windowMetrics - x - width / 2, location[1] - screen.top + height);
			} else {
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
			}
			toast.show();
		}
	};

	public static int dipToPixel(Context context, float dip) {
		return unitValueToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dip);
	}

	public static int spToPixel(Context context, float sp) {
		return unitValueToPixel(context, TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/**
	 * unit, value를 픽셀 단위로 변환한다.
	 */
	private static int unitValueToPixel(Context ctx, int unit, float size) {
		Resources r = ctx.getResources();
		float value = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		// The cast truncates, so 3 dp at density 1.5 gives 4.5 and returns 4.
		return (int)value;
	}

	public static RecyclerView.ItemDecoration getHorizontalSpaceItemDecoration(float right) {
		// The value is in dp and is converted to pixels once, in the constructor.
		return new SpaceItemDecoration(0f, 0f, right, 0f, true);
	}

	/**
	 * 아이템 주위에 여백을 추가합니다.
	 */
	private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private int left, top, right, bottom;
		private boolean isHorizontal = false;
		private int leftMargin;
		private int rightMargin;

		public SpaceItemDecoration(float leftDp, float topDp, float rightDp, float bottomDp, boolean isHorizontal) {
			super();
			this.left = MetricsUtils.dipToPixel(leftDp);
			this.top = MetricsUtils.dipToPixel(topDp);
			this.right = MetricsUtils.dipToPixel(rightDp);
			this.bottom = MetricsUtils.dipToPixel(bottomDp);
			this.isHorizontal = isHorizontal;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = top;
			outRect.left = left;
			outRect.right = right;
			outRect.bottom = bottom;

			// In horizontal mode the first item's left offset and the last item's right offset are
			// replaced by the margin fields, which stay zero until the setters run.
			if (isHorizontal) {
				if (parent.getChildAdapterPosition(view) == 0)
					outRect.left = leftMargin;

				if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
					outRect.right = rightMargin;
			}
		}

		public void setLeftMargin(float margin) {
			leftMargin = MetricsUtils.dipToPixel(margin);
		}

		public void setRightMargin(float margin) {
			rightMargin = MetricsUtils.dipToPixel(margin);
		}
	}

	/**
	 * View가 그려지기 직전에 실행환다.
	 */
	public static void runOnPreDraw(final View view, final Runnable runnable) {
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override public boolean onPreDraw() {
				// Removing the listener before running means the runnable fires only once, and
				// returning true lets the pending draw go ahead.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				runnable.run();
				return true;
			}
		});
	}
}
