package com.kakao.channel.common;

import android.app.Activity;

import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.cache.ChannelCache;
import com.kakao.channel.common.model.Member;
import com.kakao.channel.createchannel.ProfileCreationModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's channels: fetched from the members API into ChannelCache, and read from there.
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    private ChannelHelper() {
    }

    public static ChannelHelper getInstance() {
        return instance;
    }

    /**
     * Fetches the channels; a successful list is cached before the listener sees it.
     */
    public void retrieveChannels(final ApiListener<List<Member>> listener) {
        Api.CHANNEL_SERVICE.getMembers().enqueue(new Callback<List<Member>>() {
            @Override
            public void onResponse(Call<List<Member>> call, Response<List<Member>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ChannelCache.getInstance().put(ChannelCache.CacheKey.MY_CHANNELS, response.body());
                }
                listener.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<List<Member>> call, Throwable t) {
                listener.onFailure(call, t);
            }
        });
    }

    /**
     * @return the cached channels, or null before the first retrieveChannels has succeeded
     */
    public List<Member> list() {
        return ChannelCache.getInstance().get(ChannelCache.CacheKey.MY_CHANNELS);
    }

    /**
     * The number of cached channels the user is master of.
     */
    public int getMasterCount() {
        int count = 0;
        List<Member> members = list();
        if (members != null) {
            for (Member member : members) {
                if (member.getRole() == Member.Role.MASTER) {
                    count++;
                }
            }
        }
        return count;
    }

    public String getChannelName(long channelId) {
        return ChannelCache.getInstance().getChannelName(channelId);
    }

    /**
     * Sends the creation request; its outcome goes to the model's listener.
     */
    public void create(Activity activity, ProfileCreationModel model) {
        Api.CHANNEL_SERVICE.createChannel(model.isValidationOnly(), model.getProfileUri(), model.getPlusName(),
                model.getStatusMessage(), model.getCategoryId(), model.getKeywords()).enqueue(model.getApiListener());
    }
}
