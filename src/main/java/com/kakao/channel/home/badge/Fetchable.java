package com.kakao.channel.home.badge;

/**
 * A business badge component which has managed their badge status configuration.
 */
public interface Fetchable {

    /**
     * Returns nothing, so any result surfaces only through side effects.
     */
    void fetch();
}
