/*
 * Dialog that takes a link, typed, pasted or read from the clipboard, extracts a scrap URL from it
 * with ScrapUtils and hands that URL to a LayoutListener. It then shows whichever state the caller
 * sets through the public methods: loading (onLoading), error (onError) or a preview card with
 * thumbnail, title and host (onDisplay). The dialog never fetches the preview itself. The accept
 * button is enabled only by onDisplay. requestClipBoard only sets a flag, and the clipboard is
 * read on the next window focus gain.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kakao.base.annotation.ActionCode;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.widget.ClearableEditText;
import com.kakao.channel.common.widget.MonitoringEditText;
import com.kakao.channel.home.ScrapModel;
import com.kakao.channel.util.ScrapUtils;

public class ScrapDialog extends Dialog {


  /**
   * Callbacks that report extracted URLs, button actions and clicks on the preview card to the
   * dialog's owner.
   */
  public interface LayoutListener {
    /**
     * Receives a non-empty URL that has already been passed through ScrapUtils.extractScrapUrl,
     * from either the text field or the clipboard.
     */
    void onInput(String url);

    void onAccept();

    void onCancel();

    void onDismissScrapDialog();

    void onClearScrap();

    void onClickScrapObjectOnScrapDialog(String url);
  }

  /**
   * Each bound field stays null until ButterKnife.bind runs in onCreate, and it is set back to
   * null by the binding's unbind.
   */
  @BindView(R.id.cet_number)
  ClearableEditText cetScrapLink;
  @BindView(R.id.iv_scrap_image)
  ImageView ivScrapThumbnail;
  @BindView(R.id.tv_scrap_title)
  TextView tvScrapTitle;
  @BindView(R.id.tv_scrap_host)
  TextView tvScrapHost;
  @BindView(R.id.rl_scrap)
  RelativeLayout rlScrap;
  @BindView(R.id.ll_loading)
  LinearLayout llLoading;
  /**
   * Enabled only by onDisplay; onClear, onError and onLoading all disable it, so accepting needs a
   * displayed preview.
   */
  @BindView(R.id.btn_accept)
  @ActionCode(IulogConsts.Action.A_64)
  Button btnAccept;
  @BindView(R.id.ib_close)
  ImageButton ibClose;
  @BindView(R.id.tv_error_message)
  TextView tvErrorMessage;
  @BindView(R.id.tv_loading)
  TextView tvLoading;
  /**
   * Kept enabled only while the text field is non-empty; the text watcher set up in onCreate
   * toggles it.
   */
  @BindView(R.id.btn_input)
  TextView btnInput;
  @BindView(R.id.fl_scrap_image)
  FrameLayout flScrapImage;


  /**
   * Label held for the accept button until it is bound; onCreate applies it, and setBtnAcceptText
   * writes here only while the button is still null.
   */
  private int resBtnAccept = R.string.text_complete;

  private final LayoutListener listener;
  /**
   * Inner EditText of cetScrapLink, assigned in onCreate; setUrlByForce and showKeyboard
   * dereference it, so they need onCreate to have run.
   */
  EditText editText;

  /**
   * Set by requestClipBoard and reset on the next focus gain, so the clipboard is read once per
   * request.
   */
  private boolean requestUrl;


  /**
   * The listener may be null; in that case the input, done-key and accept paths do nothing beyond
   * logging.
   */
  public ScrapDialog(Context context, LayoutListener listener) {
    super(context, R.style.Theme_Channel_Dialog_Scrap);
    this.listener = listener;
  }

  /**
   * Only the first clip item's text is read. A missing clip or empty text becomes an empty string
   * before extraction. The clipboard service is taken from getOwnerActivity(), so an owner
   * activity must be set.
   */
  private String getUrlFromClipboard() {
    ClipboardManager clipBoard = (ClipboardManager) getOwnerActivity().getSystemService(
            Context.CLIPBOARD_SERVICE);
    ClipData data = clipBoard.getPrimaryClip();

    final CharSequence text = (data != null) ? data.getItemAt(0).getText() : null;
    return ScrapUtils.extractScrapUrl(TextUtils.isEmpty(text) ? "" : text.toString(), null);
  }

  /**
   * The action is logged before the listener check, so it is recorded even with no listener. The
   * whole field text is scanned; a found URL goes to onInput, and no URL switches the dialog to
   * the error state.
   */
  private void requestScrap() {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_127);
    if (listener == null) {
      return;
    }
    final int[] hashtagRange = new int[2];
    final String extractUrl =
            ScrapUtils.extractScrapUrl(editText.getText().toString(), hashtagRange);
    if (!TextUtils.isEmpty(extractUrl)) {
      listener.onInput(extractUrl);
    } else {
      onError();
    }
  }

  /**
   * Returns to the empty-input state. The card is made INVISIBLE rather than GONE, so it keeps its
   * layout space. The host text is left as it was.
   */
  public void onClear() {
    tvErrorMessage.setVisibility(View.GONE);
    rlScrap.setVisibility(View.INVISIBLE);
    llLoading.setVisibility(View.GONE);

    ivScrapThumbnail.setImageBitmap(null);
    tvScrapTitle.setText(null);

    btnAccept.setEnabled(false);
    tvErrorMessage.setVisibility(View.GONE);
    showKeyboard();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because Android rejects window features requested after
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.scrap_dialog);
    // Binding needs the content view set above; every view field is null before this line.
    ButterKnife.bind(this);

    cetScrapLink.setOnClearListener(new ClearableEditText.OnClearListener() {
      @Override
      public void onClear(ClearableEditText view) {
        if (listener != null) {
          listener.onClearScrap();
        }
      }
    });

    // Only a paste triggers a scrap request, so a pasted link is processed at once, while cut and
    // copy do nothing.
    cetScrapLink.setOnTextContextMenuSelectListener(
            new MonitoringEditText.OnTextContextMenuSelectListener() {
              @Override
              public void onTextCut() {
              }

              @Override
              public void onTextCopy() {
              }

              @Override
              public void onTextPaste() {
                requestScrap();
              }
            });

    editText = cetScrapLink.getEditText();
    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    // The done key is consumed only when a listener exists; otherwise false is returned and the
    // default editor handling continues.
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
          requestScrap();
          return true;
        }
        return false;
      }
    });
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
          btnInput.setEnabled(true);
        } else {
          btnInput.setEnabled(false);
        }
      }
    });
    btnAccept.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_64);
        if (listener != null) {
          // The dialog is dismissed before onAccept runs, so the listener sees a closed dialog.
          dismiss();
          listener.onAccept();
        }
      }
    });
    // Applies any label that setBtnAcceptText stored before the views were bound.
    btnAccept.setText(resBtnAccept);
    ibClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // cancel() runs any OnCancelListener set on the dialog before dismissing it; the
        // LayoutListener is not called here.
        cancel();
      }
    });
    btnInput.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        requestScrap();
      }
    });

    // Start state: the input button is off because the field is empty, and the error, loading and
    // card views are hidden.
    btnInput.setEnabled(false);
    tvErrorMessage.setVisibility(View.GONE);
    rlScrap.setVisibility(View.INVISIBLE);
    llLoading.setVisibility(View.GONE);
    // Widens the dialog window to the full screen width.
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(layoutParams);
  }


  /**
   * A null scrap returns before anything changes, so the previous state stays on screen.
   */
  public void onDisplay(ScrapModel scrap) {
    if (scrap == null) {
      return;
    }
    tvErrorMessage.setVisibility(View.GONE);
    rlScrap.setVisibility(View.VISIBLE);
    llLoading.setVisibility(View.GONE);

    // getSelectedImage() must not return null here, because its URL is read at once.
    final String imageUrl = scrap.getSelectedImage().getUrl();
    final String title = scrap.getTitle();
    scrap.getDescription();
    final String requestedUrl = scrap.getRequestedUrl();
    final String host = scrap.getHost();
    final ScrapModel.Image.Type imageType = ScrapModel.getImageType(scrap);


    // With unbound views this returns after the state switch above but before any content is
    // filled in.
    if (ivScrapThumbnail == null || tvScrapTitle == null || editText == null) {
      return;
    }

    rlScrap.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The card click passes the URL that was originally requested, not the image URL.
        listener.onClickScrapObjectOnScrapDialog(requestedUrl);
      }
    });

    // The thumbnail is hidden when the URL is empty, ends in ".gif" or the type is None. The
    // suffix check is case-sensitive: "a.gif" hides the thumbnail, but "a.GIF" loads. The frame is
    // hidden too, so no empty slot remains.
    if (TextUtils.isEmpty(imageUrl) || imageUrl.endsWith(".gif") || imageType == ScrapModel.Image.Type.None) {
      flScrapImage.setVisibility(View.GONE);
      ivScrapThumbnail.setVisibility(View.GONE);
    } else {
      flScrapImage.setVisibility(View.VISIBLE);
      ivScrapThumbnail.setVisibility(View.VISIBLE);
      // The default resource serves as both the Glide error drawable and the fallback drawable for
      // a null URL.
      final int drawable = scrap.getDefaultImageResource();
      final String finalImageUrl = scrap.getSelectedImage().getUrl();
      final Activity activity = getOwnerActivity();
      // Skips the load when the owner activity is finishing; the image view stays visible but
      // receives no image.
      if (!activity.isFinishing()) {
        // Posting the load moves it to a later UI-thread pass, after the visibility changes above.
        ivScrapThumbnail.post(new Runnable() {
          @Override
          public void run() {
            GlideApp.with(activity).load(finalImageUrl)
                    .apply(new RequestOptions().error(drawable).fallback(drawable))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivScrapThumbnail);
          }
        });
      }
    }

    if (!TextUtils.isEmpty(title)) {
      tvScrapTitle.setVisibility(View.VISIBLE);
      tvScrapTitle.setText(title);
      ivScrapThumbnail.setContentDescription(title);
    } else {
      tvScrapTitle.setVisibility(View.GONE);
    }

    // The field text is replaced with the requested URL. This also fires the text watcher, which
    // enables the input button.
    if (!TextUtils.isEmpty(requestedUrl)) {
      editText.setVisibility(View.VISIBLE);
      editText.setText("");
      editText.append(requestedUrl);
    }

    // An empty host leaves whatever host text was shown before.
    if (!TextUtils.isEmpty(host)) {
      tvScrapHost.setText(host);
    }

    btnAccept.setEnabled(true);

    final InputMethodManager immInput =
            (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
    // The soft keyboard is hidden so the preview card is not covered.
    immInput.hideSoftInputFromWindow(editText.getWindowToken(), 0);
  }

  /**
   * The error message shows and accept is disabled; the typed text stays in the field.
   */
  public void onError() {
    tvErrorMessage.setVisibility(View.VISIBLE);
    rlScrap.setVisibility(View.INVISIBLE);
    llLoading.setVisibility(View.GONE);
    btnAccept.setEnabled(false);
  }

  public void onLoading() {
    tvErrorMessage.setVisibility(View.GONE);
    rlScrap.setVisibility(View.INVISIBLE);
    llLoading.setVisibility(View.VISIBLE);
    btnAccept.setEnabled(false);

    tvLoading.setText(R.string.text_for_waiting_scrap);
  }

  /**
   * The clipboard is read only after focus returns, because newer Android versions give clipboard
   * contents only to the app that has focus.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // 클립보드 조회를 위한 처리
    if (hasFocus && requestUrl) {
      // Runs once per requestClipBoard. The label switches to text_next even when no URL is
      // found.
      requestUrl = false;
      final String url = getUrlFromClipboard();
      setBtnAcceptText(R.string.text_next);
      if (!TextUtils.isEmpty(url)) {
        listener.onInput(url);
      }
    }
  }

  /**
   * Takes effect on the next focus gain rather than now.
   */
  public void requestClipBoard() {
    requestUrl = true;
  }

  /**
   * Before onCreate the label is stored; after binding it is set on the button directly.
   */
  public void setBtnAcceptText(int resBtnAcceptText) {
    if (btnAccept == null) {
      resBtnAccept = resBtnAcceptText;
    } else {
      btnAccept.setText(resBtnAcceptText);
    }
  }

  /**
   * Puts the cursor after the text. No scrap request is made, although the text watcher still
   * updates the input button.
   */
  public void setUrlByForce(String url) {
    editText.setText(url);
    editText.setSelection(editText.getText().length());
  }

  /**
   * Focuses the field first, because showSoftInput acts on the focused view.
   */
  public void showKeyboard() {
    editText.requestFocus();
    final InputMethodManager immInput =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    immInput.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

}
