/*
 * Shared contract that lets scrap rows switch which holder draws a ScrapModel.
 */
package com.kakao.channel.home.feed;

import com.kakao.channel.home.ScrapModel;

public interface ScrapView {
    void updateScrap(ScrapModel scrap);
}
