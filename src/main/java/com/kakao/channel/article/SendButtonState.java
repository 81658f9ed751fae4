/*
 * Event carrying whether the report send item should be enabled, posted by RightsAbuseReportLayout
 * and applied by RightsAbuseReportActivity.
 */
package com.kakao.channel.article;

import com.kakao.channel.common.event.Event;

public class SendButtonState extends Event{
    public boolean isEnabled;
}
