/*
 * Hosts the screen for editing one extra account detail. Callers build the launch intent with
 * getIntent(context, type, data). onCreate reads the type and JSON back, wires a
 * ModifyExtraInfoPresenter to the layout and picks the tracked screen id from the type. The chosen
 * handler later sets RESULT_OK with the saved value under EXTRA_ACCOUNT_INFO.
 */
package com.kakao.channel.account.extra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.log.TrackableScreen;
import com.kakao.channel.ui.activity.ToolbarBaseOptionMenuHandleActivity;

@Layout(ModifyExtraInfoLayout.class)
@Screens({
        @Screen(id = IulogConsts.Screen.IM, isVirtual = true),
        @Screen(id = IulogConsts.Screen.IP, isVirtual = true)
})
public class ModifyExtraInfoActivity extends ToolbarBaseOptionMenuHandleActivity<ModifyExtraInfoLayout> {

    // These keys are private, so the extras are written only by getIntent and read only in
    // onCreate.
    private static final String EXTRA_INFO_TYPE = "extra.info.type";
    private static final String EXTRA_INFO_DATA = "extra.info.data";

    public static Intent getIntent(Context context, int type, String data) {
        return new Intent(context, ModifyExtraInfoActivity.class)
                .putExtra(EXTRA_INFO_TYPE, type)
                .putExtra(EXTRA_INFO_DATA, data);
    }

    // TYPE_EXTRA_NONE is the fallback when the type extra is absent; no handler exists for it.
    public static final int TYPE_EXTRA_NONE = -1;
    public static final int TYPE_EXTRA_PHONE = 0;
    public static final int TYPE_EXTRA_EMAIL = 1;

    public static final String EXTRA_ACCOUNT_INFO = "extra.info";

    private String screenId;

    ModifyExtraInfoContract.Presenter presenter;

    @Override
    public TrackableScreen getCurrentScreen() {
        return getScreen(screenId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        int type = intent.getIntExtra(EXTRA_INFO_TYPE, TYPE_EXTRA_NONE);
        // Constructing the presenter registers it on the layout. setExtraData must run before
        // init, because init closes the activity when no handler was built.
        presenter = new ModifyExtraInfoPresenter(this, layout, type);
        presenter.setExtraData(intent.getStringExtra(EXTRA_INFO_DATA));
        presenter.init();

        setOptionsMenuListener(layout);

        // Every type other than phone, including TYPE_EXTRA_NONE, is tracked as the IM screen.
        if (type == TYPE_EXTRA_PHONE) {
            screenId = IulogConsts.Screen.IP.name();
        } else {
            screenId = IulogConsts.Screen.IM.name();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.end();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent matters because the handlers attach their result extra to
        // getIntent().
        setIntent(intent);
    }

}
