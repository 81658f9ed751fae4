/*
 * Lets an outside listener take over the options menu. Each menu callback is offered to the
 * listener first and falls back to the activity's default handling when no listener is set or the
 * listener returns false.
 */
package com.kakao.channel.ui.activity;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ToolbarBaseOptionMenuHandleActivity<T extends ToolbarBaseLayout> extends ToolbarBaseActivity<T> {

    private OptionsMenuListener optionsMenuListener;

    public interface OptionsMenuListener {
        public boolean onCreateOptionsMenu(Menu menu, MenuInflater menuInflater);

        public boolean onOptionsItemSelected(MenuItem item);

        public boolean onPrepareOptionsMenu(Menu menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If the listener returns false, or is null, the superclass result is returned; a listener
        // returning true short-circuits the default.
        return optionsMenuListener != null && optionsMenuListener.onCreateOptionsMenu(menu, getMenuInflater()) ? true : super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Falling back to ToolbarBaseActivity keeps up-arrow handling for items the listener does
        // not claim.
        return optionsMenuListener != null && optionsMenuListener.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return optionsMenuListener != null && optionsMenuListener.onPrepareOptionsMenu(menu) ? true : super.onPrepareOptionsMenu(menu);
    }

    /**
     * Passing null restores default handling for all three callbacks.
     */
    public void setOptionsMenuListener(OptionsMenuListener optionsMenuListener) {
        this.optionsMenuListener = optionsMenuListener;
    }
}
