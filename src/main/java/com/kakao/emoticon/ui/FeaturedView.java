/*
 * Shows a featured emoticon set as a vertical list with a "/N" page-count badge and, in landscape,
 * a pull-to-refresh header that carries the title and keywords. setFeaturedEmoticon must be called
 * before resizeView, which reads the item without a null check. resizeView does all the binding:
 * it measures the view, creates or reuses the item adapter, loads keywords and emoticons, toggles
 * the badge and its scroll listener, sets item height and, in landscape, briefly runs the refresh
 * header. clearView drops the adapter so the next resizeView builds a new one.
 */
package com.kakao.emoticon.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.emoticon.R;
import com.kakao.emoticon.controller.EmoticonSectionViewController;
import com.kakao.emoticon.interfaces.IEmoticonContentView;
import com.kakao.emoticon.model.EmoticonFeaturedItem;
import com.kakao.emoticon.ui.tab.FeaturedItemAdapter;
import com.kakao.emoticon.ui.widget.EmoticonPullToRefreshLayout;
import com.kakao.emoticon.util.ScreenUtils;

import java.util.Locale;

public class FeaturedView extends ContentFrameView implements IEmoticonContentView {
    private FeaturedItemAdapter itemAdapter;
    private EmoticonPullToRefreshLayout pullToRefreshLayout;
    private TextView tvPageCount;
    private View pageToastView;
    private EmoticonFeaturedItem featuredEmoticon;
    private RecyclerView featuredRecyclerView;

    /**
     * A single shared instance lets resizeView remove it and add it again. It hides the badge once
     * the list has scrolled more than 10dp and shows it again when scrolled back within that
     * distance.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if( recyclerView.computeVerticalScrollOffset() > ScreenUtils.INSTANCE.dp2px(10)){
                if (pageToastView.getVisibility() != View.GONE) { //스크롤되면 숨기기
                    pageToastView.setVisibility(View.GONE);
                }
            } else {
                if (pageToastView.getVisibility() != View.VISIBLE) {
                    pageToastView.setVisibility(View.VISIBLE);
                }
            }

        }
    };

    public FeaturedView(Context context) {
        this(context, null);
    }

    public FeaturedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_emoticon_featured, this);
        pullToRefreshLayout = findViewById(R.id.emoticon_featured_pulltorefresh);
        featuredRecyclerView = findViewById(R.id.rv_featured);
        pageToastView = findViewById(R.id.ll_featured_page_toast);
        tvPageCount = findViewById(R.id.tv_featured_page_count);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        featuredRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        featuredRecyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void clearView() {
        // Only drops the reference; the RecyclerView keeps its current adapter until resizeView
        // sets a new one.
        itemAdapter = null;

    }

    public void getViewSize(int[] size) {
        int width;
        int height;
        // Follows the same rule as the pager size in EmoticonPageView, but with this view's own
        // dimensions. A width other than the screen width falls back to the screen width and the
        // provider's height; otherwise the view is measured and its height recorded.
        if (getWidth() != ScreenUtils.INSTANCE.getWidth()) {
            width = ScreenUtils.INSTANCE.getWidth() - getPaddingLeft() - getPaddingRight();
            height = DefaultViewSizeProvider.getPagerHeight(getContext());
        } else {
            width = getWidth() - getPaddingLeft() - getPaddingRight();
            height = getHeight() - getPaddingTop() - getPaddingBottom();
            DefaultViewSizeProvider.setMeasuredPagerHeight(height);
        }
        size[0] = width;
        size[1] = height;
    }

    @Override
    public void resizeView() {
        int[] size = new int[2];
        getViewSize(size);

        // setHasStableIds is set only when the adapter is created, before it is attached, because
        // RecyclerView rejects changing it once observers are registered.
        if (itemAdapter == null) {
            itemAdapter = new FeaturedItemAdapter(getContext());
            itemAdapter.setHasStableIds(true);
        }

        itemAdapter.setKeywords(featuredEmoticon.getKeywords());
        itemAdapter.setEmoticonList(featuredEmoticon.getEmoticons());
        featuredRecyclerView.setAdapter(itemAdapter);

        // The badge shows only the total, so three emoticons give "/3". With one emoticon or none,
        // the listener is removed so scrolling cannot bring the badge back.
        if (featuredEmoticon.getEmoticons().size() > 1) {
            pageToastView.setVisibility(VISIBLE);
            tvPageCount.setText(String.format(Locale.US, "/%d", featuredEmoticon.getEmoticons().size()));
            //중복 등록을 막기 위해 먼저 제거
            featuredRecyclerView.removeOnScrollListener(onScrollListener);
            featuredRecyclerView.addOnScrollListener(onScrollListener);
        } else {
            featuredRecyclerView.removeOnScrollListener(onScrollListener);
            pageToastView.setVisibility(GONE);
        }

        // Each keyword is prefixed with a space, so ["a", "b"] becomes " a b", and the text is
        // laid out to the measured width size[0]. Drag refresh is turned off while the layout
        // stays enabled for the refresh run from code below.
        if (ScreenUtils.INSTANCE.isLandscape()) {
            pullToRefreshLayout.setEnabled(true);
            pullToRefreshLayout.setDragRefresh(false);
            StringBuilder keywordString = new StringBuilder();
            for (String keyword : featuredEmoticon.getKeywords()) {
                keywordString.append(" ");
                keywordString.append(keyword);
            }
            pullToRefreshLayout.setTextLoadingDrawble(
                    getResources().getString(R.string.label_featured_tab_title), keywordString.toString(),
                    (int) getResources().getDimension(R.dimen.emoticon_featured_keyword_text),
                    Color.BLACK, size[0]);
        } else {
            pullToRefreshLayout.setEnabled(false);
        }

        // In portrait, items are 42dp shorter than the measured height; in landscape an item fills
        // it.
        if (ScreenUtils.INSTANCE.isLandscape()) {
            itemAdapter.setItemHeight(size[1]);
        } else {
            itemAdapter.setItemHeight(size[1] - ScreenUtils.INSTANCE.dp2px(42));
        }

        if (ScreenUtils.INSTANCE.isLandscape()) {
            // Posted so it runs after pending layout work; the header is shown, then hidden 400 ms
            // later.
            pullToRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshLayout.startRefreshing(1);
                    pullToRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.stopRefreshing();
                        }
                    }, 400);
                }
            });
        }

        // Made visible last, after the adapter and sizes are set.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewEventListener(EmoticonSectionViewController.ViewEventListener listener) {
        super.setViewEventListener(listener);
    }

    public void setFeaturedEmoticon(EmoticonFeaturedItem featuredEmoticon) {
        this.featuredEmoticon = featuredEmoticon;
    }


}
