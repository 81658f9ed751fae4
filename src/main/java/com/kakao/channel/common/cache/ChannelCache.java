/*
 * Process-wide cache of member lists keyed by CacheKey, plus a channel id to display name lookup
 * that is filled as a side effect of storing MY_CHANNELS. Both maps are static, so every instance,
 * including the lazily created singleton, sees the same data.
 */
package com.kakao.channel.common.cache;

import com.kakao.channel.common.model.Member;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelCache {

    private static volatile ChannelCache instance = null;
    public static final Map<CacheKey, List<Member>> cache = new ConcurrentHashMap<>();
    public static final Map<Long, String> nameMap = new ConcurrentHashMap<>();
    public enum CacheKey {
        MY_CHANNELS
    }

    public static ChannelCache getInstance() {
        //Double checked locking
        if (instance == null) {
            synchronized (ChannelCache.class) {
                if (instance == null) {
                    instance = new ChannelCache();
                }
            }
        }
        return instance;
    }

    public List<Member> get(CacheKey key){
        synchronized (cache){
            return cache.get(key);
        }
    }

    public String getChannelName(Long id) {
        return nameMap.get(id);
    }

    /**
     * Stores the list, then for MY_CHANNELS copies each member's channel id and display name into
     * nameMap; names from earlier lists stay until the same id is written again.
     */
    public void put(CacheKey key, List<Member> value){
        synchronized (cache){
            cache.put(key, value);
            if (key == CacheKey.MY_CHANNELS) {
                for (Member member : value) {
                    nameMap.put(member.getChannel().getId(), member.getChannel().getDisplayName());
                }
            }
        }
    }
}
