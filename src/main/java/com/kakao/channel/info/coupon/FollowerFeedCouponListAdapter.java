/*
 * Lays out the coupon list as a header at position 0, one row per coupon at positions 1 through n,
 * and a footer at n+1. Each coupon row shows a name and an optional description. It uses its
 * enabled and activated states to mark the coupon as unusable, in use or available. The bound
 * model is stored as the row's tag, so a click can post its id as a UIEvent on the default
 * EventBus.
 */
package com.kakao.channel.info.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.list.MoreableRecyclerAdapter;
import com.kakao.channel.common.log.ScreenLogger;

import de.greenrobot.event.EventBus;

public class FollowerFeedCouponListAdapter extends MoreableRecyclerAdapter<FollowFeedCouponModel> {
    /**
     * Header view type, kept apart from 0 for coupon rows and -2 for the footer.
     */
    private static final int TYPE_HEADER = 0x3;

    /**
     * Carries only the clicked coupon's id from a row to whoever listens on the bus.
     */
    public static class UIEvent {
        public final int id;

        public UIEvent(int id) {
            this.id = id;
        }
    }

    public FollowerFeedCouponListAdapter() {
        setUseFooter(true);
    }

    @Override
    public int getItemCount() {
        // items plus header and footer
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With two coupons, position 0 is the header, 1 and 2 are rows and 3 is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == items.size() + 1) {
            return -2;
        }

        return 0;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder normalViewHolder, int position) {
        // The header holder is not a ViewHolder, so binding must return here before the cast
        // below.
        if (position == 0) {
            return;
        }

        FollowFeedCouponModel m = getItem(position);

        if (m == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) normalViewHolder;
        holder.name.setText(m.getName());
        holder.description.setText(m.getDesc());
        // The click listener reads the model back from this tag.
        holder.itemView.setTag(m);

        if (StringUtils.isBlank(m.getDesc())) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
        }

        // Disabled views do not perform clicks, so only rows in the using or available state can
        // post a UIEvent.
        switch (m.getStatus()) {
            case expired:
            case done:
            case unknown:
                holder.itemView.setEnabled(false);
                holder.itemView.setActivated(false);
                break;
            case using:
                holder.itemView.setEnabled(true);
                holder.itemView.setActivated(true);
                break;
            case available:
                holder.itemView.setEnabled(true);
                holder.itemView.setActivated(false);
                break;
        }
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder footerViewHolder, int position) {

    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.follower_feed_coupon_footer_item, null);
        return new FooterViewHolder(v);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.follower_feed_coupon_header, parent, false);

            return new HeaderViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.follower_feed_coupon_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public FollowFeedCouponModel getItem(int position) {
        // Shifts past the header, and any position outside the coupon range (the header at 0, the
        // footer at n+1) gives null; for example, with three coupons position 2 maps to index 1,
        // and position 4 maps to index 3, which is out of range.
        final int index = getRevisedItemPosition(position);

        if (index < 0 || index >= items.size()) {
            return null;
        }

        return super.getItem(position - 1);
    }

    public int getRevisedItemPosition(int position) {
        return position - 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.description)
        public TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the tap, then posts the coupon id so the screen can decide whether to
                    // use it.
                    ScreenLogger.getInstance().actionlog(IulogConsts.Action.A_206);
                    FollowFeedCouponModel item = (FollowFeedCouponModel) v.getTag();
                    EventBus.getDefault().post(new UIEvent(item.getId()));
                }
            });
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
