/*
 * Layout whose constructor copies the drawer views found by its ToolbarDrawerLayoutActivity host
 * into protected fields for subclasses.
 */
package com.kakao.channel.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

public class ToolbarDrawerLayout extends ToolbarBaseLayout {

    protected DrawerLayout drawerLayout;
    protected ListView drawerList;
    protected View drawerFrameLayout;
    protected ProgressBar drawerProgressBar;

    public ToolbarDrawerLayout(Activity activity) {
        super(activity);

        // For any other host these fields stay null. The host's initializeExtensions runs in
        // initializeLayout before createLayout constructs this object, so the getters already
        // return the looked-up views.
        if (activity instanceof ToolbarDrawerLayoutActivity) {
            ToolbarDrawerLayoutActivity toolbarDrawerLayoutActivity = (ToolbarDrawerLayoutActivity) activity;
            this.drawerLayout = toolbarDrawerLayoutActivity.getDrawerLayout();
            this.drawerList = toolbarDrawerLayoutActivity.getDrawerList();
            this.drawerFrameLayout = toolbarDrawerLayoutActivity.getDrawerFrameLayout();
            this.drawerProgressBar = toolbarDrawerLayoutActivity.getDrawerProgress();

        }
    }
}
