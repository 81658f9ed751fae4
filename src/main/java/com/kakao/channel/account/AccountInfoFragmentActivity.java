/*
 * Activity that hosts three account tabs (master info, manager invitations, service withdrawal) in
 * a ViewPager driven by a PagerSlidingTabStrip. MainTabPagerAdapter maps pager positions to
 * TabItem values, builds each fragment and its tab view, and finds live fragments by the tag
 * FragmentPagerAdapter gives them. That lookup lets onPause and onResume tell the current fragment
 * it was hidden or shown. Selecting a page recolors the tab titles and sets the screen log type
 * from the fragment's ScreenTabType annotation. A data URI whose path is just invitations opens
 * the invitation tab.
 */
package com.kakao.channel.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.ui.ScrollableToTop;
import com.kakao.channel.ui.activity.BaseFragment;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.ui.activity.ViewPagerLifecycled;

import java.util.List;
import java.util.WeakHashMap;

@Layout(AccountInfoFragmentActivityLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.PI, isRoot = true))
public class AccountInfoFragmentActivity extends ToolbarBaseActivity<AccountInfoFragmentActivityLayout> implements PagerSlidingTabStrip.OnTabSelectedListener {
    private MainTabPagerAdapter pagerAdapter;

    public static Intent getIntent(Context context) {
        return new Intent(context, AccountInfoFragmentActivity.class);
    }

    /**
     * INDEX is the pager position and must match the constant's order, because getCount is
     * values().length and valueOf looks tabs up by INDEX. TAG labels the tab view so
     * findViewWithTag can find it.
     */
    public enum TabItem {
        MASTER_INFO("masterInfo", 0, R.string.master_info, AccountInfoFragment.class),
        MANAGER_INVITATION("managerInvitation", 1, R.string.manager_invitation, ManagerInvitationFromOtherFragment.class),
        WITHDRAW_SERVICE("withdrawService", 2, R.string.service_withdraw, ServiceWithdrawFragment.class);

        public final int INDEX;
        public final String TAG;
        public final Class<? extends Fragment> clazz;
        private final int resTitle;

        TabItem(String tag, int index, int name, Class<? extends Fragment> clazz) {
            this.TAG = tag;
            this.INDEX = index;
            this.resTitle = name;
            this.clazz = clazz;
        }
    }

    public static class MainTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        Bundle bundle;
        private Context context;
        private final FragmentManager fm;
        private final int viewPagerId;
        /**
         * Position-to-TabItem cache, filled lazily by valueOf.
         */
        private WeakHashMap<Integer, TabItem> tabMap;

        public MainTabPagerAdapter(Context context, FragmentManager fm, int viewPagerId, Bundle bundle) {
            super(fm);
            this.context = context;
            this.fm = fm;
            this.viewPagerId = viewPagerId;
            this.bundle = bundle;
            tabMap = new WeakHashMap<>();
        }

        /**
         * Rebuilds the tag FragmentPagerAdapter gives fragments it adds: android:switcher:, then
         * the pager ID, a colon and the item ID. With the default item ID equal to the position,
         * position 1 gives android:switcher: plus the ID and :1. Returns null if that page's
         * fragment was never created.
         */
        public Fragment findFragmentByPosition(int i) {
            return this.fm.findFragmentByTag("android:switcher:" + this.viewPagerId + ":" + getItemId(i));
        }

        public int getCount() {
            return TabItem.values().length;
        }

        /**
         * Creates a new instance of the tab's fragment class by name; FragmentPagerAdapter calls
         * this only when no fragment with the switcher tag exists yet.
         */
        public Fragment getItem(int i) {
            TabItem tabItem = valueOf(i);
            return Fragment.instantiate(this.context, tabItem.clazz.getName());
        }

        public TabItem valueOf(int i) {
            // On any miss the whole enum is re-inserted; an index with no TabItem still misses
            // afterwards and yields null.
            if (!this.tabMap.containsKey(i)) {
                for (TabItem tabItem : TabItem.values()) {
                    this.tabMap.put(tabItem.INDEX, tabItem);
                }
            }
            return this.tabMap.get(i);
        }

