/*
 * Loads a channel's settings profile, hands it to the view, lets the user edit each of the four
 * entries on a separate input screen, and submits them together. init fetches the profile. View
 * clicks call one of the edit methods, which starts an input activity with a request code, and
 * onActivityResult maps that code back to the matching view setter. onNext normalizes the site,
 * sends all four values, and finishes the activity on success. end drops the activity and view
 * references.
 */
package com.kakao.channel.info;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;

import com.kakao.channel.R;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.api.ApiListenerModel;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.event.ActivityScreenEvent;
import com.kakao.channel.common.log.ScreenLogger;
import com.kakao.channel.util.ActivityUtils;

import de.greenrobot.event.EventBus;

public class ChannelNoteInfoPresenter implements ChannelNoteInfoContract.Presenter {

    Activity activity;
    long channelId;
    ChannelNoteInfoContract.View view;

    /**
     * Each request code ties a started editor to the field its result updates in onActivityResult,
     * so the four codes must stay distinct.
     */
    static final int REQUEST_CODE_WEB_URL = 1000;
    static final int REQUEST_CODE_EMAIL = 1010;
    static final int REQUEST_CODE_ADDRESS = 1020;
    static final int REQUEST_CODE_TEL = 1050;

    public ChannelNoteInfoPresenter(Activity activity, long channelId, ChannelNoteInfoContract.View view) {
        this.activity = activity;
        this.channelId = channelId;
        this.view = view;

        // Registers itself with the view from the constructor, so the view can forward clicks as
        // soon as the presenter exists.
        view.setPresenter(this);
    }

    @Override
    public void init() {
        fetch();
    }

    private void fetch() {
        // afterApiResult cancels the progress indicator; on a network error the view gets a retry
        // action that runs the whole fetch again.
        Api.CHANNEL_SERVICE.getProfileForSettings(channelId).enqueue(new ApiListener<SettingsProfileModel>() {
            @Override
            public void afterApiResult() {
                view.cancelProgress();
            }

            @Override
            public void onNetworkError() {
                view.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(SettingsProfileModel result) {
                setData(result);
            }
        });
    }

    @Override
    public void onNext() {

        // Posts a screen event with a fixed label before the request is built.
        EventBus.getDefault().post(new ActivityScreenEvent("저장"));

        String site = view.getSite();

        if(!TextUtils.isEmpty(site) && !site.matches("https?://.+") ) {
            site = "http://" + site;
        }

        // Sends all four values in one request; the network-error retry reruns onNext, which
        // rereads the view and posts the screen event again.
        Api.CHANNEL_SERVICE.putSettingsChangeChannelNote(
                channelId,
                site,
                view.getTelephone(),
                view.getEmail(),
                view.getAddress()
        ).enqueue(new ApiListenerModel<Void, ChannelInfoNoteErrorModel>(ChannelInfoNoteErrorModel.class) {
            @Override
            public void afterApiResult() {
                view.cancelProgress();
            }

            @Override
            public void onNetworkError() {
                view.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        onNext();
                    }
                });
            }

            // Shows the error model's message in a dialog whose action does nothing. Concatenating
            // with "" still yields a string if the message is null, and an exception while showing
            // is caught.
            @Override
            public void onApiNotSuccess(ChannelInfoNoteErrorModel errorResult, int httpResultCode) {

                try {
                    view.showDialog("" + errorResult.getMessage(), new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onApiSuccess(Void result) {
                // A successful save closes the screen.
                activity.finish();
            }
        });
    }

    public void setData(SettingsProfileModel result) {
        view.fillData(result);
    }

    /**
     * Each editor is seeded with the field's current text rather than the loaded value, so an
     * unsaved earlier edit is what the user sees again.
     */
    @Override
    public void editSite() {
        String site = view.getSite();


        String title = activity.getString(R.string.label_info_website);
        String sectionTitle = activity.getString(R.string.hint_info_website);
        String sectionDescription = activity.getString(R.string.desc_set_extra_info2);
        String hint = activity.getString(R.string.hint_edit_info_website);

        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A152);
        ActivityUtils.startActivityForResult(this.activity,
                SimpleInputFormActivity.getIntent(activity, site, title, sectionTitle, sectionDescription, hint, false),
                REQUEST_CODE_WEB_URL, "activity_transition_common");
    }

    /**
     * Uses the intent builder instead of getIntent, so it can set the phone input type and
     * single-line mode.
     */
    @Override
    public void editTelephone() {
        String telephone = view.getTelephone();

        String title = activity.getString(R.string.label_info_telephone);
        String sectionTitle = activity.getString(R.string.hint_info_telephone);
        String sectionDescription = activity.getString(R.string.desc_set_extra_info2);
        String hint = activity.getString(R.string.hint_edit_info_telephone);

        Intent intent = new SimpleInputFormActivity.IntentBuilder().
                setPrevData(telephone).
                setTitle(title).
                setSectionTitle(sectionTitle).
                setSectionDescription(sectionDescription).
                setHint(hint).
                setMultiLine(false).
                setInputType(InputType.TYPE_CLASS_PHONE).build(activity);

        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A153);

        ActivityUtils.
                startActivityForResult(activity, intent, REQUEST_CODE_TEL, "activity_transition_common");
    }

    @Override
    public void editEmail() {
        String email = view.getEmail();

        String title = activity.getString(R.string.label_info_email);
        String sectionTitle = activity.getString(R.string.hint_info_email);
        String sectionDescription = activity.getString(R.string.desc_set_extra_info2);
        String hint = activity.getString(R.string.hint_edit_info_email);

        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A148);
        ActivityUtils.startActivityForResult(activity,
                SimpleInputFormActivity.getIntent(activity, email, title, sectionTitle, sectionDescription, hint, false),
                REQUEST_CODE_EMAIL, "activity_transition_common");
    }

    @Override
    public void editAddress() {
        String address = view.getAddress();

        String title = activity.getString(R.string.label_info_address);
        String sectionTitle = activity.getString(R.string.hint_info_address);
        String sectionDescription = activity.getString(R.string.desc_set_extra_info2);
        String hint = activity.getString(R.string.hint_edit_info_address);


        ScreenLogger.getInstance().setCurrentScreen(IulogConsts.Screen.A154);
        // The address editor is the only one that gets true and 50 as the trailing getIntent
        // arguments.
        ActivityUtils.startActivityForResult(activity,
                SimpleInputFormActivity.getIntent(activity, address, title, sectionTitle, sectionDescription, hint, true, 50),
                REQUEST_CODE_ADDRESS, "activity_transition_common");

    }

    /**
     * A result that is not OK is ignored and the field stays as it was. An OK result reads the
     * text under "extra_data" and passes it to the setter for its request code; an unknown code
     * does nothing. For example, code 1050 with "12345" sets the telephone field to "12345".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        String result = data.getStringExtra("extra_data");
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                view.setAddress(result);
                break;
            case REQUEST_CODE_EMAIL:
                view.setEmail(result);
                break;
            case REQUEST_CODE_TEL:
                view.setTelephone(result);
                break;
            case REQUEST_CODE_WEB_URL:
                view.setSite(result);
                break;
        }
    }

    /**
     * Releases the activity and the view so the presenter no longer holds them after teardown.
     */
    @Override
    public void end() {
        this.activity = null;
        this.view = null;
    }

    @Override
    public void setInputDataModified(boolean modified) {

    }
}
