/*
 * Connects the edit screen's view to the ExtraInfoHandler chosen by type. The activity constructs
 * it, calls setExtraData to build the handler from the type and JSON, then calls init. init either
 * closes the activity or lets the handler set up the view, and saveExtraInfo forwards the typed
 * text to the handler together with the activity.
 */
package com.kakao.channel.account.extra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.kakao.channel.R;
import com.kakao.channel.account.PlusUserModel;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;

public class ModifyExtraInfoPresenter implements ModifyExtraInfoContract.Presenter {

    private Activity activity;
    private ModifyExtraInfoContract.View view;

    private int infoType;
    private ExtraInfoHandler extraInfoHandler;

    /**
     * Registers itself on the view right away so the layout's save click can reach it.
     */
    public ModifyExtraInfoPresenter(Activity activity, ModifyExtraInfoContract.View view, int type) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
        this.infoType = type;
    }

    private void save(String phone, String emailAddress) {

        Api.CHANNEL_SERVICE.putUserInfo(phone, emailAddress).enqueue(new ApiListener<PlusUserModel>() {
            @Override
            public void onApiSuccess(PlusUserModel plusUserModel) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Toast.makeText(activity, activity.getString(R.string.label_save_complete), Toast.LENGTH_SHORT).show();

                Intent intent = activity.getIntent();

                String extraInfo = null;
                switch (infoType) {
                    case ModifyExtraInfoActivity.TYPE_EXTRA_PHONE: extraInfo = plusUserModel.getSecondaryPhone(); break;
                    case ModifyExtraInfoActivity.TYPE_EXTRA_EMAIL: extraInfo = plusUserModel.getSecondaryEmail(); break;
                }

                intent.putExtra(ModifyExtraInfoActivity.EXTRA_ACCOUNT_INFO, extraInfo);
                activity.setResult(Activity.RESULT_OK, intent);
            }

        });
    }

    @Override
    public void end() {

    }

    @Override
    public void init() {

        // Closes the screen when the type is unknown or setExtraData produced no handler. For
        // example, a missing type extra gives -1, the factory returns null, and the activity
        // finishes.
        if(infoType == ModifyExtraInfoActivity.TYPE_EXTRA_NONE || extraInfoHandler == null) {
            activity.finish();
            return;
        }

        extraInfoHandler.initView(view);
    }

    @Override
    public void saveExtraInfo(String data) {
        // Expects a handler to exist; init has already finished the activity when none was built.
        extraInfoHandler.saveExtraInfo(data, activity);
    }

    @Override
    public void setExtraData(String data) {
        // Must be called before init, which reads the handler; a later call replaces the earlier
        // handler.
        this.extraInfoHandler = ExtraInfoHandlerFactory.build(infoType, data);
    }

}
