/*
 * Screen tab that loads the signed-in user's profile from the channel service and fills the name,
 * account, phone, secondary email and secondary phone views with it. fetch runs when the view is
 * created and again whenever the pager reports the page visible, and a one-second guard stops
 * overlapping requests. The last fetched model is kept so the two extra-info buttons can serialize
 * it to JSON and pass it to ModifyExtraInfoActivity. That activity's result comes back through
 * onActivityResult and updates the matching text view directly, without a refetch.
 */
package com.kakao.channel.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.ScreenTabType;
import com.kakao.base.annotation.Subscribe;
import com.kakao.base.application.ApplicationHelper;
import com.kakao.base.layout.DialogHelper;
import com.kakao.base.log.Logger;
import com.kakao.channel.R;
import com.kakao.channel.account.extra.ModifyExtraInfoActivity;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.Consts;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.glide.GlideApp;
import com.kakao.channel.common.log.ActionLogger;
import com.kakao.channel.common.model.ErrorModel;
import com.kakao.channel.common.preferences.AccountPreference;
import com.kakao.channel.ui.activity.BaseFragment;
import com.kakao.channel.ui.activity.ViewPagerLifecycled;
import com.kakao.channel.util.ActivityUtils;
import com.kakao.digital_item.utils.NotificationUtil;

import java.util.Date;

@ScreenTabType(actionId = IulogConsts.Action.A_248, id = IulogConsts.TypeConsts.pi)
@Layout(AccountInfoLayout.class)
@Subscribe(subscribe = false)
public class AccountInfoFragment extends BaseFragment<AccountInfoLayout> {
    /**
     * Request codes sent with ModifyExtraInfoActivity launches; onActivityResult uses them to
     * route the returned value to the secondary phone view or the email view.
     */
    public static final int REQUEST_CODE_EXTRA_PHONE_INFO = 20;
    public static final int REQUEST_CODE_EXTRA_EMAIL_INFO = 10;
    String lastPhoneNumber = "";
    String lastEmail = "";
    /**
     * Minimum gap in milliseconds before a new fetch may start while another is still in flight.
     */
    private static final long FETCHABLE_TIME = 1000;
    /**
     * Latest successful response, null until the first fetch succeeds; the extra-info buttons
     * serialize it.
     */
    private PlusUserModel plusUserModel;
    private long lastFetchTime = -1;
    /**
     * Set when a request is enqueued and cleared in afterApiResult; together with lastFetchTime it
     * throttles fetch.
     */
    boolean isFetching = false;

    /**
     * Does nothing before the layout exists. Otherwise it skips only when a request is in flight
     * and started less than FETCHABLE_TIME ago: a fetch started at 5000 ms blocks a call at 5600
     * ms (gap 600) but not one at 6200 ms (gap 1200).
     */
    private void fetch() {
        if (this.layout != null) {
            Date date = new Date();
            long currentTime = date.getTime();

            if (isFetching && FETCHABLE_TIME > currentTime - lastFetchTime) {
                return;
            }

            lastFetchTime = currentTime;
            isFetching = true;

            layout.progress();
            Api.CHANNEL_SERVICE.getUserInfo().enqueue(new ApiListener<PlusUserModel>() {
                @Override
                public void afterApiResult() {
                    layout.cancelProgress();
                    isFetching = false;
                }

                @Override
                public void onApiNotSuccess(ErrorModel errorModel, int status) {
                    try {
                        // Any exception while building the error dialog is logged and dropped
                        // rather than thrown out of the callback.
                        layout.showDialog(errorModel.getMessage(), null, false);
                    } catch (Throwable th) {
                        Logger.e(th);
                    }
                }

                @Override
                public void onNetworkError() {
                    // Offers a retry action that simply calls fetch again, under the same
                    // throttle.
                    layout.onNetworkError(new Runnable() {
                        @Override
                        public void run() {
                            fetch();
                        }
                    });
                }

                @Override
                public void onApiSuccess(final PlusUserModel model) {
                    // The model and its secondary values are cached first, because the extra-info
                    // buttons later serialize plusUserModel.
                    plusUserModel = model;
                    lastEmail = model.getSecondaryEmail();
                    lastPhoneNumber = model.getSecondaryPhone();

                    layout.getName().setText(model.getName() != null ? model.getName() : "");
                    // The account line comes from the stored account preference, not from this
                    // response.
                    layout.getAccount().setText(AccountPreference.getInstance().getAccountModel().getEmail());
                    layout.getPhone().setText(model.getPhone() != null ? model.getPhone() : "");

                    // Null secondary values become empty strings, which the typeface helper shows
                    // in normal weight; a present value is shown bold.
                    String _email = model.getSecondaryEmail() != null ? model.getSecondaryEmail() : "";
                    setAdditionalInfoTextTypeface(_email, layout.getEmail());
                    layout.getEmail().setText(_email);
                    String _phone = model.getSecondaryPhone() != null ? model.getSecondaryPhone() : "";
                    setAdditionalInfoTextTypeface(_phone, layout.getPhone2());
                    layout.getPhone2().setText(_phone);

                    GlideApp.with(AccountInfoFragment.this)
                            .load(model.getPersonalProfile().getProfileThumbnailUrl())
                            .apply(Consts.PROFILE_THUMBNAIL_OPTIONS)
                            .into(layout.getProfile());

                }
            });
        }
    }

