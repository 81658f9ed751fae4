/*
 * Three one-shot tooltip switches that the header bind clears after showing.
 */
package com.kakao.channel.home;

public class HomeTooltipFlag {
    protected boolean showTooltipForProfile;
    protected boolean showTooltipForChannelInfo;
    protected boolean showTooltipForChannelStat;
}
