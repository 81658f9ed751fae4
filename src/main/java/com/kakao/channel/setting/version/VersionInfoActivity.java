/*
 * Compares the installed app version with the newest release fetched from the server, and opens
 * the market detail page on tap when an update applies. The activity is the presenter for its own
 * layout. onCreate hands the layout this presenter, reads the installed version, then starts the
 * fetch. The fetch result sets the updatable flag, which drives the view's text and gates the
 * later tap in update().
 */
package com.kakao.channel.setting.version;

import android.os.Bundle;

import com.kakao.base.annotation.Layout;
import com.kakao.base.annotation.Screen;
import com.kakao.base.annotation.Screens;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.application.GlobalApplication;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.common.util.IntentUtils;
import com.kakao.channel.ui.activity.ToolbarBaseActivity;

@Layout(VersionInfoLayout.class)
@Screens(@Screen(id = IulogConsts.Screen.VE))
public class VersionInfoActivity extends ToolbarBaseActivity<VersionInfoLayout> implements VersionInfoContract.Presenter {

    private String currentVer;
    private VersionInfoContract.View view;
    private boolean updatable;


    /**
     * A progress indicator is shown until afterApiResult cancels it.
     */
    private void fetch() {
        layout.progress();
        Api.CHANNEL_SERVICE.getReleaseVersion("android").enqueue(new ApiListener<VersionInfo>() {
            @Override
            public void afterApiResult() {
                layout.cancelProgress();
            }

            @Override
            public void onNetworkError() {
                layout.onNetworkError(new Runnable() {
                    @Override
                    public void run() {
                        // Retrying calls fetch again, so the progress indicator is shown once
                        // more.
                        fetch();
                    }
                });
            }

            @Override
            public void onApiSuccess(VersionInfo versionInfo) {
                // Until this runs, updatable stays false, so a tap before the response does
                // nothing.
                updatable = StringUtils.isUpToDate(currentVer, versionInfo.getRecentVersion());
                view.update(updatable, currentVer, versionInfo.getRecentVersion());
            }
        });
    }

    @Override
    public void init() {
        currentVer = GlobalApplication.getGlobalApplicationContext().getVersionName();
    }

    @Override
    public void end() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be assigned before fetch(), because onApiSuccess calls view.update.
        view = layout;
        view.setPresenter(this);
        // init() runs before fetch() so that currentVer is set when the comparison runs.
        init();
        fetch();
    }

    @Override
    public void onShowVersionDetail() {

    }

    @Override
    public void update() {
        if (updatable) {
            startActivity(IntentUtils.getPackageMarketDetailIntent());
        }
    }
}
