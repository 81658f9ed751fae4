/*
 * Shows and removes anchored text tooltips through the tooltip library, identified by the integer
 * ids declared here. The ids must stay distinct so that removeTooltip affects only the intended
 * tooltip.
 */
package com.kakao.channel.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kakao.channel.R;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltipUtils {

    public static final int TOOLTIP_ID_UPDATE_PROFILE = 101;
    public static final int TOOLTIP_ID_STORY_LINK = 102;
    public static final int TOOLTIP_ID_UPDATE_CHANNEL_INFO = 103;
    public static final int TOOLTIP_ID_NOTIFICATION_PINNED_ITEM = 104;
    public static final int TOOLTIP_ID_NOTIFICATION_MEDIA_ITEM_DRAGGABLE = 105;
    public static final int TOOLTIP_ID_EVENT_ARTICLE_GUIDE = 106;
    public static final int TOOLTIP_ID_CHANNEL_STAT = 107;

    public static void removeTooltip(Context context, int tooltipViewId) {
        Tooltip.remove(context, tooltipViewId);
    }

    public static void removeTooltipAll(Context context) {
        Tooltip.removeAll(context);
    }

    /**
     * Uses the default TooltipStyle.
     */
    public static void showTooltip(Activity activity, int tooltipViewId, View anchorView, Tooltip.Gravity gravity, int stringId) {
        showTooltip(activity, tooltipViewId, anchorView, gravity, stringId, R.style.TooltipStyle);
    }

    public static void showTooltip(Activity activity, int tooltipViewId, View anchorView, Tooltip.Gravity gravity, int stringId, int styleId) {
        // No tooltip is attached to an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }

        // Closes on a touch inside or outside without consuming it, or after 5000 ms. It appears
        // after 300 ms with an 800 ms activation delay, an arrow and no overlay.
        Tooltip.make(activity,
                new Tooltip.Builder(tooltipViewId)
                        .anchor(anchorView, gravity)
                        .closePolicy(new Tooltip.ClosePolicy().insidePolicy(true, false).outsidePolicy(true, false), 5000)
                        .activateDelay(800)
                        .showDelay(300)
                        .actionBarSize(100)
                        .text(activity.getResources(), stringId)
                        .withArrow(true)
                        .withOverlay(false)
                        .withStyleId(styleId)
                        .build()
        ).show();
    }
}
