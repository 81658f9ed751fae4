/*
 * Static helpers for Android views cover several jobs: hand-wrapping a TextView's text to a row
 * limit with an ellipsis, fitting an aspect ratio inside a rect, dp/pixel conversion against the
 * application context's display metrics, hiding the keyboard, tinting the status bar and sizing a
 * view to the screen width. The four-argument measureToFitDevice climbs the parent chain summing
 * horizontal margins and padding. It passes that total to the six-argument overload. The overload
 * subtracts the total from the display width, picks target dimensions by ViewType, writes them
 * into the view's layout params and returns them as {width, height}.
 */
package com.kakao.channel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.kakao.channel.common.application.GlobalApplication;

public class UiUtils {

    /**
     * Height/width cap used only by LIMIT_POTRAIT; with a 1000 px usable width the height may grow
     * to at most 1200 px, while LONG applies its own literal 1.2f.
     */
    private static final float POTRAIT_MAX_RATIO = 1.2f;

    public enum ViewType {
        ORIGINAL,
        SQUARE,
        LONG,
        MATCH_PARENT,
        LIMIT_POTRAIT
    }

    /**
     * Breaks the text into rows that fit the view's width with Paint.breakText and joins them with
     * "\n". If text is still left after `line` rows, the last kept row loses its final two
     * characters and gets "...". getText() must hold a plain String because it is cast.
     */
    public static void applyNewLineCharacter(TextView textView, int line) {
        Paint paint = textView.getPaint();
        String label = (String) textView.getText();
        Rect rect = new Rect();
        // The width comes from the on-screen visible rect, so the result depends on the view
        // already being laid out and visible.
        textView.getGlobalVisibleRect(rect);
        float textWidth = rect.right - rect.left;

        int dynamicLength = paint.breakText(label, true, textWidth, null);
        String result = label.substring(0, dynamicLength);
        label = label.substring(dynamicLength);
        int current = 1;
        while (label.length() != 0) {
            current++;
            // With line = 2, the first row sets current to 1 and the loop appends row two at
            // current 2. If text remains, current reaches 3 == line + 1 and the text is cut, so at
            // most `line` rows are shown.
            if (current == line + 1) {
                result = result.substring(0, result.length() - 2) + "...";
                break;
            }
            dynamicLength = paint.breakText(label, true, textWidth, null);
            result += "\n" + label.substring(0, dynamicLength);
            label = label.substring(dynamicLength);
        }

        textView.setText(result);
    }

    /**
     * Returns the largest rect with aspect width:height centred in rect. For a 200x100 rect at the
     * origin and a 1:1 target, 2 > 1 picks the first branch, giving 100x100 spanning x 50..150.
     * Odd sizes lose a pixel to the integer halving.
     */
    public static Rect calculateFitRect(Rect rect, float width, float height) {
        Rect dstRect = new Rect();

        int dstWidth;
        int dstHeight;
        if (rect.width() / (float) rect.height() > width / height) {
            dstWidth = (int) (width * rect.height() / height);
            dstHeight = rect.height();
        } else {
            dstWidth = rect.width();
            dstHeight = (int) (height * rect.width() / width);
        }
        dstRect.left = rect.centerX() - dstWidth / 2;
        dstRect.top = rect.centerY() - dstHeight / 2;
        dstRect.right = rect.centerX() + dstWidth / 2;
        dstRect.bottom = rect.centerY() + dstHeight / 2;
        return dstRect;
    }

