/*
 * Shows the sticker picker, either as a borderless dialog pinned to the screen bottom or, when
 * showsDialog is false, as an embedded fragment view whose height alone is set. showStickerDialog
 * asks for the soft keyboard first. Depending on the reported result it adds the fragment at once
 * or after a short delay, and records whether a hardware keyboard is in use. Once the activity is
 * created the fragment sizes itself over the keyboard area. It then acts as the layout's listener
 * and forwards selection, cancel and visibility events to its own Listener.
 */
package com.kakao.channel.sticker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.kakao.base.log.Logger;
import com.kakao.base.util.MetricsUtils;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.digital_item.activity.StoreMainActivity;
import com.kakao.digital_item.data.ItemResource;

/**
 * 스티커 선택 DialogFragment
 * showsDialog 가 false 일때는 다이얼로그 대신 뷰 크기만 조정한다.
 */
public class StickerDialogFragment extends DialogFragment implements StickerDialogLayout.LayoutListener {

    /**
     * In dip; converted with ViewUtils.dipToPixel when added to the height.
     */
    private final float ARROW_HEIGHT = 12;
    /**
     * Already in pixels, converted once when the fragment instance is constructed.
     */
    private final float DEFAULT_DIALOG_HEIGHT = MetricsUtils.dipToPixel(195);

    public interface Listener {
        void onStickerDialogVisibilityChanged();
        void onStickerSelection(ItemResource itemResource);
        void onCancel();
    }

    private static StickerDialogFragment instance;

    private View anchorView;

    private StickerDialogLayout layout;
    private Listener listener;
    private Type type;
    private ItemResource selectedStickerModel;
    /**
     * Pixel offset and height written by setDialogSizeAndPosition; setupDialog and setupView read
     * them, so that method must run first.
     */
    private int y;
    private int height;
    /**
     * Set in showStickerDialog when the input method reports it stayed hidden; it must be set
     * before the layout is built, since initLayout and the sizing read it.
     */
    private boolean isHardKeyboard = false;

    public static StickerDialogFragment newInstance(Type type) {
        StickerDialogFragment stickerDialogFragment = new StickerDialogFragment();
        stickerDialogFragment.type = type;
        return stickerDialogFragment;
    }

    public StickerDialogFragment() {
    }

    /**
     * Everything below the visible frame is treated as keyboard area. With screenHeight 1920 and
     * rect.bottom 1200 that gap is 720. If the default converts to 585 px, height is max(720, 585)
     * = 720. A soft-keyboard WRITE_ARTICLE adds the arrow, say 36 px, for 756, and y becomes 1920
     * - 756 = 1164.
     */
    private void setDialogSizeAndPosition() {
        View decor = getActivity().getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        height = Math.max(screenHeight - rect.bottom, (int) DEFAULT_DIALOG_HEIGHT);
        if (Type.WRITE_ARTICLE.equals(type) && isHardKeyboard == false) {
            height = height + ViewUtils.dipToPixel(getActivity(), ARROW_HEIGHT);
        }

        y = screenHeight - height;
    }

    private void setupDialog() {
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // With top gravity lp.y is an offset from the top, so y puts the dialog's bottom at the
        // screen's bottom; with a hardware keyboard the dialog starts at the top instead.
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (!isHardKeyboard) {
            lp.y = y;
        } else {
            lp.y = 0;
        }
        lp.height = height;
        window.setAttributes(lp);
    }

    private void setupView() {
        if (getView() != null) {
            View contentView = getView().findViewById(R.id.ll_stickers);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            contentView.setLayoutParams(layoutParams);
        }
    }

