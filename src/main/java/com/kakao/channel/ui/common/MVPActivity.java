package com.kakao.channel.ui.common;

import android.os.Bundle;

import com.kakao.base.activity.BaseActionBarActivity;

/**
 * A screen driven by a presenter: createPresenter runs at the start of onCreate, before the
 * subclass's own setup, and the presenter follows the screen's resume, pause and destroy.
 */
public abstract class MVPActivity<L extends MVPView.ViewListener> extends BaseActionBarActivity implements MVPView {
    private L viewListener;

    public abstract L createPresenter();

    public L getViewListener() {
        return viewListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewListener = createPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewListener.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewListener.onPause();
    }

    @Override
    protected void onDestroy() {
        viewListener.onDestroy();
        super.onDestroy();
    }
}
