/*
 * Shows a channel's follow-feed coupons and lets the user start using one. onCreate reads the
 * channel id from the intent, builds an adapter and a presenter around the layout, and has the
 * presenter load the list. A row click reaches onEventMainThread as a UIEvent carrying the coupon
 * id. If no listed coupon is already in the using state, a confirmation dialog leads to useCoupon,
 * whose success reply goes back to the presenter to redraw the list. The adapter's items are the
 * state that both the in-use check and the redraw go through.
 */
package com.kakao.channel.info.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
@Layout(FollowFeedCouponSettingLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.CU))
public class FollowFeedCouponSettingActivity extends ToolbarBaseActivity<FollowFeedCouponSettingLayout> {
    /**
     * Intent key for the channel id; getIntent writes it and onCreate reads it back.
     */
    public static final String EXTRA_CHANNEL_ID = "extra.channel.id";

    private FollowerFeedCouponListAdapter adapter;
    private FollowerFeedCouponListPresenterImpl presenter;
    private List<FollowFeedCouponModel> couponModels = Collections.emptyList();
    private long channelId;

    public static Intent getIntent(Context context, long channelId) {
        return new Intent(context, FollowFeedCouponSettingActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    /**
     * Sends the use request for one coupon; the server replies with a coupon list, which is handed
     * to the presenter as the new list rather than patching a single row.
     */
    private void useCoupon(final int couponId) {
        Api.CHANNEL_SERVICE.useCoupon(channelId, couponId).enqueue(new ApiListener<List<FollowFeedCouponModel>>() {
            @Override
            public void onApiNotSuccess(ErrorModel errorModel, int apiStatus) {
                try {
                    String message = errorModel.getMessage();
                    // A blank message shows no dialog.
                    if (!StringUtils.isBlank(message)) {
                        FollowFeedCouponSettingActivity.this.layout.showDialog(message, new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, true);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkError() {
                // Hands the layout a retry action that re-sends the same request for the same coupon.
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        useCoupon(couponId);
                    }
                });
            }

            @Override
            public void onApiSuccess(List<FollowFeedCouponModel> models) {
                presenter.setData(models);
            }
        });
    }

    /**
     * Returns true as soon as any loaded coupon has status using; an empty list gives false.
     */
    private boolean usingCoupon() {
        for (FollowFeedCouponModel followFeedCouponModel : adapter.items) {
            if (followFeedCouponModel.getStatus() == FollowFeedCouponModel.Status.using) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the extra is absent, and that value is then used for both the load
        // and the use requests.
        channelId = getIntent().getLongExtra(EXTRA_CHANNEL_ID, -1);
        adapter = new FollowerFeedCouponListAdapter();
        // The adapter must exist first because the presenter is built around it and fills it.
        presenter = new FollowerFeedCouponListPresenterImpl(channelId, layout, adapter);
        presenter.fetch();
    }

    /**
     * Handler, by greenrobot EventBus naming, for the UIEvent a coupon row posts on click; it
     * allows only one coupon in use at a time by checking the current list before offering to use
     * another.
     */
    public void onEventMainThread(final FollowerFeedCouponListAdapter.UIEvent uiEvent) {
        if (usingCoupon()) {
            layout.showDialog(getString(R.string.message_follow_feed_coupon_already_using), new Runnable() {
                @Override
                public void run() {

                }
            }, true);
        } else {
            // The first action logs A_408 and sends the request for the clicked id; the second
            // only logs A_409.
            layout.showDialog(getString(R.string.message_follow_feed_coupon_using), new Runnable() {
                        @Override
                        public void run() {
                            actionlog(IulogConsts.Action.A_408);
                            useCoupon(uiEvent.id);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            actionlog(IulogConsts.Action.A_409);
                        }
                    }
                    , true);
        }


    }


}
