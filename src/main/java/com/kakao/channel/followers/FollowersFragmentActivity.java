/*
 * Hosts a two-tab pager for one channel, recent followers and blocked users, each tab a fragment
 * named by TabItem. The channel id and starting tab come from the launch intent. onStart rebuilds
 * the pager adapter on every start but keeps the tab shown before a restart. It also wires one
 * page-change listener that recolours tab titles, informs the layout listener, sets the logging
 * type and tells the visible fragment it is shown. EventBus count events update the tab titles
 * through the presenter.
 */
package com.kakao.channel.followers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Screens;
import com.kakao.base.annotation.Subscribe;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.ui.ScrollableToTop;
import com.kakao.channel.invitation.FriendInvitationForFollowerActivity;
import com.kakao.channel.ui.activity.BaseFragment;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;
import com.kakao.channel.ui.activity.ViewPagerLifecycled;
import com.kakao.channel.util.ActivityUtils;

@Layout(FollowersFragmentActivityLayout.class)
@Subscribe(sticky = true)
@Screens({
        @Screen(isRoot = true, id = IulogConsts.Screen.RD)
})
public class FollowersFragmentActivity extends ToolbarBaseActivity<FollowersFragmentActivityLayout> implements PagerSlidingTabStrip.OnTabSelectedListener {
    private final static String EXTRA_CHANNEL_ID = "extra.channel.id";
    private static final String EXTRA_TAP_INDEX = "tap_type";

