/*
 * Shows the selected media in a paging SafeViewPager with one caption editor per page, and wires
 * the toolbar confirm button to the presenter's onNext. The adapter is created on the first
 * setData call, so setStartPosition, getCaptions, setCaptions, makeCaption and onActivityDestroy
 * all need setData to have run first. After the first layout pass the pager padding is set once,
 * so that neighbouring pages show at the sides. Each page change moves editor focus, and every
 * selection after the first is logged.
 */
package com.kakao.channel.posting.caption;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.base.util.ViewUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.widget.SafeViewPager;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

import java.util.ArrayList;

@LayoutId(R.layout.media_caption_activity)
public class MediaCaptionLayout extends ToolbarBaseLayout implements MediaCaptionContract.View, ToolbarBaseOptionMenuHandleActivity.OptionsMenuListener {
    @BindView(R.id.vp_images)
    SafeViewPager pager;

    private CaptionPagerAdapter adapter;
    /**
     * Kept in a field so onActivityDestroy can remove the listener if the first layout pass never
     * came.
     */
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Starts false and becomes true after the first onPageSelected, so only later selections are
     * logged.
     */
    private boolean isNotInitSelected;

    private MediaCaptionContract.Presenter presenter;

    public MediaCaptionLayout(Activity activity) {
        super(activity);

        // Adds an 11dp gap between adjacent pages.
        pager.setPageMargin(ViewUtils.dipToPixel(activity, 11.0F));
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: with a 1080px pager and a 900px editor width, each side gets
                // (1080-900)/2 = 90px of padding, which centres a 900px page. A pager no wider
                // than the editor gets a fixed 10dp on each side instead.
                int edit_width = getActivity().getResources().getDimensionPixelSize(R.dimen.image_caption_edit_view_width);
                int width = pager.getWidth();
                if (width > edit_width) {
                    ((ViewGroup)pager).setPadding((width - edit_width) / 2, 0, (width - edit_width) / 2, 0);
                } else {
                    pager.setPadding(ViewUtils.dipToPixel(getActivity(), 10.0F), 0, ViewUtils.dipToPixel(getActivity(), 10.0F), 0);
                }
                // Removes itself after the first pass, so later layout passes leave the padding
                // unchanged.
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        pager.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter moves caption input focus to the newly selected page.
                adapter.setFocus(position);

                if(isNotInitSelected) {
                    actionlog(IulogConsts.Action.A_209);
                }
                isNotInitSelected = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public CaptionPagerAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<String> getCaptions() {
        return adapter.getCaptions();
    }

    public void makeCaption() {
        adapter.makeCaption();
    }

    @Override
    public void onActivityDestroy() {
        // The listener is removed again here in case the first layout pass never happened. The
        // page views and adapter contents are then released.
        pager.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        pager.removeAllViews();
        adapter.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The confirm item uses a custom action view, so its click is handled on the tv_ok view
        // inside it. That is why onOptionsItemSelected returns false.
        inflater.inflate(R.menu.confirm_action, menu);
        View view = menu.findItem(R.id.action_complete).getActionView();

        View next = view.findViewById(R.id.tv_ok);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionlog(IulogConsts.Action.A_377);
                presenter.onNext();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public void setCaptions(ArrayList<String> captions) {
        adapter.setCaptions(captions);
    }

    @Override
    public void setData(ArrayList<CaptionPagerAdapter.CaptionMediaItem> data) {
        // The first call creates the adapter and attaches it to the pager. Later calls reuse the
        // adapter and re-apply the presenter's current position after the data is replaced.
        if (adapter == null) {
            adapter = new CaptionPagerAdapter(getActivity());
            adapter.setData(data);
            pager.setAdapter(adapter);
        } else {
            adapter.setData(data);
            pager.setCurrentItem(presenter.getCurrentPosition());
        }
    }

    @Override
    public void setStartPosition(int position) {
        // The pager is moved first, then the adapter is told which page to start on.
        pager.setCurrentItem(position);
        adapter.setStartPosition(position);
    }

    @Override
    public void setPresenter(MediaCaptionContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
