/*
 * Builds a screen's view tree and switches which part of it is visible. The constructor inflates a
 * shared base layout, nests the main layout inside it (optionally inside a parent layout), and
 * adds an optional empty view. Layout ids come from the constructor arguments or from a LayoutId
 * annotation on the class or its nearest annotated superclass. setStatus then routes to the on*
 * methods, which toggle the content, progress, empty and retry views. When the activity is a
 * LifecycleOwner, the instance observes it until ON_DESTROY; dialog, toast and action-log calls go
 * through the activity, DialogHelper and the ScreenLogger singleton.
 */
package com.kakao.base.layout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.base.activity.ActionLoggable;
import com.kakao.base.annotation.LayoutId;
import com.kakao.base.compatibility.KeepClassFromProguard;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.log.ScreenLogger;

import java.util.Map;

/**
 * UI 관련 기능 및 기본 상태를 가지고 있는 레이아웃 베이스 클래스.
 * Annotation {@link LayoutId} 을 이용하여 레이아웃 id를 지정할 수 있다.
 * <pre>
 * {@code
 * @LayoutId(R.layout.chat_capture_layout)
 * public class ChatSendLayout extends Layout {
 *    ... source code ...
 * }
 * }
 * </pre>
 */
public abstract class BaseLayout implements KeepClassFromProguard, LifecycleObserver, ActionLoggable {
    /**
     * Root of the tree: the inflated base_layout ViewGroup. It is assigned only after content and
     * the empty view are attached, and findViewById returns null while it is unset.
     */
    protected View view;

    /**
     * Layout 로딩 진행 Progress
     */
    @BindView(R.id.loading)
    public View progressBar;


    /**
     * 에러 Layout
     */
    @BindView(R.id.error_retry)
    public View retry;

    /**
     * 비어있을 때 보여주는 Layout
     */
    private View empty;

    /**
     * Main layout; onEmpty, onGeneralError and onProgress hide it with GONE, and only onNormal
     * shows it.
     */
    private View content;

    private Activity activity;

    /**
     * Stays null unless the activity is a FragmentActivity.
     */
    private FragmentManager fragmentManager;

    /**
     * Last value given to setStatus; null until setStatus is first called.
     */
    private Status status;

    protected DialogHelper dialog;

    /**
     * Activity Lifecycle Observer
     */
    private Lifecycle lifecycle;

    /**
     * Set true by onEmpty and onGeneralError; cleared by onNormal, onProgress and onWaiting.
     */
    private boolean isStateEmpty = false;

    public enum Status {
        /**
         * 빈 상태
         */
        Empty,
        /**
         * 대기 상태
         */
        Waiting,
        /**
         * 평소 상태
         */
        Normal,
        /**
         * 일반적인 에러 발생 상태
         */
        GeneralError,
        /**
         * Progress 상태
         */
        Progress
    }

    public BaseLayout(Activity activity) {
        // Passing zeros makes the main, parent and empty layouts come entirely from the LayoutId
        // annotation.
        this(activity, 0, 0, 0);
    }

    protected BaseLayout(Activity activity, int baseLayout, int layout, int emptyLayout) {
        this.activity = activity;
        if (activity instanceof LifecycleOwner) {
            lifecycle = ((LifecycleOwner) activity).getLifecycle();
            lifecycle.addObserver(this);
        }
        // The annotation is read only when no layout id was passed, so a nonzero layout argument
        // also ignores the annotation's empty and parent values.
        if (layout == 0) {
            Class clazz = getClass();
            LayoutId annotation = (LayoutId) clazz.getAnnotation(LayoutId.class);
            // Walks up from the runtime class and stops at the first annotated class. For example,
            // with C extends B extends BaseLayout and only B annotated, B's ids are used.
            while (annotation == null && clazz != BaseLayout.class) {
                clazz = clazz.getSuperclass();
                annotation = (LayoutId) clazz.getAnnotation(LayoutId.class);
            }
            if (annotation != null) {
                final int lValue = annotation.value();
                final int eValue = annotation.empty();
                final int pValue = annotation.parent();
                // An annotation field of 0 keeps the constructor value, so @LayoutId with only a
                // main layout leaves the parent and empty ids as passed.
                layout = (lValue == 0) ? layout : lValue;
                emptyLayout = (eValue == 0) ? emptyLayout : eValue;
                baseLayout = (pValue == 0) ? baseLayout : pValue;
            }
        }

        ViewGroup thisView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.base_layout, null, false);