    public static int convertDpToPixel(float dp) {
        DisplayMetrics metrics =
                GlobalApplication.getGlobalApplicationContext().getResources().getDisplayMetrics();
        // Density is densityDpi / 160 and the result is truncated; for example, 10 dp at 480 dpi
        // becomes 30 px.
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    public static float convertPixelsToDp(float px) {
        DisplayMetrics metrics =
                GlobalApplication.getGlobalApplicationContext().getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Same dp-to-pixel direction as convertDpToPixel but through TypedValue, whose float result is
     * truncated to int here.
     */
    public static int convertValueToDp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                GlobalApplication.getGlobalApplicationContext().getResources().getDisplayMetrics());
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard attached to this view's window token, with no extra flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * it calculate self size and parents of thumbnail view
     *
     * @param width width of content
     * @param height height of content
     * @param viewType type of view
     */
    public static int[] measureToFitDevice(Context context, View view, int width, int height,
                                           ViewType viewType) {
        // calculate all parents layout's padding/margin of current view
        int totalPaddingNMargin = 0;
        // Only the ancestors' margins and padding are summed; the view's own margins are not
        // counted.
        View current = view;
        while (true) {
            try {
                // The cast fails when the parent is a ViewParent that is not a View, which ends
                // the climb at the top of the hierarchy.
                current = (View) (current.getParent());
                if (current == null) {
                    break;
                }

                // params can be null
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) current.getLayoutParams();
                if (params != null) {
                    totalPaddingNMargin += params.leftMargin + params.rightMargin;
                }
                totalPaddingNMargin += current.getPaddingLeft() + current.getPaddingRight();
            } catch (ClassCastException e) {
                // parent is not a View or has no margin params; stop summing here
                break;
            }
        }

        return measureToFitDevice(context, view, width, height, totalPaddingNMargin, viewType);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Only on Lollipop and later; translucent status must be cleared for the colour to show,
        // and on older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
        }
    }

    public static int[] measureToFitDevice(Context context, View view, int width, int height,
                                           int totalPadding, ViewType viewType) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // Views without layout params get fresh ones; both fields are overwritten below
            // anyway.
            params = new ViewGroup.LayoutParams(width, height);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the width has the padding removed; displayHeight is raw and is used only by the
        // default branch.
        int displayWidth = metrics.widthPixels - totalPadding;
        int displayHeight = metrics.heightPixels;

        int targetWidth, targetHeight;

        switch (viewType) {
            case ORIGINAL:
                // Width fills the usable width and height keeps the aspect; for 1920x1080 content
                // at 1080 px, the height becomes 607.
                targetWidth = displayWidth;
                targetHeight = (int) (height * (displayWidth / (float) width));
                break;
            case SQUARE:
                // Square content (width == height) takes the else branch.
                if (width > height) {
                    // width is fixed
                    targetWidth = displayWidth;
                    targetHeight = (int) (height * (displayWidth / (float) width));
                } else {
                    // height is fixed
                    targetHeight = targetWidth = displayWidth;
                    float divider = targetWidth / (float) height;
                    targetWidth = (int) (width * divider);
                }
                break;
            case LONG:
                if (width > height) {
                    targetWidth = displayWidth;
                    targetHeight = (int) (height * (displayWidth / (float) width));
                } else {
                    // For 720x1280 at 1080 px, the ratio 1.78 is capped to 1.2. The height becomes
                    // 1296, and the width is 720 × (1080/1280 × 1.2) = 729.
                    float divider = Math.min(height / (float) width, 1.2f); // capped height/width ratio
                    float portion = displayWidth / (float) height; // display width per content height
                    float multiply = portion * divider;

                    targetHeight = targetHeight = (int) (displayWidth * divider);
                    targetWidth = (int) (width * multiply);
                }
                break;
            case LIMIT_POTRAIT:
                targetWidth = displayWidth;
                targetHeight = (int) (height * (displayWidth / (float) width));

                // For 720x1280 at 1000 px, the scaled height is 1777, which exceeds 1000, so it is
                // capped to 1200.
                if (displayWidth < targetHeight) {
                    targetHeight = (int) Math.min(displayWidth * POTRAIT_MAX_RATIO, targetHeight);
                }
                break;
            case MATCH_PARENT:
                // Both values are the MATCH_PARENT constant (-1), and that is also what is
                // returned.
                targetWidth = targetHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                targetWidth = metrics.widthPixels;
                targetHeight = displayHeight;
        }

        params.width = targetWidth;
        params.height = targetHeight;

        // Reassigning the params makes the view pick up the new size on its next layout pass.
        view.setLayoutParams(params);
        return new int[] {targetWidth, targetHeight};
    }
}
