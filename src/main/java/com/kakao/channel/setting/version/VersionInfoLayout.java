/*
 * Renders the version screen and forwards taps on the title row to the presenter. A short click
 * asks the presenter to update and logs the action. A long click asks for version details.
 * update() switches the status text and the arrow depending on whether an update applies, then
 * always writes the installed version below.
 */
package com.kakao.channel.setting.version;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.kakao.base.annotation.ActionCode;
import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

@LayoutId(R.layout.version_info_activity)
public class VersionInfoLayout extends ToolbarBaseLayout implements VersionInfoContract.View {

    /**
     * This is set through setPresenter; it must be set before the row is tapped, since both click
     * handlers dereference it.
     */
    VersionInfoContract.Presenter presenter;

    @BindView(R.id.tv_current_version_status_title)
    TextView tvCurrentVersionStatus;

    @BindView(R.id.current_version)
    TextView tvCurrentVersion;

    @BindView(R.id.arrow)
    View arrow;

    @ActionCode(IulogConsts.Action.A_323)
    @BindView(R.id.ll_message_title)
    View title;


    public VersionInfoLayout(Activity activity) {
        super(activity);
    }

    @OnClick(R.id.ll_message_title)
    public void onClick() {
        // The presenter decides whether anything happens; it only acts when the update flag is
        // set.
        presenter.update();
        actionlog(IulogConsts.Action.A_323);
    }

    @OnLongClick(R.id.ll_message_title)
    public boolean onLongClick() {
        presenter.onShowVersionDetail();
        // Returning true consumes the long press, so Android does not also fire the click handler.
        return true;
    }

    @Override
    public void update(boolean updatable, String currentVer, String recentVer) {
        if (updatable) {
            // The recent_version string is a format whose placeholder receives recentVer.
            String updatableVersion = String.format(
                    getContext().getString(R.string.recent_version), recentVer);
            tvCurrentVersionStatus.setText(updatableVersion);
            arrow.setVisibility(View.VISIBLE);
        } else {
            tvCurrentVersionStatus.setText(getContext().getString(R.string.label_current_version_status));
            arrow.setVisibility(View.GONE);
        }

        // This runs in both branches, so the installed version is always shown.
        String buildVersion = String.format(
                getContext().getString(R.string.current_version), currentVer);
        tvCurrentVersion.setText(buildVersion);
    }

    @Override
    public void setPresenter(VersionInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
