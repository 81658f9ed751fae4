/*
 * Base for screen layouts hosted by a ToolbarBaseActivity. On construction it reads the
 * LoadingBarColor theme attribute and turns on the up button, home button and title in the host's
 * support action bar. The constructors taking a plain Activity bind and initialize only when that
 * activity is a ToolbarBaseActivity; otherwise toolbarBaseActivity stays null, and the action bar
 * and toolbar accessors need a bound host.
 */
package com.kakao.channel.ui.activity;

import android.app.Activity;
import android.content.res.TypedArray;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.kakao.base.layout.BaseLayout;
import com.kakao.channel.R;

public class ToolbarBaseLayout extends BaseLayout {

    private ToolbarBaseActivity toolbarBaseActivity;

    protected int loadingbarcolor;

    public ToolbarBaseLayout(Activity activity) {
        super(activity);
        if (activity instanceof ToolbarBaseActivity) {
            toolbarBaseActivity = (ToolbarBaseActivity) activity;
            init();
        }
    }

    public ToolbarBaseLayout(Activity activity, int resId, int loadingbarcolor, int optionsMenuResId) {
        super(activity, resId, loadingbarcolor, optionsMenuResId);
        if (activity instanceof ToolbarBaseActivity) {
            toolbarBaseActivity = (ToolbarBaseActivity) activity;
            init();
        }
    }

    public ActionBar getActionBar() {
        return toolbarBaseActivity.getSupportActionBar();
    }

    public Toolbar getToolBar() {
        return toolbarBaseActivity.getToolbar();
    }

    protected ToolbarBaseActivity getToolbarBaseActivity() {
        return toolbarBaseActivity;
    }

    public void init() {
        TypedArray a = toolbarBaseActivity.obtainStyledAttributes(R.styleable.LoadingBarColor);
        // Index 0 is the first attribute of the LoadingBarColor styleable; text_disabled is used
        // when the theme leaves it unset. This overwrites the field even when a color was passed
        // to a constructor.
        this.loadingbarcolor = a.getResourceId(0, R.color.text_disabled);
        // The TypedArray must be recycled after reading so it can be reused.
        a.recycle();

        // Needs the support action bar already set, which ToolbarBaseActivity does in
        // initializeLayout before createLayout builds this object.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void invalidateOptionsMenu() {
        // Sends menu invalidation to AppCompat's supportInvalidateOptionsMenu on the host
        // activity.
        toolbarBaseActivity.supportInvalidateOptionsMenu();
    }

    public ToolbarBaseLayout(ToolbarBaseActivity toolbarBaseActivity) {
        super(toolbarBaseActivity);
        this.toolbarBaseActivity = toolbarBaseActivity;
        init();
    }

    public ToolbarBaseLayout(ToolbarBaseActivity toolbarBaseActivity, int resId, int loadingbarcolor, int optionsMenuResId) {
        super(toolbarBaseActivity, resId, loadingbarcolor, optionsMenuResId);
        this.toolbarBaseActivity = toolbarBaseActivity;
        init();
    }
}
