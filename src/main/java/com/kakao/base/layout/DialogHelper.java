/*
 * Builds and shows the app's dialogs and toasts: a per-instance waiting dialog, static alert,
 * confirm and error dialogs, positioned toasts, and a logout confirmation. The waiting dialog is
 * built lazily by getWaitingDialog under a lock and the reference is cleared after a cancel or
 * dismiss, so the next show builds a fresh one. Static methods without an Activity argument take
 * the current activity from ActivityStatusManager; toasts fall back to the application context,
 * while the context-less confirm returns null instead. Error alerts share one static reference so
 * that a new one closes a still-showing predecessor. Failures from show are logged rather than
 * thrown.
 */
package com.kakao.base.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.kakao.base.activity.ActivityStatusManager;
import com.kakao.base.log.Logger;
import com.kakao.base.model.AccountHistoryPreference;
import com.kakao.channel.Host;
import com.kakao.channel.R;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.common.scheme.SchemeHandler;

public class DialogHelper {
  private Activity context;
  /**
   * Guards both the lazy creation and the clearing of waitingDialog, so a build and a reset cannot
   * interleave on the field.
   */
  private final Object waitingDialogLock = new Object();
  /**
   * Null until first requested and again after a cancel or dismiss completes; every waiting-dialog
   * method reaches it through getWaitingDialog.
   */
  private Dialog waitingDialog;

  /**
   * Static, so shared by all helpers and contexts; it holds the most recently shown error alert so
   * the next one can close it.
   */
  private static AlertDialog errorAlert;

  public DialogHelper(Activity context) {
    this.context = context;
  }

  /**
   * Returns the cached dialog or builds one that is not cancelable by default. Because callers
   * such as cancel, dismiss and isDialogShowing go through here, calling them with no dialog yet
   * builds one first.
   */
  private Dialog getWaitingDialog() {
    synchronized (waitingDialogLock) {
      if (waitingDialog != null) return waitingDialog;

      waitingDialog = new Dialog(context, R.style.ChannelDialog);
      waitingDialog.setCancelable(false);
      waitingDialog.setCanceledOnTouchOutside(false);
      waitingDialog.setContentView(R.layout.waiting_dialog_layout);
      return waitingDialog;
    }
  }

  public Dialog showWaitingDialog(final int messageResId) {
    return showWaitingDialog(messageResId, false);
  }

  /**
   * Cancelling also fires any cancel listener. The reference is cleared only after cancel returns;
   * if cancel throws, the old dialog stays cached and the error is just logged.
   */
  public void cancelWaitingDialog() {
    Dialog dialog = getWaitingDialog();
    try {
      dialog.cancel();
      synchronized (waitingDialogLock) {
        waitingDialog = null;
      }
    } catch (Exception e) {
      Logger.d(e);
    }
  }

  /**
   * Same as cancelWaitingDialog but closes without firing a cancel listener.
   */
  public void dismissWaitingDialog() {
    Dialog dialog = getWaitingDialog();
    try {
      dialog.dismiss();
      synchronized (waitingDialogLock) {
        waitingDialog = null;
      }
    } catch (Exception e) {
      Logger.d(e);
    }
  }

  /**
   * getWaitingDialog builds a dialog when none exists, so with nothing shown this yields false
   * from a new, unshown dialog.
   */
  public boolean isDialogShowing() {
    Dialog dialog = getWaitingDialog();
    if (dialog != null) {
      return dialog.isShowing();
    }
    return false;
  }

