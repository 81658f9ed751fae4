/*
 * Event naming the tab whose list just lost a respondent.
 */
package com.kakao.channel.article.respondent;

public class RespondentRemoveEvent{
    public RespondentTabItem tab;

    public RespondentRemoveEvent(RespondentTabItem tab) {
        this.tab = tab;
    }
}
