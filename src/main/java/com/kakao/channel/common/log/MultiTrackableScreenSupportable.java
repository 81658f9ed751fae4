/*
 * Lets one owner hold several trackable screens, looked up by id, with one marked current.
 */
package com.kakao.channel.common.log;

public interface MultiTrackableScreenSupportable {

    TrackableScreen getScreen(String screenId);
    TrackableScreen getCurrentScreen();
    void setCurrentScreen(TrackableScreen trackableScreen);
}
