/*
 * Activity variant whose frame layout holds a navigation drawer. It looks up the drawer views as
 * soon as the frame is inflated and exposes them through getters that ToolbarDrawerLayout reads.
 */
package com.kakao.channel.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.kakao.channel.R;

public class ToolbarDrawerLayoutActivity<T extends ToolbarDrawerLayout> extends ToolbarBaseOptionMenuHandleActivity<T> {

    protected DrawerLayout drawerLayout;
    protected ListView drawerList;
    protected View drawerFrameLayout;
    protected ProgressBar drawerProgress;

    @Override
    public void initializeExtensions() {
        // Called from initializeLayout once the frame is in the window, so findViewById can see
        // it. The frame chosen through EXTRA_TOOLBAR_LAYOUT or the default must contain these ids,
        // or the fields are null.
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerFrameLayout = findViewById(R.id.left_drawer);
        this.drawerList = (ListView) findViewById(R.id.drawer_list_view);
        this.drawerProgress = (ProgressBar) findViewById(R.id.drawer_progress_Bar);
    }

    public View getDrawerFrameLayout() {
        return drawerFrameLayout;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public ListView getDrawerList() {
        return drawerList;
    }

    public ProgressBar getDrawerProgress() {
        return drawerProgress;
    }
}
