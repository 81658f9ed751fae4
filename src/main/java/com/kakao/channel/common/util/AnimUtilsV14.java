/*
 * Fades, slides and recolours views using ViewPropertyAnimator and ObjectAnimator, which exist
 * from API 14. Each fade or slide first cancels the property animation the view is running,
 * animates to a fixed end value, and runs the optional onComplete from onAnimationEnd. The varargs
 * overloads fade several views without callbacks. Fades default to 200 ms; slides and the colour
 * change are fixed at 200 ms.
 */
package com.kakao.channel.common.util;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AnimUtilsV14 {

	/**
	 * A null array is ignored; each view gets its own animation, so all of them start together.
	 */
	public static void fadeIn(View... views) {
		if (views != null) {
			for (View view : views) {
				fadeIn(view, null);
			}
		}
	}

	public static void fadeIn(View view, Runnable onComplete) {
		fadeIn(view, 200, onComplete);
	}

	public static void fadeIn(View view, int duration, final Runnable onComplete) {
		// Cancelling first lets the new animation start from the view's current alpha, so a
		// fade-in that interrupts a fade-out at 0.4 goes from 0.4 to 1 over the full duration.
		view.animate().cancel();
		view.animate()
				.alpha(1)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (onComplete != null) {
							onComplete.run();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.setDuration(duration)
				.start();
	}

	public static void fadeOut(View... views) {
		if (views != null) {
			for (View view : views) {
				fadeOut(view, null);
			}
		}
	}

	public static void fadeOut(View view, Runnable onComplete) {
		fadeOut(view, 200, onComplete);
	}

	public static void fadeOut(View view, int duration, final Runnable onComplete) {
		view.animate().cancel();
		view.animate()
				.alpha(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (onComplete != null) {
							onComplete.run();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.setDuration(duration)
				.start();
	}

	public static void slideInFromBottom(View view, final Runnable onComplete) {
		view.animate().cancel();
		// Jumps the view down by its own height, then animates it back to 0; e.g. a 300 px tall
		// view starts 300 px below its layout position. A view not yet laid out has height 0 and
		// does not visibly move.
		view.setTranslationY(view.getHeight());
		view.animate().translationY(0)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (onComplete != null) {
							onComplete.run();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.setDuration(200)
				.start();
	}

	public static void slideOutToBottom(final View view, final Runnable onComplete) {
		view.animate().cancel();
		// Starts from the resting position and ends one view-height below it; the view stays
		// translated afterwards, so showing it again needs slideInFromBottom or a reset.
		view.setTranslationY(0);
		view.animate().translationY(view.getHeight())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (onComplete != null) {
							onComplete.run();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.setDuration(200)
				.start();
	}

	/**
	 * Color Animation
	 *
	 * @param target
	 * @param fromColor
	 * @param toColor
	 */
	public static void crossfadeBackgroundColor(final View target, final int fromColor, final int toColor) {
		// ObjectAnimator calls setBackgroundColor on target each frame, with ArgbEvaluator
		// blending the colour channels; the current background is not read, so the animation
		// starts at fromColor.
		ArgbEvaluator argbEvaluator = new ArgbEvaluator();
		ObjectAnimator objectAnimator = ObjectAnimator.ofObject(target, "backgroundColor", argbEvaluator, fromColor, toColor);
		objectAnimator.setDuration(200).start();
	}
}
