package com.kakao.channel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.kakao.base.activity.ActionLoggable;
import com.kakao.base.annotation.Layout;
import com.kakao.base.layout.BaseLayout;
import com.kakao.base.log.Logger;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;

import java.util.Map;

import butterknife.ButterKnife;

/**
 * A fragment whose view is the BaseLayout its @Layout names, built on the host activity; the
 * fragment's own ButterKnife bindings are bound in that view.
 */
public class BaseFragment<L extends BaseLayout> extends com.kakao.base.activity.BaseFragment
        implements ActionLoggable, ViewPagerLifecycled {
    protected L layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processBundle();
    }

    /**
     * Reads the fragment's arguments; runs in onCreate, before the layout exists.
     */
    public void processBundle() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Layout annotation = getClass().getAnnotation(Layout.class);
        if (annotation == null) {
            return null;
        }
        try {
            layout = (L) annotation.value().getConstructor(Activity.class).newInstance(getActivity());
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
        ButterKnife.bind(this, layout.getView());
        return layout.getView();
    }

    public FragmentActivity getFragmentActivity() {
        return getActivity();
    }

    @Override
    public void actionlog(IulogConsts.Action action) {
        ScreenLogger.getInstance().actionlog(action);
    }

    @Override
    public void actionlog(IulogConsts.Action action, Map<String, String> parameters) {
        ScreenLogger.getInstance().actionlog(action, parameters);
    }

    /**
     * 가변적인 action log screen 이 필요한 경우 override 하여 사용한다 (as in BaseActionBarActivity).
     */
    public void actionlog(String actionName) {
    }

    @Override
    public void onPageInvisible() {
    }

    @Override
    public void onPageVisible(CallerMethod callerMethod) {
    }
}