    public void hideStickerDialog() {
        if (isShowing()) {
            // Allowing state loss keeps the dismissal from throwing after the activity has saved
            // its state.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Dialog mode asks the dialog itself, while embedded mode relies on the fragment's own
     * visibility.
     */
    public boolean isShowing() {
        if (getShowsDialog()) {
            return getDialog() != null && getDialog().isShowing();
        } else {
            return isVisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both branches size first, since setupDialog and setupView read height and y.
        if (getShowsDialog()) {
            setDialogSizeAndPosition();
            setupDialog();
        } else {
            setDialogSizeAndPosition();
            setupView();
        }

        layout.setLayoutListener(this);
        // A selection kept on the fragment is pushed into the current layout, so it survives the
        // layout being rebuilt after onDestroyView.
        if (selectedStickerModel != null) {
            layout.insertSelection(selectedStickerModel);
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built lazily and reused until onDestroyView clears it; anchorView and type must be set
        // before this point because they go into the constructor and initLayout.
        if (layout == null) {
            layout = new StickerDialogLayout(getActivity(), anchorView);
            layout.initLayout(type, isHardKeyboard);
        }

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside cancels, which reaches listener.onCancel through
        // onCancel(DialogInterface).
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout.getView());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onStickerDialogVisibilityChanged();
                }
            }
        });

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the window behind it; dimming
        // and window animations are then turned off so the picker appears directly without either.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getAttributes().windowAnimations = 0;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Embedded mode has no dialog, so the layout is built here and used as the fragment view.
        if (!getShowsDialog()) {
            if (layout == null) {
                layout = new StickerDialogLayout(getActivity(), anchorView);
                layout.initLayout(type, isHardKeyboard);
            }
            return layout.getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Visibility listeners hear of teardown in both modes; embedded mode has no dialog cancel,
        // so onCancel is reported here instead.
        if (listener != null) {
            listener.onStickerDialogVisibilityChanged();
        }

        super.onDestroy();

        if (!getShowsDialog()) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (layout != null) {
            // Detaching the listener and dropping the layout makes the next onCreateDialog or
            // onCreateView build a fresh one.
            layout.setLayoutListener(null);
            layout = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onGoToStickerSettingActivity() {
        ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_266);

        hideStickerDialog();
        startActivity(new Intent(getActivity(), StoreMainActivity.class));
    }

    @Override
    public void onStickerSelection(ItemResource itemResource) {
        // Stored so onActivityCreated can restore it; the listener is told first, then the layout
        // shows it.
        selectedStickerModel = itemResource;
        if (listener != null) {
            listener.onStickerSelection(selectedStickerModel);
        }
        if (layout != null) {
            layout.insertSelection(selectedStickerModel);
        }
    }

    public void removeSelection() {
        // Without a layout the stored selection is left in place.
        if (layout != null) {
            selectedStickerModel = null;
            layout.removeSelection();
        }
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * @param editText
     * 소프트 키보드를 요청한 뒤, 그 결과에 따라 Sticker Dialog 를 바로 또는 잠시 후에 보여준다.
     */
    public void showStickerDialog(EditText editText, final FragmentActivity activity) {
        if (isShowing()) {
            return;
        }

        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        final Runnable prepareStickerDialogRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips adding when a fragment with this tag is already in the manager, so
                // repeated results cannot add it twice.
                if (activity.getSupportFragmentManager().findFragmentByTag("sticker_dialog_fragment") != null) {
                    Logger.e("Fragment already added: StickerDialogFragment");
                    return;
                }

                try {
                    show(activity.getSupportFragmentManager(), "sticker_dialog_fragment");
                } catch (IllegalStateException ex) {
                    // 상태 저장 이후에 show 하면서 발생하는 예외는 무시한다.
                }
            }
        };

        // The result arrives on the edit text's handler; RESULT_HIDDEN and any other code show
        // nothing.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT, new ResultReceiver(editText
                .getHandler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                    // IME 가 이미 보여져 있는 상태이므로 sticker dialog 를 바로 보여준다.
                    prepareStickerDialogRunnable.run();
                } else if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                    // IME 가 보이지 않으면 Hard Keyboard 로 보고 sticker dialog 를 바로 보여준다.
                    isHardKeyboard = true;
                    // Runs only after the flag is set, so the sizing and layout built once the
                    // fragment is shown see the hardware keyboard.
                    prepareStickerDialogRunnable.run();
                } else if (resultCode == InputMethodManager.RESULT_SHOWN) {
                    // IME 가 올라오는 중이므로 잠시 후에 sticker dialog 를 보여준다.
                    ViewCompat.postOnAnimationDelayed(editText, prepareStickerDialogRunnable, 300);
                }
            }
        });
    }

    /**
     * Only WRITE_ARTICLE changes sizing, adding the arrow height when no hardware keyboard is in
     * use.
     */
    public enum Type {
        WRITE_ARTICLE, WRITE_MESSAGE, COMMENT,
    }

}
