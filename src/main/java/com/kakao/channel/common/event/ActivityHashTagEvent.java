/*
 * Holder with public fields indexCusor, latestHashtag and inputText, and no behavior.
 */
package com.kakao.channel.common.event;

public class ActivityHashTagEvent {

    public int indexCusor;
    public String[] latestHashtag;
    public String inputText;
}
