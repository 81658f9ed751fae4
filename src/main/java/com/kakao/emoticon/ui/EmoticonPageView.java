/*
 * Shows one emoticon's pages in a looping pager with a page indicator, and keeps the selected page
 * when the adapter is rebuilt. Every content change (changeEmoticon, resizeView, clearView) goes
 * through setPagerAdapter. It wraps the shared DefaultEmoticonAdapter in a fresh
 * CircularPagerAdapter, fits the saved index to the new page count, binds the pager and indicator,
 * then redraws. The indicator reports selections back through onPageSelected, so pageIndex can
 * hold a raw looping position that getActualPageIndex reduces modulo pageCount.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kakao.emoticon.R;
import com.kakao.emoticon.controller.EmoticonSectionViewController;
import com.kakao.emoticon.db.model.Emoticon;
import com.kakao.emoticon.interfaces.IEmoticonClickListener;
import com.kakao.emoticon.interfaces.IEmoticonContentView;
import com.kakao.emoticon.util.ScreenUtils;

public class EmoticonPageView extends ContentFrameView
        implements ViewPager.OnPageChangeListener, IEmoticonContentView {

    private CircularViewPager viewPager;
    private LoopCirclePageIndicator indicator;
    private DefaultEmoticonAdapter emoticonPageAdapter;
    private Emoticon emoticon;

    /**
     * Holds the raw position last selected or set. Because the pager loops, it may exceed
     * pageCount, so reduce it with getActualPageIndex before using it as a page number.
     */
    private int pageIndex = 0;
    /**
     * Starts at 1 and is only ever replaced by a positive count, so the modulo in isFirstPage,
     * moveToFirst and getActualPageIndex never divides by zero.
     */
    private int pageCount = 1;

    public EmoticonPageView(Context context) {
        this(context, null);
    }

    public EmoticonPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.emoticon_page_view, this);
        viewPager = findViewById(R.id.emoticon_pager);
        indicator = findViewById(R.id.indicator);
        emoticonPageAdapter = new DefaultEmoticonAdapter(getContext());
        // The indicator, not the pager, feeds onPageSelected, which keeps pageIndex in step with
        // swipes.
        indicator.setOnPageChangeListener(this);
    }

    private boolean isFirstPage() {
        // Reads the pager's own current item rather than pageIndex, so it reflects the page
        // actually shown.
        return (viewPager.getCurrentItem() % pageCount) == 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void redraw() {
        if (indicator == null || viewPager == null) {
            return;
        }
        // Pushes the stored index into the indicator. It runs after setPagerAdapter and
        // moveToFirst so the view follows an index changed from code.
        indicator.setCurrentItem(pageIndex);
        if (indicator.getVisibility() != View.VISIBLE) {
            indicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get actual current page index within the actual page count
     */
    int getActualPageIndex() {
        // With zero or one page there is nothing to wrap, so the raw index is returned. Otherwise,
        // for example, pageIndex 5 with pageCount 3 gives 2.
        if (pageCount <= 1) {
            return pageIndex;
        }
        return pageIndex % pageCount;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void clearView() {
        // Detaches the emoticon from the adapter but keeps it in the emoticon field, so a later
        // resizeView can put it back.
        emoticonPageAdapter.setEmoticon(null);
        setPagerAdapter(emoticonPageAdapter);
    }

    @Override
    public void resizeView() {
        int[] size = new int[2];
        getPagerViewSize(size);
        // Refills the adapter only when clearView emptied it, then lays the pages out for the
        // measured size before rebinding.
        if (emoticonPageAdapter.getEmoticon() == null) {
            emoticonPageAdapter.setEmoticon(emoticon);
        }
        emoticonPageAdapter.recalcLayout(size[0], size[1]);
        setPagerAdapter(emoticonPageAdapter);
    }

    @Override
    public void setViewEventListener(EmoticonSectionViewController.ViewEventListener listener) {
        super.setViewEventListener(listener);
    }

    public void changeEmoticon(Emoticon emoticon) {
        this.emoticon = emoticon;
        emoticonPageAdapter.setEmoticon(emoticon);
        pageIndex = 0; // 이모티콘 바뀔 시 항상 첫 페이지로 이동
        setPagerAdapter(emoticonPageAdapter);
    }

    public void moveToFirst() {
        if (viewPager == null) {
            return;
        }
        if (!isFirstPage()) {
            // Snaps back to the start of the current loop rather than to 0. For example, pageIndex
            // 7 with pageCount 3 gives 7 - 1 = 6.
            setPageIndex(pageIndex - (pageIndex % pageCount));
            redraw();
        }
    }

    public void setEmoticonClickListener(IEmoticonClickListener emoticonClickListener) {
        if (emoticonPageAdapter != null) {
            emoticonPageAdapter.setEmoticonViewListener(emoticonClickListener);
        }
    }

    public void setEmoticon(Emoticon emoticon) {
        this.emoticon = emoticon;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        CircularPagerAdapter circularPagerAdapter = new CircularPagerAdapter(pagerAdapter);
        // Must run before setAdapter so that redraw below sees an index that fits the new page
        // count.
        restorePageIndex(circularPagerAdapter.getActualCount());
        viewPager.setAdapter(circularPagerAdapter);
        indicator.setViewPager(viewPager);
        redraw();
    }

    private void restorePageIndex(int newPageCount) {
        // An empty adapter leaves both the index and the count untouched.
        if (newPageCount <= 0) {
            return;
        }

        // Reduces the index with the old pageCount, then clamps it to the last new page. For
        // example, an actual index of 4 with a new count of 3 gives pageIndex 2.
        if (getActualPageIndex() < newPageCount) {
            pageIndex = getActualPageIndex();
        } else {
            pageIndex = newPageCount - 1;
        }
        pageCount = newPageCount;
    }

    public void getPagerViewSize(int[] size) {
        int width;
        int height;
        // A pager whose width differs from the screen width is treated as not yet measured: width
        // becomes the screen width less horizontal padding, and height comes from
        // DefaultViewSizeProvider. Otherwise the real inner size is used and its height is passed
        // back to the provider.
        if (viewPager.getWidth() != ScreenUtils.INSTANCE.getWidth()) {
            width = ScreenUtils.INSTANCE.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            height = DefaultViewSizeProvider.getPagerHeight(getContext());
        } else {
            width = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            height = viewPager.getHeight() - viewPager.getPaddingTop() - viewPager.getPaddingBottom();
            DefaultViewSizeProvider.setMeasuredPagerHeight(height);
        }

        size[0] = width;
        size[1] = height;
    }
}