    // 추가적으로 입력한 수단에 대한 Typeface
    private void setAdditionalInfoTextTypeface(String s, TextView v) {
        // TextUtils.isEmpty treats both null and the empty string as empty, so a value cleared
        // through onActivityResult also resets the view to normal weight.
        if(!TextUtils.isEmpty(s)){
            v.setTypeface(null, Typeface.BOLD);
        }else {
            v.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results leave the views untouched. An OK result writes the returned extra.info
        // string and its weight into one view, while plusUserModel keeps the previously fetched
        // values until the next fetch.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_EXTRA_PHONE_INFO) {
                String extraPhoneNumber = data.getStringExtra("extra.info");

                TextView textView = layout.getPhone2();
                setAdditionalInfoTextTypeface(extraPhoneNumber, textView);
                textView.setText(extraPhoneNumber);

                return;
            }

            if(requestCode == REQUEST_CODE_EXTRA_EMAIL_INFO) {
                String extraEmail = data.getStringExtra("extra.info");

                TextView textView = layout.getEmail();
                setAdditionalInfoTextTypeface(extraEmail, textView);
                textView.setText(extraEmail);

                return;
            }
        }
    }

    @Override
    public void onPageVisible(ViewPagerLifecycled.CallerMethod method) {
        super.onPageVisible(method);

        // Reloads each time the tab becomes visible; if a request from onViewCreated is still in
        // flight and less than a second old, the throttle skips this one.
        fetch();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layout.getModifyPhoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 전화번호 변경 버튼
                // Action: 전화번호변경
                actionlog(IulogConsts.Action.A_278);
                startActivity(MasterPhoneNumberChangeActivity.getIntent(getActivity()));
            }
        });

        layout.getSubmitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 로그아웃 버튼
                DialogHelper.logout(getActivity());
            }
        });

        layout.getModifyExtraPhoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionlog(IulogConsts.Action.A_325);

                // The model goes to ModifyExtraInfoActivity as JSON with mode 0, and the result
                // returns under REQUEST_CODE_EXTRA_PHONE_INFO.
                Gson gson = new Gson();
                String json = gson.toJson(plusUserModel);

                // When offline, only a toast is shown and nothing is launched.
                if (!ApplicationHelper.getInstance().isNetworkOnline()) {
                    NotificationUtil.showToastMessage(GlobalApplication.getGlobalApplicationContext().getString(R.string.error_message_for_network_is_unavailable));
                    return;
                }

                Intent intent = ModifyExtraInfoActivity.getIntent(getContext(), 0, json);
                ActivityUtils.startActivityForResult(getActivity(), intent, REQUEST_CODE_EXTRA_PHONE_INFO, "activity_transition_common");
            }
        });

        layout.getModifyExtraEmailButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionlog(IulogConsts.Action.A_324);

                // Same flow as the secondary phone button, but with mode 1 and
                // REQUEST_CODE_EXTRA_EMAIL_INFO, so the result lands in the email view.
                Gson gson = new Gson();
                String json = gson.toJson(plusUserModel);

                if (!ApplicationHelper.getInstance().isNetworkOnline()) {
                    NotificationUtil.showToastMessage(GlobalApplication.getGlobalApplicationContext().getString(R.string.error_message_for_network_is_unavailable));
                    return;
                }

                Intent intent = ModifyExtraInfoActivity.getIntent(getContext(), 1, json);
                ActivityUtils.startActivityForResult(getActivity(), intent, REQUEST_CODE_EXTRA_EMAIL_INFO, "activity_transition_common");
            }
        });

        layout.getProfile().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile image cannot be edited here; tapping it only logs the action and
                // shows a long toast.
                actionlog("프로필사진");

                Toast.makeText(getActivity(), "스토리 앱에서 변경해주세요", Toast.LENGTH_LONG).show();
            }
        });

        ActionLogger.injectAction(layout);

        fetch();
    }
}
