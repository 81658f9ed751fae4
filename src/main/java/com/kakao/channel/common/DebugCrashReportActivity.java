package com.kakao.channel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kakao.channel.R;

/**
 * Shows a crash or log report that CrashHandlerImpl hands over.
 */
public class DebugCrashReportActivity extends Activity {
    private static final String EXTRA_REPORT = "report";
    private static final String EXTRA_CRASH = "crash";

    /**
     * @param crash whether the report is of a crash rather than a log line; it picks the title
     */
    public static Intent getIntent(Context context, String report, boolean crash) {
        return new Intent(context, DebugCrashReportActivity.class)
                .putExtra(EXTRA_REPORT, report)
                .putExtra(EXTRA_CRASH, crash)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra(EXTRA_CRASH, false) ? R.string.title_crash_report : R.string.title_log_report);
        TextView report = new TextView(this);
        report.setTextIsSelectable(true);
        report.setText(getIntent().getStringExtra(EXTRA_REPORT));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(report);
        setContentView(scrollView);
    }
}
