/*
 * Wraps another PagerAdapter so a pager sees a long run of pages that cycle through the wrapped
 * items. Position-based calls reduce the position modulo the wrapped adapter's real count before
 * delegating, while lifecycle, observer, state and view-matching calls pass straight through.
 * getActualCount exposes the real size that CircularViewPager uses to place its start page.
 */
package com.kakao.emoticon.ui;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class CircularPagerAdapter extends PagerAdapter {
    private PagerAdapter adapter;

    public CircularPagerAdapter(PagerAdapter adapter) {
        if (adapter == null) {
            throw new IllegalStateException("Adapter should not be null");
        }
        this.adapter = adapter;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Avoids a modulo by zero when the wrapped adapter is empty; the call is then dropped.
        if (getActualCount() > 0) {
            position = position % getActualCount();
            adapter.destroyItem(container, position, object);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getActualCount() > 0) {
            position = position % getActualCount();
            adapter.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // Observers registered on this wrapper are forwarded to the wrapped adapter, so the base
        // notification for this wrapper itself is run as well.
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return adapter.getItemPosition(object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public int getCount() {
        int count = getActualCount();
        // With zero or one item there is nothing to cycle, so the real count is returned;
        // otherwise there are 200 virtual pages, 0 to 199, matching CircularViewPager's
        // LAST_INDEX.
        return count <= 1 ? count : 200;
    }

    public int getActualCount() {
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // E.g. with 3 items, virtual page 101 maps to item 2.
        position = position % getActualCount();
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        position = position % getActualCount();
        return adapter.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (getActualCount() > 0) {
            position = position % getActualCount();
            return adapter.instantiateItem(container, position);
        }
        return null;
    }
}
