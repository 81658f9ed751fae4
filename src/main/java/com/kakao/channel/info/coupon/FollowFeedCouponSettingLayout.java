/*
 * Sets up the coupon list's recycler view with a vertical divider that leaves out the header row,
 * the last coupon and the footer.
 */
package com.kakao.channel.info.coupon;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.list.RecyclerLayout;

@LayoutId(value = R.layout.follower_feed_coupon_setting_layout, empty = R.layout.recent_follower_empty_view)
public class FollowFeedCouponSettingLayout extends RecyclerLayout {
    public FollowFeedCouponSettingLayout(Activity activity) {
        super(activity);
        initRecyclerView();
    }

    /**
     * Swaps the inherited itemDecoration for one that uses the coupon divider drawable.
     */
    private void initRecyclerView() {
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.follow_feed_coupon_item_divider);
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int itemPosition = parent.getChildAdapterPosition(view);

                // No divider for the header
                if (itemPosition == 0) {
                    return;
                }

                // Relies on the adapter counting header and footer: with three coupons the count
                // is 5, so positions 3 (last coupon) and 4 (footer) get no offset and only
                // positions 1 and 2 are spaced.
                final int itemCount = parent.getAdapter().getItemCount();

                // No divider for the last item and the footer
                if (itemPosition >= itemCount - 2) {
                    return;
                }

                super.getItemOffsets(outRect, view, parent, state);
            }
        };

        decoration.setDrawable(drawable);
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(decoration);
    }
}
