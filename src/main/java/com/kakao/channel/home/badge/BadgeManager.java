/*
 * Keeps one process-wide map from badge keys to on/off flags, plus a set of listeners that hear
 * about each update. updateBadgeStatus stores a flag and then calls every registered listener with
 * that key. Readers can ask about one key, or ask whether any flag is on. clearBadgeStatus empties
 * both the flags and the listeners, so listeners must register again after it.
 */
package com.kakao.channel.home.badge;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A badge configuration feature.
 */
public class BadgeManager {

    /**
     * A key that was never stored reads as false rather than null, so getBadgeStatus can unbox the
     * result without a NullPointerException.
     */
    private final Map<String, Boolean> badgeCacheMap = new HashMap<String, Boolean>() {
        @Override
        public Boolean get(Object key) {
            if (containsKey(key)) {
                return super.get(key);
            }
            return false;
        }
    };
    /**
     * Because this set is backed by a ConcurrentHashMap, a listener added while updateBadgeStatus
     * is iterating does not cause a ConcurrentModificationException. A duplicate listener is kept
     * only once.
     */
    private final Set<OnBadgeStatusChangeListener> badgeStatusFetchListenerSet = Collections.newSetFromMap(
            new ConcurrentHashMap<OnBadgeStatusChangeListener, Boolean>());

    public static BadgeManager getInstance() {
        return BadgeManager.LazyHolder.INSTANCE;
    }

    private BadgeManager() {
    }

    public void clearBadgeStatus() {
        badgeCacheMap.clear();
        badgeStatusFetchListenerSet.clear();
    }

    public boolean getBadgeStatus(String badgeKey) {
        return badgeCacheMap.get(badgeKey);
    }

    public boolean isBadgeEnabled() {
        boolean badgeEnabled = false;
        // ORs every stored flag together, so one true entry makes the result true; with no entries
        // the result stays false.
        for (boolean isEnabled : badgeCacheMap.values()) {
            badgeEnabled |= isEnabled;
        }
        return badgeEnabled;
    }

    public void registerBadgeStatusChangeListener(OnBadgeStatusChangeListener listener) {
        badgeStatusFetchListenerSet.add(listener);
    }

    public void updateBadgeStatus(String badgeKey, boolean isEnabled) {
        badgeCacheMap.put(badgeKey, isEnabled);
        // Listeners are notified even when the stored value did not change, each with the single
        // key just written.
        for (OnBadgeStatusChangeListener listener : badgeStatusFetchListenerSet) {
            listener.onBadgeStatusChanged(badgeKey);
        }
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class LazyHolder {

        static final BadgeManager INSTANCE = new BadgeManager();
    }
}
