/*
 * Hosts a ScrapDialog where the user enters or pastes a URL, fetches a scrap preview for it, and
 * returns the result to the calling activity. onCreate builds the dialog and routes its cancel
 * paths to finishing with RESULT_CANCELED. parseIntent either takes a ScrapModel from the extras
 * or asks the dialog to read the clipboard, then shows the dialog and raises the keyboard after
 * 500 ms. The dialog reports back through LayoutListener: onInput calls the scrap API, whose
 * callback stores the result in the scrap field, and onAccept returns that field with RESULT_OK.
 */
package com.kakao.channel.posting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ScrapApi;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.home.ScrapModel;
import com.kakao.channel.ui.activity.BaseFragmentActivity;

@Screens(@Screen(id = IulogConsts.Screen.IL))
public class ScrapActivity extends BaseFragmentActivity
    implements ScrapDialog.LayoutListener {

  /**
   * parseIntent never checks the action; the clipboard is read whenever the scrap extra is absent.
   */
  public final static String ACTION_SCRAP_FROM_CLIPBOARD = "action.scrap_from_clipboard";
  public final static String EXTRA_SCRAP_MODEL = "extra.scrap_model";

  public static Intent getIntent(Context context) {
    Intent intent = new Intent(context, ScrapActivity.class);
    return intent;
  }

  public static Intent getIntentActionScrapFromClipboard(Context context) {
    Intent intent = getIntent(context).setAction(ACTION_SCRAP_FROM_CLIPBOARD);
    return intent;
  }

  public static Intent getIntent(Context context, ScrapModel scrap) {
    Intent intent = getIntent(context);
    return intent.putExtra(EXTRA_SCRAP_MODEL, scrap);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    scrapDialog = new ScrapDialog(this, this);
    scrapDialog.setOwnerActivity(this);

    // Touching outside does nothing, so the user leaves only by back, cancel or accept, each of
    // which finishes the activity.
    scrapDialog.setCanceledOnTouchOutside(false);
    scrapDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        cancel();
      }
    });
    scrapDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
      }
    });

    scrapDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses rather than cancels the dialog, so the cancel listener above does not
        // fire and cancel() runs once; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dialog.dismiss();
          cancel();
          return true;
        }
        return false;
      }
    });

    setTitle("");
    parseIntent(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Replacing the stored intent makes onAccept put its result on the newest intent.
    setIntent(intent);

    parseIntent(intent);
  }

  private void cancel() {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  /**
   * Without the extra, scrap keeps its earlier value, so a new intent can redisplay the previous
   * scrap after the clipboard request.
   */
  private void parseIntent(Intent intent) {
    if (intent.hasExtra(EXTRA_SCRAP_MODEL)) {
      scrap = intent.getParcelableExtra(EXTRA_SCRAP_MODEL);
    } else {
      scrapDialog.requestClipBoard();
    }

    Handler handler = new Handler(Looper.getMainLooper());
    // The 500 ms delay runs on the main looper; show() below is called before it fires.
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        scrapDialog.showKeyboard();
      }
    }, 500);

    scrapDialog.show();
    if (scrap != null) {
      scrapDialog.onDisplay(scrap);
    }
  }

  private boolean isShowingScrapDialog = false;
  private ScrapDialog scrapDialog;
  private ScrapModel scrap;

  @Override
  public void onInput(final String url) {
    scrapDialog.onLoading();

    createScrapModel(url);
  }

  private void createScrapModel(final String url) {
    // The result replaces scrap on success. On failure, scrap is cleared and the URL is put back
    // in the dialog so the user can correct it.
    ScrapApi.SCRAP_SERVICE.scrap(url, "story_channel", Consts.LANG).enqueue(new ApiListener<ScrapModel>() {
      @Override
      public void onApiSuccess(ScrapModel status) {
        scrap = status;
        scrapDialog.onDisplay(scrap);
      }

      @Override
      public void onApiNotSuccess(ErrorModel errorResult, int httpStatusCode) {
        scrap = null;
        scrapDialog.onError();
        scrapDialog.setUrlByForce(url);
      }
    });
  }

  @Override
  public void onClearScrap() {
    // Clearing here means a following accept returns a null scrap.
    scrap = null;
    scrapDialog.onClear();
  }

  @Override
  public void onDismissScrapDialog() {
  }

  @Override
  public void onCancel() {
    cancel();
  }

  @Override
  public void onAccept() {
    Intent intent = getIntent();
    // The extra is set even when scrap is null, so callers must check the model and not just
    // whether the key is present.
    setResult(Activity.RESULT_OK, intent.putExtra(EXTRA_SCRAP_MODEL, scrap));
    finish();
  }

  @Override
  public void onClickScrapObjectOnScrapDialog(String url) {
    // Hands the URL to whatever app handles ACTION_VIEW; the activity stays open underneath.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    startActivity(intent);
  }
}
