/*
 * Builds the report-type screen and wires its two option rows. Each row logs an action and posts
 * an event over EventBus: AbuseReportEvent for the harmful row and RightInfringementReportEvent
 * for the rights row, both handled by AbuseReportTypeActivity. The null checks skip wiring for any
 * row that is absent from the layout.
 */
package com.kakao.channel.article;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.base.annotation.LayoutId;
import com.kakao.channel.R;
import com.kakao.channel.article.event.AbuseReportEvent;
import com.kakao.channel.article.event.RightInfringementReportEvent;
import com.kakao.channel.common.constant.IulogConsts;
import com.kakao.channel.ui.activity.ToolbarBaseLayout;

import de.greenrobot.event.EventBus;

@LayoutId(R.layout.abuse_report_type_activity)
public class AbuseReportTypeLayout extends ToolbarBaseLayout {
    private LayoutListener listener;

    public AbuseReportTypeLayout(Activity activity) {
        super(activity);
        initialize();
    }

    private void initialize() {
        LinearLayout rlHarmful = (LinearLayout) findViewById(R.id.rl_abuse_type1);
        if (rlHarmful != null) {
            rlHarmful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is logged before posting, so it is recorded even if no subscriber
                    // handles the event.
                    actionlog(IulogConsts.Action.A_416);
                    EventBus.getDefault().post(new AbuseReportEvent());
                }
            });
        }

        LinearLayout rlRightsAbuse = (LinearLayout) findViewById(R.id.rl_abuse_type2);
        if (rlRightsAbuse != null) {
            rlRightsAbuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionlog(IulogConsts.Action.A_417);
                    EventBus.getDefault().post(new RightInfringementReportEvent());
                }
            });
        }
    }

    public void setLayoutListener(LayoutListener listener) {
        this.listener = listener;
    }

    public interface LayoutListener {
        void onGoToAbuseReport(String target);
    }
}