  /**
   * Only a true value installs anything; false leaves any earlier listener in place. The listener
   * belongs to the current dialog instance, so it is lost once a cancel or dismiss clears the
   * reference and a new dialog is built.
   */
  public void setWaitingDialogCancelable(boolean cancelable) {
    if (cancelable) {
      getWaitingDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Back cancels through cancelWaitingDialog so the cached reference is cleared too;
          // returning true consumes the key, while other keys fall through.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelWaitingDialog();
            return true;
          }

          return false;
        }
      });
    }
  }

  public Dialog showWaitingDialog() {
    return showWaitingDialog(false);
  }

  public Dialog showWaitingDialog(boolean cancellable) {
    return showWaitingDialog(R.string.message_for_waiting_dialog, cancellable);
  }

  /**
   * Reuses the cached dialog, so calling it while already showing only updates the text and
   * cancelable flag. Example: showWaitingDialog(0, true) hides the message line and lets back
   * close the dialog.
   */
  public Dialog showWaitingDialog(final int messageResId, boolean cancellable) {
    final Dialog dialog = getWaitingDialog();

    // Message
    TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
    // Zero or negative ids mean no message, so the text view is hidden instead of showing an empty
    // line.
    if (messageResId > 0) {
      tv_message.setVisibility(View.VISIBLE);
      tv_message.setText(messageResId);
    } else {
      tv_message.setVisibility(View.GONE);
    }

    // Overrides the non-cancelable default set when the dialog was built, on every call.
    dialog.setCancelable(cancellable);

    if (dialog.isShowing()) return dialog;

    // Show dialog
    try {
      // Showing can fail, for instance if the window can no longer be attached; the dialog is
      // returned anyway so callers get a non-null result.
      dialog.show();
    } catch (Exception e) {
      Logger.e(e);
    }

    return dialog;
  }

  public static Toast showToastMessage(final int messageResId) {
    return showToastMessage(messageResId, Toast.LENGTH_SHORT);
  }

  public static Toast showToastMessage(final int messageResId, final int duration) {
    return showToastMessage(GlobalApplication.getGlobalApplicationContext().getString(messageResId), duration);
  }

  public static Toast showToastMessage(String message) {
    return showToastMessage(message, Toast.LENGTH_SHORT);
  }

  /**
   * Prefers the foreground activity so the toast is themed with it, using the application context
   * when no activity is current.
   */
  public static Toast showToastMessage(String message, final int duration) {
    ContextWrapper context = ActivityStatusManager.getInstance().getCurrentActivity();
    if (context == null) {
      context = GlobalApplication.getGlobalApplicationContext();
    }

    Toast toast = Toast.makeText(context, message, duration);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
    return toast;
  }

  public static Toast showToastMessage(final View view) {
    return showToastMessage(view, Toast.LENGTH_SHORT);
  }

  /**
   * Places the custom view at the top, centred horizontally, with a y offset of 300 pixels from
   * the top edge.
   */
  public static Toast showToastMessage(final View view, final int duration) {
    ContextWrapper context = ActivityStatusManager.getInstance().getCurrentActivity();
    if (context == null) {
      context = GlobalApplication.getGlobalApplicationContext();
    }
    Toast toast = new Toast(context);
    toast.setView(view);
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 300);
    toast.setDuration(duration);
    toast.show();
    return toast;
  }

  public static void showAlert(Activity activity, int messageResId, final Runnable onOk) {
    showAlert(activity, null, activity.getString(messageResId), onOk, false, null);
  }

  public static void showAlert(Activity activity, String message) {
    showAlert(activity, null, message, null, false, null);
  }

  public static void showAlert(Activity activity, String message, final Runnable onOk) {
    showAlert(activity, null, message, onOk, false, null);
  }

  public static void showAlert(Activity activity, String title, String message, final Runnable onOk) {
    showAlert(activity, title, message, onOk, false, null);
  }

  /**
   * A null activity returns silently with no dialog. The OK button runs onOk when given; the
   * cancel listener is attached only when supplied and is reached only if cancelable is true.
   */
  public static void showAlert(final Activity activity, final String title, final String message,
      final Runnable onOk, boolean cancelable, OnCancelListener onCancelListener) {
    if (activity == null) {
      return;
    }

    Builder builder = new Builder(activity);
    builder.setCancelable(cancelable);
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title);
    }
    builder.setMessage(message);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        if (onOk != null) {
          onOk.run();
        }
      }
    });
    if(onCancelListener != null) {
        builder.setOnCancelListener(onCancelListener);
    }

    try {
      builder.show();
    } catch (Exception ignore) {
      Logger.w(ignore);
    }
  }

  /**
   * A title id of zero or less means no title.
   */
  public static void showConfirm(Activity activity, int titleResId, int messageResId, final Runnable onOk,
      final Runnable onCancel) {
    String title = titleResId > 0 ? activity.getString(titleResId) : null;
    showConfirm(activity, title, activity.getString(messageResId), onOk, onCancel, null, null, null);
  }

  /**
   * Labels and title come from the application context; okResId and cancelResId are resolved
   * without a range check, so both must name real strings.
   */
  public static void showConfirm(Activity activity, int titleResId, String message, final Runnable onOk,
      final Runnable onCancel, int okResId, int cancelResId) {
    Context context = GlobalApplication.getGlobalApplicationContext();
    String title = titleResId > 0 ? context.getString(titleResId) : null;
    showConfirm(activity, title, message, onOk, onCancel, context.getString(okResId), context.getString(cancelResId),
        null);
  }

  public static void showConfirm(Activity activity, String title, String message, final Runnable onOk,
      final Runnable onCancel) {
    showConfirm(activity, title, message, onOk, onCancel, null, null, null);
  }

  /**
   * Defaults to no key listener and a cancelable dialog.
   */
  public static void showConfirm(Activity activity, String title, String message, final Runnable onOk,
      final Runnable onCancel, String okLabel, String cancelLabel, final View view) {
    showConfirm(activity, title, message, onOk, onCancel, okLabel, cancelLabel, view, null, true);
  }

  /**
   * Empty or null labels fall back to the platform OK and Cancel strings. Closing by back or
   * outside touch runs neither callback, since no cancel listener is set here.
   */
  public static void showConfirm(Activity activity, String title, String message, final Runnable onOk,
      final Runnable onCancel, String okLabel, String cancelLabel, final View view, DialogInterface.OnKeyListener onKeyListener, boolean cancelable) {
    final Builder builder = new Builder(activity);
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title);
    }
    if (!TextUtils.isEmpty(message)) {
      builder.setMessage(message);
    }
    if (view != null) {
      builder.setView(view);
    }

    builder.setPositiveButton(TextUtils.isEmpty(okLabel) ? activity.getString(android.R.string.ok) : okLabel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int id) {
            if (onOk != null) {
              onOk.run();
            }
          }
        });
    builder.setNegativeButton(TextUtils.isEmpty(cancelLabel) ? activity.getString(android.R.string.cancel) : cancelLabel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int id) {
            if (onCancel != null) {
              onCancel.run();
            }
          }
        });
    if (onKeyListener != null) builder.setOnKeyListener(onKeyListener);
    builder.setCancelable(cancelable);

    try {
      builder.show();
    } catch (Exception ignore) {
      Logger.w(ignore);
    }
  }

  /**
   * Resolves strings from the application context, then relies on the context-less variant, which
   * needs a current activity to show anything.
   */
  public static AlertDialog showConfirm(int titleResId, int messageResId, final Runnable onOk, final Runnable onCancel) {
    Context context = GlobalApplication.getGlobalApplicationContext();
    String title = titleResId > 0 ? context.getString(titleResId) : null;
    return showConfirm(title, context.getString(messageResId), onOk, onCancel, null, null, null);
  }

  public static AlertDialog showConfirm(String title, String message, final Runnable onOk, final Runnable onCancel,
      String okLabel, String cancelLabel, final View view) {
    return showConfirm(title, message, onOk, onCancel, okLabel, cancelLabel, view, null , true);
  }

  /**
   * Unlike the title, labels with ids of zero or less become null and so fall back to the platform
   * OK and Cancel strings.
   */
  public static AlertDialog showConfirm(int titleResId, int messageResId, final Runnable onOk, final Runnable onCancel,
      int okResId, int cancelResId) {
    Context context = GlobalApplication.getGlobalApplicationContext();
    String title = titleResId > 0 ? context.getString(titleResId) : null;
    String okLabel = okResId > 0 ? context.getString(okResId) : null;
    String cancelLabel = cancelResId > 0 ? context.getString(cancelResId) : null;
    return showConfirm(title, context.getString(messageResId), onOk, onCancel, okLabel, cancelLabel, null);
  }

  /**
   * Returns the shown dialog, or null when no activity is current or show throws, so callers must
   * handle null.
   */
  public static AlertDialog showConfirm(String title, String message, final Runnable onOk, final Runnable onCancel,
      String okLabel, String cancelLabel, final View view, DialogInterface.OnKeyListener onKeyListener, boolean cancelable) {
    Context context = ActivityStatusManager.getInstance().getCurrentActivity();
    if (context == null) {
      return null;
    }

    final Builder builder = new Builder(context);
    if (!TextUtils.isEmpty(title)) {
      builder.setTitle(title);
    }
    if (!TextUtils.isEmpty(message)) {
      builder.setMessage(message);
    }
    if (view != null) {
      builder.setView(view);
    }

    builder.setPositiveButton(TextUtils.isEmpty(okLabel) ? context.getString(android.R.string.ok) : okLabel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int id) {
            if (onOk != null) {
              onOk.run();
            }
          }
        });
    builder.setNegativeButton(TextUtils.isEmpty(cancelLabel) ? context.getString(android.R.string.cancel) : cancelLabel,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int id) {
            if (onCancel != null) {
              onCancel.run();
            }
          }
        });
    if (onKeyListener != null) {
        builder.setOnKeyListener(onKeyListener);
    }
    builder.setCancelable(cancelable);

    try {
      return builder.show();
    } catch (Exception e) {
      Logger.w(e);
    }

    return null;
  }

  /**
   * Shows a confirm dialog with a save-account checkbox; the positive button updates the account
   * history before handing off to the logout scheme.
   */
  public static void logout(final Activity activity) {
    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_121);

    View logoutConfirmView = LayoutInflater.from(activity).inflate(
        R.layout.dialog_account_save, null);
    final CheckBox cbSave = (CheckBox) logoutConfirmView.findViewById(R.id.cb_save);
    TextView tvDescription = (TextView) logoutConfirmView.findViewById(R.id.tv_description);
    cbSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    // Lets a tap on the description text toggle the checkbox as if it were the checkbox's label.
    tvDescription.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cbSave.setChecked(!cbSave.isChecked());
      }
    });

    showConfirm(activity, null, activity.getString(R.string.label_logout_dialog), new Runnable() {
      @Override
      public void run() {
        // Checked keeps the current account's email in the saved history; unchecked removes it.
        // The checkbox state is read only when OK is pressed.
        if (!cbSave.isChecked()) {
          AccountHistoryPreference.getInstance().removeHistory(
              AccountPreference.getInstance().getAccountModel().getEmail());
        } else {
          AccountHistoryPreference.getInstance().putHistory(
              AccountPreference.getInstance().getAccountModel().getEmail());
        }
        // Logout itself is delegated to the scheme handler after the history update, so the stored
        // email is handled before the account is cleared.
        SchemeHandler.getInstance().invoke(activity, Host.create(Host.Logout, null));
      }
    }, new Runnable() {
      @Override
      public void run() {
      }
    }, activity.getString(R.string.label_logout), activity.getString(R.string.cancel), logoutConfirmView);
  }

  public static void showErrorAlert(Context context, String message) {
    showErrorAlert(context, message, null);
  }

  public static void showErrorAlert(Context context, int msgRes) {
    showErrorAlert(context, context.getString(msgRes), null);
  }

  public static void showErrorAlert(Context context, int msgRes, final Runnable runnable) {
    showErrorAlert(context, context.getString(msgRes), runnable);
  }

  /**
   * Synchronized on the class so two callers cannot each replace the static reference at once. A
   * null context returns with nothing shown.
   */
  public static synchronized void showErrorAlert(final Context context, final String msg, final Runnable runnable) {

    if (context == null) {
      return;
    }

    // Dismissing rather than cancelling skips the cancel listener, so the old alert does not touch
    // the reference that the new one is about to take.
    if (errorAlert != null && errorAlert.isShowing()) {
      try {
        errorAlert.dismiss();
      } catch (Exception ignore) {}
    }

    Builder builder = new Builder(context);
    // Not cancelable, so back cannot close it; the cancel listener fires only through
    // dialog.cancel from OK or from resetErrorAlert.
    builder.setCancelable(false);
    builder.setOnCancelListener(new OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        // The identity check stops a late cancel from an older alert from clearing a newer one,
        // e.g. alert A cancelled after B has replaced it.
        if (errorAlert == dialog) {
          resetErrorAlert();
        }
      }
    });
    builder.setMessage(msg);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancelling, rather than dismissing, fires the cancel listener, which clears the static
        // reference only while it still points at this alert. The runnable can then open a new
        // error alert without it being cancelled afterwards.
        dialog.cancel();

        if (runnable != null) {
          runnable.run();
        }
      }
    });
    try {
      // If show throws, the field keeps its previous value and the message is logged with the
      // exception.
      errorAlert = builder.show();
    } catch (Exception ignore) {
      Logger.w(msg, ignore);
    }
  }

  /**
   * Closes the current error alert and always ends with the field null, whether or not the cancel
   * listener runs first; exceptions from cancel are swallowed so the field is still cleared.
   */
  public static void resetErrorAlert() {
    if (errorAlert != null) {
      try {
        errorAlert.cancel();
      } catch (Exception e) {
      }
    }
    errorAlert = null;
  }

}
