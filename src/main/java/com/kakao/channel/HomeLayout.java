/*
 * Builds the home screen's toolbar, navigation drawer and options menu around a content frame
 * where fragments are swapped. The drawer toggle and badge drawable exist only after
 * setupDrawerToggle, so that call must come before syncState, onConfigurationChanged,
 * onOptionsItemSelected or setBadgeStateEnabled. go records whether the new fragment is a
 * ChannelHomeFragment, and onPrepareOptionsMenu reads that flag to show or hide the write item.
 * Clicks on write and notifications leave this class as OnOptionItemClickEvent posts on the
 * default EventBus.
 */
package com.kakao.channel;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.Event;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.common.log.TrackableScreenImpl;
import com.kakao.channel.common.notification.NotificationActionProvider;
import com.kakao.channel.home.ChannelHomeFragment;
import com.kakao.channel.home.drawer.DrawerMenu;
import com.kakao.channel.home.drawer.DrawerMenuAdapter;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;
import com.kakao.channel.ui.activity.ToolbarDrawerLayout;
import com.kakao.channel.ui.widget.BadgeDrawable;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.List;

/**
 * Defines layout and interaction for home activity.
 */
@LayoutId(R.layout.home_activity)
public class HomeLayout extends ToolbarDrawerLayout implements ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {

  /**
   * Created in setupDrawerToggle and used as the toolbar navigation icon, so setBadgeStateEnabled
   * changes the badge on that icon.
   */
  BadgeDrawable badgeDrawable;
  @ActionCode(IulogConsts.Action.A_171)
  ActionBarDrawerToggle drawerToggle;
  final DrawerMenuAdapter adapter;
  /**
   * Read by onPrepareOptionsMenu; it starts false, so the write item stays hidden until go shows a
   * ChannelHomeFragment.
   */
  private boolean showWriteAction = false;
  /**
   * True while the drawer is in any non-idle state, dragging or settling, so isDrawerOpened also
   * counts a drawer in motion as open.
   */
  private boolean isDrawerDragging;

  public HomeLayout(final Activity activity) {
    super(activity);
    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    adapter = new DrawerMenuAdapter(activity);
    drawerList.setAdapter(adapter);
    drawerList.setDivider(null);
    drawerList.setDividerHeight(0);
  }

  public void closeDrawer() {
    drawerLayout.closeDrawer(drawerFrameLayout);
  }

  /**
   * The fragment is tagged with its class name, and commitAllowingStateLoss lets the swap run even
   * after the activity's state was saved, at the risk of losing it on restore. The flag is set
   * before invalidateOptionsMenu so the rebuilt menu sees the new value.
   */
  public void go(final Fragment fragment) {
    showWriteAction = fragment instanceof ChannelHomeFragment;
    getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    this.invalidateOptionsMenu();
  }

  public boolean isDrawerOpened() {
    return drawerLayout.isDrawerOpen(drawerFrameLayout) || isDrawerDragging;
  }

  public void onConfigurationChanged(Configuration newConfig) {
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override public boolean onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.home_activity, menu);
    return true;
  }

  /**
   * A write click is published for subscribers before the item is handed to the drawer toggle,
   * whose answer becomes the return value.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.write) {
      EventBus.getDefault().post(new OnOptionItemClickEvent(R.id.write));
    }

    return drawerToggle.onOptionsItemSelected(item);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    final MenuItem notificationItem = menu.findItem(R.id.notifications);

    // The notifications item uses a NotificationActionProvider, so its clicks arrive through this
    // listener rather than onOptionsItemSelected; the listener is set again on every prepare.
    final NotificationActionProvider provider = (NotificationActionProvider) MenuItemCompat.getActionProvider(notificationItem);
    provider.setActionListener(new NotificationActionProvider.ActionListener() {
      @Override public void onClick() {
        EventBus.getDefault().post(new OnOptionItemClickEvent(notificationItem.getItemId()));
      }
    });

    menu.findItem(R.id.write).setVisible(showWriteAction);
    return true;
  }

  public void openDrawer() {
    drawerLayout.openDrawer(drawerFrameLayout);
  }

  public void refreshDrawerMenu() {
    adapter.notifyDataSetChanged();
  }

  public void setBadgeStateEnabled(final boolean badged) {
    badgeDrawable.setBadge(badged);
  }

  private boolean isBadgeStateEnabled() {
    return false;
  }

  public void setData(List<DrawerMenu> data) {
    adapter.setData(data);
  }

  public void setupDrawerToggle(final ToolbarBaseOptionMenuHandleActivity activity) {
    drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, activity.getToolbar(), R.string.drawer_open, R.string.drawer_close) {


      /**
       * Called when a drawer has settled in a completely closed state.
       */
      @Override
      public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
      }

      /**
       * Called when a drawer has settled in a completely open state.
       */
      @Override
      public void onDrawerOpened(View drawerView) {
        // Opening the drawer clears tooltips on the activity, then sends a side-menu screen log
        // whose caller is the current screen's name, or null when none is recorded.
        Tooltip.removeAll(activity);

        final TrackableScreenImpl sideMenuScreen = new TrackableScreenImpl(IulogConsts.Screen.SI);
        sideMenuScreen.callerScreenId(ScreenLogger.getInstance().getCurrentScreen() == null ? null : ScreenLogger.getInstance().getCurrentScreen().getScreen().name());

        ScreenLogger.getInstance().sendCurrentScreenNotSave(sideMenuScreen);
      }

      @Override
      public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        if (newState != DrawerLayout.STATE_IDLE) {
          isDrawerDragging = true;
        } else {
          isDrawerDragging = false;
        }
      }

      // The empty body leaves out the superclass call, so the toggle does not animate its
      // indicator while the drawer slides.
      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
      }
    };
    drawerLayout.addDrawerListener(drawerToggle);
    // With the drawer indicator off, the badge drawable set next shows in its place, and toolbar
    // navigation clicks go to the listener below, which logs A_171 and opens the start drawer.
    drawerToggle.setDrawerIndicatorEnabled(false);

    badgeDrawable = new BadgeDrawable(getActivity());
    drawerToggle.setHomeAsUpIndicator(badgeDrawable);
    drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        actionlog(IulogConsts.Action.A_171);
        drawerLayout.openDrawer(GravityCompat.START);
      }
    });
  }

  /**
   * GONE rather than INVISIBLE, so the hidden progress bar takes no space in the drawer.
   */
  public void showDrawerMenusProgress(boolean show) {
    if (show) {
      drawerProgressBar.setVisibility(View.VISIBLE);
    } else {
      drawerProgressBar.setVisibility(View.GONE);
    }
  }

  public void syncState() {
    drawerToggle.syncState();
  }

  /**
   * Posted on the default EventBus with the id of the clicked menu item, either write or
   * notifications.
   */
  public static class OnOptionItemClickEvent extends Event {

    public final int itemId;

    public OnOptionItemClickEvent(int itemId) {
      this.itemId = itemId;
    }
  }
}