        View child = LayoutInflater.from(activity).inflate(layout, null, false);
        content = child;
        if (baseLayout != 0) {
            // The parent is inflated against thisView without attaching, so it gets layout params
            // from thisView's type; content is then nested inside it.
            ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(baseLayout, thisView, false);
            thisView.addView(parent);
            parent.addView(content);
        } else {
            thisView.addView(content);
        }

        if (emptyLayout != 0) {
            empty = LayoutInflater.from(activity).inflate(emptyLayout, null, false);
            // Added after content, so it draws above it and fills the whole base layout; it starts
            // GONE until onEmpty or onGeneralError.
            thisView.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            empty.setVisibility(View.GONE);
        }
        view = thisView;
        if (activity instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        }
        this.dialog = new DialogHelper(activity);
        // Binding runs after view is set; it fills progressBar and retry from R.id.loading and
        // R.id.error_retry, which the tree must contain.
        ButterKnife.bind(this, view);
        ActionLogger.injectAction(this);
    }

    @Override
    public void actionlog(IulogConsts.Action action) {
        // Both overloads forward to the ScreenLogger singleton and do not log anything themselves.
        ScreenLogger.getInstance().actionlog(action);
    }

    @Override
    public void actionlog(IulogConsts.Action action, Map<String, String> params) {
        ScreenLogger.getInstance().actionlog(action, params);
    }

    public void cancelProgress() {
        // Counterpart of progress(), which shows the waiting dialog.
        dialog.cancelWaitingDialog();
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return null == view ? null : (T) view.findViewById(id);
    }

    public final Activity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return view.getContext();
    }

    protected DialogHelper getDialog() {
        return dialog;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    protected final MenuInflater getMenuInflater() {
        // A new MenuInflater is created on each call.
        return new MenuInflater(getContext());
    }

    public Status getStatus() {
        return status;
    }

    public final View getView() {
        return view;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onActivityCreated() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // Detaches from the activity's lifecycle so that it no longer refers to this layout.
        removeObserver();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
    }

    /**
     * empty layout을 보여준다.
     */
    public void onEmpty() {
        // 1. progress or content를 보여주지 않는다.
        // 2. empty view를 보여준다.
        content.setVisibility(View.GONE);
        // With no empty layout, setEmptyVisibility shows the retry view instead.
        progressBar.setVisibility(View.GONE);
        setEmptyVisibility(View.VISIBLE);
        isStateEmpty = true;
    }

    /**
     * 일반적인 에러 상황일때 보여주는 layout을 보여준다.
     */
    public void onGeneralError() {
        // 1. progress or content를 보여주지 않는다.
        // 2. empty view를 보여준다.
        content.setVisibility(View.GONE);
        // Same view changes and flag as onEmpty; the error state reuses the empty or retry view.
        progressBar.setVisibility(View.GONE);
        setEmptyVisibility(View.VISIBLE);
        isStateEmpty = true;
    }

    /**
     * 네트워크 문제등 사용자 행동을 기다리는 상태에 대한 동작
     *
     * @param action 재시도
     */
    public void onNetworkError(final Runnable action) {
        // While retry is already visible, further calls neither replay the animation nor replace
        // the listener, so the first action stays bound.
        if (retry.getVisibility() != View.VISIBLE) {
            retry.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_down_in));
            retry.setVisibility(View.VISIBLE);
            // Raises retry above content and any empty view inside the base layout.
            retry.bringToFront();
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs before the hide animation. INVISIBLE keeps retry's space in
                    // the layout, and a later onNetworkError can show it again.
                    action.run();
                    retry.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_up_out));
                    retry.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Normal 상태로 초기화 동작
     */
    public void onNormal() {
        // 1. progress or empty view를 보여주지 않는다.
        // 2. content로 전환한다.
        content.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        setEmptyVisibility(View.GONE);
        isStateEmpty = false;
    }

    public void onProgress() {
        // 1. progress를 보여준다.
        // 2. content or empty view를 보여주지 않는다.
        content.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        setEmptyVisibility(View.GONE);
        isStateEmpty = false;
    }

    /**
     * 대기 상태 대한 동작
     */
    public void onWaiting() {
        // Changes no visibility, only clears the empty flag.
        isStateEmpty = false;
    }

    public void progress() {
        // Shows a dialog through DialogHelper, unlike onProgress, which shows the inline
        // progressBar.
        this.dialog.showWaitingDialog();
    }

    public void progress(int progress, int maxProgress, int minProgress) {

    }

    public void removeObserver() {
        // lifecycle is null when the activity is not a LifecycleOwner, so the call then does
        // nothing.
        if (this.lifecycle != null) {
            this.lifecycle.removeObserver(this);
        }
    }

    public void removeRetryLayout() {
        Logger.e("Remove RetryLayout: " + this);
        // INVISIBLE keeps layout space, unlike the GONE used by setEmptyVisibility.
        this.retry.setVisibility(View.INVISIBLE);
    }

    public void setStatus(final Status status) {
        // Stored before dispatch, so getStatus already returns the new value inside the on*
        // method.
        this.status = status;
        switch (status) {
            case Empty:
                this.onEmpty();
                break;
            case Waiting:
                onWaiting();
                break;
            case Normal:
                onNormal();
                break;
            case GeneralError:
                onGeneralError();
                break;
            case Progress:
                onProgress();
                break;
            default:
                break;
        }
    }

    public void setWaitingDialogCancelable(boolean cancelable) {
        this.dialog.setWaitingDialogCancelable(cancelable);
    }

    public void showDialog(String message, final Runnable ok, boolean cancelable) {
        // Single-button form: only OK is shown, and a null ok just dismisses the dialog.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ok != null) {
                        ok.run();
                    }
                }
            });
        builder.setCancelable(cancelable);
        // An exception from show is logged as a warning and not rethrown, so the dialog just does
        // not appear.
        try {
            builder.show();
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    /**
     * dialog에 message, ok Runnable, cancel Runnable, cancelable 적용해서 보여주는 기본 메소드
     *
     * @param message  출력할 메시지 id
     * @param ok       POSITIVE_BUTTON
     * @param cancel   NEGATIVE_BUTTON. null일 경우 누르면 dialog만 닫힌다.
     * @param cancelable true : OK, Cancel 버튼중 하나를 누르거나 dialog 영역 바깥을 touch 해도 dialog가 사라진다.
     */
    public void showDialog(int message, Runnable ok, Runnable cancel, boolean cancelable) {
        // The id is resolved through the root view's resources before any dialog is built.
        String sMessage = getContext().getResources().getString(message);
        showDialog(sMessage, ok, cancel, cancelable);
    }

    /**
     * dialog에 message, ok Runnable, cancel Runnable, cancelable 적용해서 보여주는 기본 메소드
     *
     * @param message  출력할 메시지
     * @param ok       POSITIVE_BUTTON
     * @param cancel   NEGATIVE_BUTTON. null일 경우 누르면 dialog만 닫힌다.
     * @param cancelable true : OK, Cancel 버튼중 하나를 누르거나 dialog 영역 바깥을 touch 해도 dialog가 사라진다.
     */
    public void showDialog(String message, final Runnable ok, final Runnable cancel, boolean cancelable) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(
            android.R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ok != null) {
                        ok.run();
                    }
                }
            });

        // The Cancel button is always added; with a null cancel, pressing it only dismisses the
        // dialog.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancel != null) {
                    cancel.run();
                }

            }
        });

        // When false, back presses and outside touches leave the dialog open, so only the buttons
        // close it.
        builder.setCancelable(cancelable);
        try {
            builder.show();
        } catch (Exception e) {
            Logger.w(e);
        }
    }

    public void showToast(CharSequence message) {
        // Uses the activity as context and a short duration.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Targets the empty view when an empty layout was inflated, otherwise the retry view. For
     * example, without one, onEmpty makes retry VISIBLE and onNormal makes it GONE.
     */
    private void setEmptyVisibility(int visible) {
        if (this.empty != null) {
            this.empty.setVisibility(visible);
        } else {
            this.retry.setVisibility(visible);
        }
    }

    public boolean isDialogShowing() {
        // Returns false when no helper exists; otherwise it defers to DialogHelper.
        return this.dialog == null ? false : this.dialog.isDialogShowing();
    }

    public boolean isStateEmpty() {
        return isStateEmpty;
    }

    /**
     * Does nothing here; it is a hook for subclasses.
     */
    public void invalidateOptionsMenu() {
    }
}
