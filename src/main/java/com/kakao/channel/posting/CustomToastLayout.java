/*
 * Shows this layout's inflated view, an icon plus a message, as an Android Toast. Callers set the
 * image and text on the bound views and then call show or show(int). The Toast built on the first
 * call is cached in lastToast and reused afterwards, with the view set again and shown anew.
 * getToast also creates and shows the toast if none exists yet.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.layout.DialogHelper;
import com.kakao.channel.R;

@LayoutId(R.layout.view_custom_toast)
public class CustomToastLayout extends BaseLayout {
  @BindView(R.id.ID_IV_ICON) ImageView icon;
  @BindView(R.id.ID_TV_NOTI) TextView text;

  /**
   * Null until the first show, show(int) or getToast. After that the same Toast instance is
   * reused.
   */
  private Toast lastToast;

  public CustomToastLayout(Activity activity) {
    super(activity);
  }

  /**
   * Builds a toast whose content is this layout's view, placed at the top centre and offset 300
   * pixels down. It shows the toast immediately before returning it.
   */
  private Toast showToastMessage() {
    Toast toast = new Toast(getActivity());
    toast.setView(getView());
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 300);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.show();
    return toast;
  }

  /**
   * Not a pure getter: with no cached toast it builds and displays one.
   */
  public Toast getToast() {
    if (lastToast == null) {
      lastToast = showToastMessage();
    }
    return lastToast;
  }

  public void setImage(int resId) {
    // Zero is treated as no icon and clears the image instead of loading a resource.
    if (resId == 0) {
      icon.setImageDrawable(null);
    } else {
      icon.setImageResource(resId);
    }
  }

  public void setMessage(int resId) {
    text.setText(resId);
  }

  /**
   * The cached toast displays this same view, so text or an image set beforehand appears on the
   * next show.
   */
  public void show() {
    if (lastToast != null) {
      lastToast.setView(getView());
      lastToast.show();
    }else{
      lastToast = showToastMessage();
    }
  }

  public void setMessage(String message) {
    text.setText(message);
  }

  public void show(int duration) {
    if (lastToast != null) {
      lastToast.setView(getView());
      lastToast.setDuration(duration);
      lastToast.show();
    } else {
      // The first display with an explicit duration goes through DialogHelper rather than
      // showToastMessage. Its result becomes the cached toast for later calls.
      lastToast = DialogHelper.showToastMessage(getView(), duration);
    }
  }
}
