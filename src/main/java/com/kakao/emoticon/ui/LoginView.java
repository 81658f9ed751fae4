/*
 * A login panel for the emoticon content area: it inflates a layout with a login button, logs a
 * tracking event on each tap and passes the tap to an optional listener. clearView hides the
 * panel, and resizeView rebuilds its layout and shows it again.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.kakao.emoticon.R;
import com.kakao.emoticon.controller.EmoticonSectionViewController;
import com.kakao.emoticon.interfaces.IEmoticonContentView;
import com.kakao.emoticon.interfaces.IEmoticonLoginClickListener;
import com.kakao.emoticon.util.ActionTracker;

public class LoginView extends ContentFrameView implements IEmoticonContentView {

    private IEmoticonLoginClickListener loginClickListener;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Removing the children first keeps repeated calls from resizeView from stacking copies of the
     * layout, and the click handler is bound again to each new button.
     */
    private void init(Context context) {
        removeAllViews();
        inflate(context, R.layout.emoticon_login_item, this);

        findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionTracker.pushLog("A001", "08");
                // The listener may be unset, and the tracking log is pushed before this check
                // either way.
                if (loginClickListener != null) {
                    loginClickListener.onLoginClick();
                }
            }
        });
    }

    public void clearView() {
        // INVISIBLE hides the panel but keeps its space in the layout, unlike GONE.
        setVisibility(INVISIBLE);
    }

    public void resizeView() {
        init(getContext());
        setVisibility(VISIBLE);
    }

    public void setLoginClickListener(IEmoticonLoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public void setViewEventListener(EmoticonSectionViewController.ViewEventListener viewEventListener) {
        super.setViewEventListener(viewEventListener);
    }

    @Override
    public View getView() {
        // The panel itself is the content view that callers place.
        return this;
    }
}
