package com.kakao.story.video;

public final class R {
    private R() {
        // hide
    }
}
