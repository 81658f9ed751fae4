/*
 * Shows custom toasts for one activity through a single CustomToastLayout, created on first use
 * and reused by every later call. setCenter and setDuration return the helper for chaining, and
 * the stored duration is passed to each later show. The overloads differ in how the text is given:
 * as a string resource, a literal string, or a template filled with a name. Every text-only
 * overload passes 0 as the image resource.
 */
package com.kakao.channel.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.kakao.channel.R;
import com.kakao.channel.posting.CustomToastLayout;
import com.squareup.phrase.Phrase;

public class ToastHelper {
    private Activity activity;
    private CustomToastLayout toastLayout;
    private int duration = Toast.LENGTH_SHORT;

    public ToastHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Gravity is set on the layout's toast directly, so the layout has to be created first.
     */
    public ToastHelper setCenter() {
        if (toastLayout == null) {
            toastLayout = new CustomToastLayout(activity);
        }
        toastLayout.getToast().setGravity(Gravity.CENTER, 0, 0);
        return this;
    }

    public ToastHelper setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void showAllowCommentOnlyToFriendsToast(boolean isAllowed) {
        // Picks one of two messages by the flag and shows it with image resource 0.
        showToast(0, isAllowed ? R.string.comment_only_to_friends_allowed : R.string.comment_only_to_friends_not_allowed);
    }

    public void showToast(@DrawableRes int resId, @StringRes int stringIds) {
        if (toastLayout == null) {
            toastLayout = new CustomToastLayout(activity);
        }
        toastLayout.setImage(resId);
        toastLayout.setMessage(stringIds);
        toastLayout.show(duration);
    }

    public void showToast(@StringRes int messageResId, String name) {
        if (toastLayout == null) {
            toastLayout = new CustomToastLayout(activity);
        }
        // Fills the {name} placeholder of the string resource; Phrase throws if the template lacks
        // that key.
        String message = (Phrase.from(activity, messageResId)
                .put("name", name)
                .format()).toString();
        toastLayout.setImage(0);
        toastLayout.setMessage(message);
        toastLayout.show(duration);
    }

    public void showToast(String message) {
        if (toastLayout == null) {
            toastLayout = new CustomToastLayout(activity);
        }
        toastLayout.setImage(0);
        toastLayout.setMessage(message);
        toastLayout.show(duration);
    }

    public void showToast(@StringRes int messageResId) {
        if (toastLayout == null) {
            toastLayout = new CustomToastLayout(activity);
        }
        toastLayout.setImage(0);
        toastLayout.setMessage(messageResId);
        toastLayout.show(duration);
    }

    public void showToast(@StringRes int messageResId, int gravity, int xOffset, int yOffset) {
        if (toastLayout == null) {
            toastLayout = new CustomToastLayout(activity);
        }
        toastLayout.setImage(0);
        // Gravity is applied to the layout's toast before the message is set and shown.
        toastLayout.getToast().setGravity(gravity, xOffset, yOffset);
        toastLayout.setMessage(messageResId);
        toastLayout.show(duration);
    }
}