    private long channelId;
    private MainTabPagerAdapter pagerAdapter;
    FollowersFragmentActivityPresenterImpl presenter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.follower_invitation, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The action provider is cast and used without a null check, so the menu resource must
        // give the invitation item a FriendInvitationActionProvider.
        final MenuItem item = menu.findItem(R.id.invitation);
        FriendInvitationActionProvider provider = (FriendInvitationActionProvider) MenuItemCompat.getActionProvider(item);
        provider.setActionListener(new FriendInvitationActionProvider.ActionListener() {
            @Override
            public void onClick() {
                actionlog(IulogConsts.Action.A_23);
                ActivityUtils.startActivity(FollowersFragmentActivity.this,
                        FriendInvitationForFollowerActivity.getIntent(getChannelId(), FollowersFragmentActivity.this), "activity_transition_common");
            }
        });
        return true;
    }

    // Opens on the recent followers tab, index 0.
    public static Intent getIntent(long channelId, Context context) {
        return getIntent(channelId, context, TabItem.RECENTS.INDEX);
    }

    public static Intent getIntent(long channelId, Context context, int tapIndex) {
        Intent intent = new Intent(context, FollowersFragmentActivity.class);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_TAP_INDEX, tapIndex);
        return intent;
    }

    public long getChannelId() {
        return channelId;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // On a restart the tab shown before is kept; setAdapter below resets the pager to 0.
        final int previousPosition = pagerAdapter != null ? layout.vpMain.getCurrentItem() : -1;
        // Without the extra, channelId keeps whatever value it already holds.
        if (intent.hasExtra(EXTRA_CHANNEL_ID)) {
            channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, -1L);
        }
        // The same bundle, carrying the channel id under the key FollowersFragment reads in
        // onAttach, is handed to every tab fragment the adapter creates.
        Bundle bundle = createBundleForFragmentTransaction();
        bundle.putLong("id", channelId);
        pagerAdapter = new MainTabPagerAdapter(this, getSupportFragmentManager(), layout.vpMain.getId(), bundle);
        layout.vpMain.setAdapter(pagerAdapter);
        if (layout.pstsMain != null) {
            layout.pstsMain.setOnTabSelectedListener(this);
            layout.pstsMain.setViewPager(layout.vpMain);
        }
        // With two tabs, a limit of 4 keeps both pages alive, so switching tabs does not destroy
        // the other fragment.
        layout.vpMain.setOffscreenPageLimit(4);
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 1 colours the BLOCKED tab title orange and the
                // RECENTS title text_link_sub; tabs whose views are not found are skipped.
                for (int i = 0; i < layout.vpMain.getAdapter().getCount(); ++i) {
                    final TabItem tabItem = TabItem.valueOf(i);
                    View tabView = layout.pstsMain.findViewWithTag(tabItem.TAG);
                    if (tabView != null) {
                        ((TextView) tabView.findViewById(R.id.tv_title)).setTextColor(getResources().getColor(i == position ? R.color.orange : R.color.text_link_sub));
                    }
                }

                if (layout.listener != null) {
                    layout.listener.onPageChanged(position);
                }
                // The logging type comes from the selected fragment class's ScreenTabType
                // annotation; for RECENTS that is the subscriber type declared on
                // FollowersFragment. A class without the annotation leaves the type unchanged.
                final ScreenTabType tabType = TabItem.valueOf(position).clazz.getAnnotation(ScreenTabType.class);
                if (tabType != null) {
                    ScreenLogger.getInstance().setType(tabType.id());
                }

                // Returns null while the pager has not yet added that fragment, hence the null
                // check.
                BaseFragment fragment = (BaseFragment) pagerAdapter.findFragmentByPosition(layout.vpMain.getCurrentItem());
                if (fragment != null) {
                    fragment.onPageVisible(ViewPagerLifecycled.CallerMethod.ON_RESUME);
                }

            }
        };

        // The listener is given to the tab strip, which passes the pager's page changes on to it.
        layout.pstsMain.setOnPageChangeListener(listener);
        // Example: a first start with tap_type 1 opens BLOCKED; on a later start previousPosition,
        // say 0, wins over the extra.
        int initialPosition = previousPosition >= 0 ? previousPosition : intent.getIntExtra(EXTRA_TAP_INDEX, TabItem.RECENTS.INDEX);
        layout.vpMain.setCurrentItem(initialPosition);
        // Called by hand because the pager fires no selection event when the chosen item is
        // already current, as position 0 is right after setAdapter. Without it, colours, logging
        // and visibility would not be applied.
        listener.onPageSelected(initialPosition);

        // The presenter sets itself as the layout listener only here. Page changes before this
        // line, including the manual call above, reach the previous presenter's listener, or none
        // on the first start.
        presenter = new FollowersFragmentActivityPresenterImpl(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // pagerAdapter is set in onStart, which runs before onResume, so it is non-null here.
        BaseFragment fragment = (BaseFragment) pagerAdapter.findFragmentByPosition(layout.vpMain.getCurrentItem());
        if (fragment != null) {
            fragment.onPageVisible(ViewPagerLifecycled.CallerMethod.ON_RESUME);
        }
    }

    @Override
    public void onPause() {
        BaseFragment fragment = (BaseFragment) pagerAdapter.findFragmentByPosition(layout.vpMain.getCurrentItem());
        if (fragment != null) {
            fragment.onPageInvisible();
        }

        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra; onRestoreInstanceState reads it back.
        outState.putLong(EXTRA_CHANNEL_ID, channelId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        channelId = savedInstanceState.getLong(EXTRA_CHANNEL_ID);
    }

    @Override
    public void onTabSelected(int tabPosition, int currentPosition) {
        Fragment fragment = pagerAdapter.findFragmentByPosition(tabPosition);
        if (fragment instanceof ScrollableToTop && tabPosition == currentPosition) {
            ((ScrollableToTop) fragment).onScrollToTop();
        }
    }

    public void onEventMainThread(RecentFollowerNumberChangedEvent event) {
        presenter.setRecentFollowerCount(event.count);
        presenter.setBlockedUserCount(event.blockedUserCount);
    }

    public void onEventMainThread(BlockedUserNumberChangedEvent event) {
        presenter.setBlockedUserCount(event.count);
    }

    // Each INDEX must match its pager position, since the adapter, tab views and title lookups all
    // go through valueOf(int).
    public enum TabItem {

        RECENTS("recentFollower", 0, R.dimen.text_4, R.string.label_subscriber, FollowersFragment.class),
        BLOCKED("blockedUsers", 1, R.dimen.text_4, R.string.title_blocked_user, BlockedUsersFragment.class);

        public final String TAG;
        public final int INDEX;
        private final int resTextSize;
        private final int resTitle;
        public final Class<? extends Fragment> clazz;

        TabItem(String tag, int index, int textSizeDimenResId, int titleStringResId, Class<? extends Fragment> clazz) {
            this.TAG = tag;
            this.INDEX = index;
            this.resTextSize = textSizeDimenResId;
            this.resTitle = titleStringResId;
            this.clazz = clazz;
        }

        /**
         * Any index without a matching constant, such as 2 or -1, maps to BLOCKED rather than
         * failing.
         */
        public static TabItem valueOf(int index) {
            for (TabItem tabItem : TabItem.values()) {
                if (tabItem.INDEX == index) {
                    return tabItem;
                }
            }
            return BLOCKED;
        }
    }

    public static class MainTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
        private Context context;
        private final FragmentManager fm;
        private final int viewPagerId;

        Bundle bundle;

        public MainTabPagerAdapter(Context context, FragmentManager fm, int viewPagerId, Bundle bundle) {
            super(fm);
            this.context = context;
            this.fm = fm;
            this.viewPagerId = viewPagerId;
            this.bundle = bundle;
        }

        /**
         * Finds an already added page fragment by the tag FragmentPagerAdapter gives it, built
         * from the pager id and getItemId, which by default is the position. Returns null if that
         * page has not been created.
         */
        public Fragment findFragmentByPosition(int position) {
            return fm.findFragmentByTag("android:switcher:" + viewPagerId + ":" + getItemId(position));
        }

        @Override
        public int getCount() {
            return TabItem.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            final TabItem tabItem = TabItem.valueOf(position);
            // Each call makes a new fragment instance with the shared arguments bundle; the
            // superclass calls this only for pages it has not already added.
            return Fragment.instantiate(context, tabItem.clazz.getName(), bundle);
        }

        @Override
        public View getPageIndicatorView(int position) {
            TabItem tabItem = TabItem.valueOf(position);

            // Each tab view is tagged with its TabItem tag so the page listener and the presenter
            // can later find its title with findViewWithTag.
            View view = LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
            view.setTag(tabItem.TAG);

            TextView title = (TextView) view.findViewById(R.id.tv_title);
            title.setText(tabItem.resTitle);
            // The dimension is read as whole pixels and applied in pixel units, so the text is not
            // scaled a second time as sp.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(tabItem.resTextSize));

            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
