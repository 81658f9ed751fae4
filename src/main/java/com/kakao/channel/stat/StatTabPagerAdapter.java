/*
 * Supplies the stats ViewPager with one page and one tab view per TabItem constant. getItem builds
 * each page from the tab's fragment class, passing the channel id and the tab ordinal as
 * arguments. getPageIndicatorView inflates a tab view with the same tab's title and tag. valueOf
 * turns a position into a TabItem, and findFragmentByPosition finds a page that is already
 * attached.
 */
package com.kakao.channel.stat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.channel.R;

import java.util.WeakHashMap;

public class StatTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
    private Context context;
    private final FragmentManager fm;
    private final int viewPagerId;
    /**
     * Maps TabItem.INDEX to its constant. It is filled lazily by valueOf.
     */
    private WeakHashMap<Integer, TabItem> tabMap;
    private long channelId;

    public StatTabPagerAdapter(Context context, FragmentManager fm, int viewPagerId, long channelId) {
        super(fm);
        this.context = context;
        this.fm = fm;
        this.viewPagerId = viewPagerId;
        this.channelId = channelId;
        this.tabMap = new WeakHashMap<>();
    }

    public Fragment findFragmentByPosition(int position) {
        // Builds the tag FragmentPagerAdapter gives each page it adds. The default getItemId is
        // the position. Returns null until that page has been created.
        return fm.findFragmentByTag("android:switcher:" + viewPagerId + ":" + getItemId(position));
    }

    @Override
    public int getCount() {
        return TabItem.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        TabItem tabItem = valueOf(position);
        Bundle args = new Bundle();
        args.putLong("id", channelId);
        // For every constant the ordinal equals INDEX (0 to 3), so "type" also equals the pager
        // position.
        args.putInt("type", tabItem.ordinal());
        return Fragment.instantiate(context, tabItem.clazz.getName(), args);
    }

    @Override
    public View getPageIndicatorView(int position) {
        TabItem tabItem = valueOf(position);

        View view = LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
        view.setTag(tabItem.TAG);
        ((TextView) view.findViewById(R.id.tv_title)).setText(tabItem.resTitle);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public TabItem valueOf(int index) {
        // The whole table is refilled whenever the key is absent. An index outside 0 to 3 refills
        // it on every call and then returns null.
        if (!tabMap.containsKey(index)) {
            for (TabItem tab : TabItem.values()) {
                tabMap.put(tab.INDEX, tab);
            }
        }
        return tabMap.get(index);
    }
}
