/*
 * Supplies the pages and tab views for a respondent pager: one page per RespondentTabItem
 * constant, each a RespondentFragment built for the stored channel and article ids. The same
 * position is mapped to an item by RespondentTabItem.valueOf in both getItem and
 * getPageIndicatorView, so page order and tab order stay aligned. findFragmentByPosition looks up
 * a page the pager has already created instead of building a new one.
 */
package com.kakao.channel.article.respondent;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.astuetz.PagerSlidingTabStrip;
import com.kakao.channel.R;

public class RespondentTabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabViewProvider {
  private final FragmentManager fm;
  private final int viewPagerId;
  private long channelId;
  private String articleId;
  private Context context;

  public RespondentTabPagerAdapter(Context context, FragmentManager fm, int viewPagerId, long channelId, String articleId) {
    super(fm);
    this.context = context;
    this.fm = fm;
    this.viewPagerId = viewPagerId;
    this.channelId = channelId;
    this.articleId = articleId;
  }

  /**
   * Rebuilds the tag that FragmentPagerAdapter gives each page it adds, so this returns null when
   * that page has not been instantiated yet.
   */
  public Fragment findFragmentByPosition(int position) {
    return fm.findFragmentByTag("android:switcher:" + viewPagerId + ":" + getItemId(position));
  }

  @Override
  public int getCount() {
    return RespondentTabItem.values().length;
  }

  @Override
  public Fragment getItem(int position) {
    return RespondentFragment.newInstance(RespondentTabItem.valueOf(position), channelId, articleId);
  }

  @Override
  public View getPageIndicatorView(int position) {
    RespondentTabItem item = RespondentTabItem.valueOf(position);
    View tabIndicator = LayoutInflater.from(context).inflate(R.layout.main_tab_item, null);
    tabIndicator.setTag(item.TAG);
    TextView tvTitle = (TextView) tabIndicator.findViewById(R.id.tv_title);
    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(item.getResTextSize()));
    return tabIndicator;
  }
}