        public View getPageIndicatorView(int i) {
            TabItem tabItem = valueOf(i);
            // Tagging the tab view with TabItem.TAG is what lets onPageSelected find it later.
            View tabView = LayoutInflater.from(this.context).inflate(R.layout.main_tab_item, null);
            tabView.setTag(tabItem.TAG);
            ((TextView) tabView.findViewById(R.id.tv_title)).setText(tabItem.resTitle);
            return tabView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        // The current page's fragment is told it is hidden before the activity pauses; if that
        // page was never created, nothing is notified.
        BaseFragment<?> baseFragment = (BaseFragment) this.pagerAdapter.findFragmentByPosition(this.layout.vpMain.getCurrentItem());
        if (baseFragment != null) {
            baseFragment.onPageInvisible();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause after super.onResume; when the master info tab is current, this triggers
        // its fetch.
        BaseFragment<?> baseFragment = (BaseFragment) this.pagerAdapter.findFragmentByPosition(this.layout.vpMain.getCurrentItem());
        if (baseFragment != null) {
            baseFragment.onPageVisible(ViewPagerLifecycled.CallerMethod.ON_RESUME);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (this.layout.pstsMain != null) {
            this.layout.pstsMain.setOnTabSelectedListener(this);
        }

        this.pagerAdapter = new MainTabPagerAdapter(this, getSupportFragmentManager(), this.layout.vpMain.getId(), createBundleForFragmentTransaction());
        this.layout.vpMain.setAdapter(this.pagerAdapter);
        // A limit of 4 exceeds the two neighbours any of the three pages can have, so every tab
        // fragment stays alive once created.
        this.layout.vpMain.setOffscreenPageLimit(4);

        // Binding the strip here creates its tab views, which the manual onPageSelected call below
        // recolors.
        this.layout.pstsMain.setViewPager(this.layout.vpMain);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int i) {
                // The selected title turns black and the others text_sub_type_4; tabs whose view
                // is not found are skipped.
                for (int position = 0; position < AccountInfoFragmentActivity.this.layout.vpMain.getAdapter().getCount(); position++) {
                    TabItem tabItem = AccountInfoFragmentActivity.this.pagerAdapter.valueOf(position);
                    View tabView = AccountInfoFragmentActivity.this.layout.pstsMain.findViewWithTag(tabItem.TAG);
                    if (tabView != null) {
                        ((TextView) tabView.findViewById(R.id.tv_title)).setTextColor(AccountInfoFragmentActivity.this.getResources().getColor(position == i ? R.color.black : R.color.text_sub_type_4));
                    }
                }
                // Any exception from the annotation lookup is ignored, which keeps the previous
                // screen log type.
                try {
                    TabItem selectedTab = AccountInfoFragmentActivity.this.pagerAdapter.valueOf(i);
                    ScreenTabType screenTabType = selectedTab.clazz.getAnnotation(ScreenTabType.class);
                    if (screenTabType != null) {
                        ScreenLogger.getInstance().setType(screenTabType.id());
                    }
                } catch (Exception unused) {
                }
            }
        };
        this.layout.pstsMain.setOnPageChangeListener(onPageChangeListener);
        // Applies the initial title colors and log type for the first tab, which starts selected
        // without a selection callback.
        onPageChangeListener.onPageSelected(TabItem.MASTER_INFO.INDEX);

        parseIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();

        Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        // Only a path with exactly one segment equal to invitations switches tabs: /invitations
        // selects MANAGER_INVITATION, while /invitations/5 or an empty path keeps the current tab.
        List<String> paths = uri.getPathSegments();

        if (paths != null && paths.size() == 1
                && paths.get(0).contentEquals("invitations")) {
            setCurrentTab(TabItem.MANAGER_INVITATION);
            return;
        }
    }

    public void setCurrentTab(TabItem tab) {
        layout.vpMain.setCurrentItem(tab.INDEX);
    }

    @Override
    public void onTabSelected(int tabIndex, int selectedIndex) {
        // tabIndex = 클릭해서 이동할 탭
        // selectedIndex = 현재 보여지고 있는 탭
        Fragment fragment = pagerAdapter.findFragmentByPosition(tabIndex);
        // Only a tap on the tab already on screen scrolls its fragment to top; a tap on another
        // tab does nothing here.
        if (fragment instanceof ScrollableToTop && tabIndex == selectedIndex) {
            ((ScrollableToTop) fragment).onScrollToTop();
        }
    }

    /**
     * Attaches a URI that parseIntent inspects when the activity is created.
     */
    public static Intent getIntent(Context context, Uri data) {
        return getIntent(context).setData(data);
    }
}
