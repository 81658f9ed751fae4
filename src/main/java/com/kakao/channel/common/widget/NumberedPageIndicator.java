/*
 * Shows a "current/total" page label for a bound ViewPager. It registers itself as that pager's
 * page-change listener and passes each callback on to an optional second listener. setViewPager
 * requires an adapter, binds the pager, then calls notifyDataSetChanged, which clamps the stored
 * index and hands it to setCurrentItem. setCurrentItem moves the pager and rewrites the label.
 * onPageSelected sends the user's swipes back through setCurrentItem, so the label follows the
 * pager.
 */
package com.kakao.channel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.kakao.channel.R;

@SuppressWarnings("deprecation")
public class NumberedPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Holds the label; it stays null in the layout editor, where no children are built.
     */
    private final IcsLinearLayout mIconsLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    private TextView mTextView;
    private int mSelectedIndex;

    public NumberedPageIndicator(Context context) {
        this(context, null);
    }

    public NumberedPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode mTextView is also left null, so any later setCurrentItem call would fail
        // there.
        if (isInEditMode()) {
            mIconsLayout = null;
            return;
        }

        mIconsLayout = new IcsLinearLayout(context, R.attr.vpiTitlePageIndicatorStyle);
        mTextView = new TextView(context, attrs, R.attr.vpiTitlePageIndicatorStyle);
        mIconsLayout.addView(mTextView);
        addView(mIconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17));
    }

    /**
     * Re-reads the adapter count and refreshes the label, so a pager must already be bound. An
     * index not less than the count is pulled back to the last item.
     */
    public void notifyDataSetChanged() {

        int numItem = mViewPager.getAdapter().getCount();
        // Example: count 3 with index 5 becomes index 2, labelled "3/3". An empty adapter gives
        // index -1 and the label "0/0".
        if (mSelectedIndex >= numItem) {
            mSelectedIndex = numItem - 1;
        }
        setCurrentItem(mSelectedIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the pager state and label before the secondary listener sees the new position.
        setCurrentItem(position);

        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    /**
     * Throws until a pager is bound. The label is 1-based, so item 0 of 5 reads "1/5".
     */
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedIndex = item;
        mViewPager.setCurrentItem(mSelectedIndex);

        int countItem = mViewPager.getAdapter().getCount();
        mTextView.setText(String.format("%d/%d", mSelectedIndex + 1, countItem));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so this listener is never added to it twice.
        if (mViewPager == view) {
            return;
        }
        // Unhooks from the previous pager before the new one is checked for an adapter.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The adapter check above guarantees getAdapter() is non-null for the count read here.
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Applied after the clamp in notifyDataSetChanged, so the initial position wins over the
        // old index.
        setCurrentItem(initialPosition);
    }

}
