/*
 * Shows a download's progress using a layout inflated into this frame when it is constructed.
 * Callers push byte counts through setProgress, which clamps them, turns them into a whole percent
 * and a megabyte label, and writes these to a progress bar and two text views. Those child views
 * are looked up on the first update and cached; if any is missing, the update is logged and
 * dropped. A cancel button in the same layout forwards clicks to a listener registered through
 * setOnCancelClickListener.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kakao.base.log.Logger;
import com.kakao.channel.R;

public class DetailDownloadProgressBar extends FrameLayout {
    /**
     * Bytes per megabyte, used to turn both byte counts into the "x.xx / y.yyMB" label.
     */
    private static final int PER_MEGA_BYTES = 1048576; //1024 * 1024
    private ProgressBar progressbar;
    private TextView downloadInfoText;
    private TextView downloadPercentText;
    private long totalDownloadSize;
    private long currentDownloadSize;
    /**
     * Megabyte value of totalDownloadSize, recomputed only when setProgress receives a different
     * total.
     */
    private float totalDownloadSizeMB;
    private OnCancelClickListener cancelListener;

    public DetailDownloadProgressBar(Context context) {
        super(context);
        initialize();
    }

    public DetailDownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color goes to the first child view rather than to this frame; before any child
        // exists the call does nothing.
        View v = getChildAt(0);
        if (v != null) {
            v.setBackgroundColor(color);
        }
    }

    private void initialize() {
        inflate(getContext(), R.layout.download_progress, this);
    }

    public void setOnCancelClickListener(final OnCancelClickListener listener) {
        cancelListener = listener;
        // The click handler reads the field at click time, so calling this again with another
        // listener replaces the target without needing a new handler.
        findViewById(R.id.download_cancel_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onCancelClicked();
                        }
                    }
                });
    }

    public void setProgress(long currentDownloadSize, long totalDownloadSize) {
        // Only a changed total triggers the float division; repeated updates with the same total
        // reuse the cached megabyte value.
        if (this.totalDownloadSize != totalDownloadSize) {
            this.totalDownloadSize = totalDownloadSize;
            this.totalDownloadSizeMB = totalDownloadSize / (float) PER_MEGA_BYTES;
        }
        this.currentDownloadSize = currentDownloadSize;
        // Clamping keeps the percent and label from running past the total, e.g. 12 MB reported
        // against a 10 MB total shows "100%" and "10.00 / 10.00MB".
        if (currentDownloadSize > this.totalDownloadSize) {
            this.currentDownloadSize = this.totalDownloadSize;
        }

        if (progressbar == null) {
            progressbar = (ProgressBar) findViewById(R.id.download_progress_bar);
        }

        if (downloadInfoText == null) {
            downloadInfoText = (TextView) findViewById(R.id.download_info_text);
        }

        if (downloadPercentText == null) {
            downloadPercentText = (TextView) findViewById(R.id.download_percent_text);
        }

        // The clamped sizes are already stored at this point, so a later call after attachment
        // shows correct values.
        if (progressbar == null || downloadInfoText == null || downloadPercentText == null) {
            Logger.e("does not attached to window yet.");
            return;
        }

        // A zero total would divide by zero below, so fixed zero values are shown instead.
        if (this.totalDownloadSize == 0) {
            progressbar.setProgress(0);
            downloadPercentText.setText("0%");
            downloadInfoText.setText("0.00 / 0.00MB");
            return;
        }

        // Multiplying in long before dividing keeps large sizes from overflowing; e.g. 3,145,728
        // of 10,485,760 bytes gives 314,572,800 / 10,485,760 = 30, shown as "30%" and "3.00 /
        // 10.00MB".
        int progress = (int) (this.currentDownloadSize * 100L / this.totalDownloadSize);
        if (progress > 100) {
            progress = 100;
        }

        progressbar.setProgress(progress);
        downloadPercentText.setText(String.format("%d%%", progress));
        downloadInfoText.setText(String.format("%.2f / %.2fMB",
                this.currentDownloadSize / (float) PER_MEGA_BYTES, totalDownloadSizeMB));

    }

    public void setTopDividerVisible(boolean visible) {
        // The divider is optional in the layout; without it, the call does nothing.
        View v = findViewById(R.id.top_divider);
        if (v != null) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public interface OnCancelClickListener {
        void onCancelClicked();
    }
}
