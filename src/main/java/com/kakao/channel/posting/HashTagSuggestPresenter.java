/*
 * Supplies hashtag suggestions to the view and closes the suggestion fragment. fetch puts the list
 * for a tag into hashTagSuggestions, from suggestionMap or from the server, and runs nameFilter
 * with "#" plus the tag, or with "#" alone for an empty tag. The filter shows the recent tags for
 * "#" alone and otherwise the suggestions minus tags already in the text, then calls setItems or
 * clear on the view. reqHashtag records the newest request so late responses are held back. Once
 * dismiss or end sets isFinishing, fetch and pending responses do nothing.
 */
package com.kakao.channel.posting;

import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.kakao.base.log.Logger;
import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.api.Api;
import com.kakao.channel.common.api.ApiListener;
import com.kakao.channel.common.model.HashTagModel;
import com.kakao.channel.common.model.HashTagSuggestionModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class HashTagSuggestPresenter implements HashTagSuggestContract.Presenter, Filterable {
    private final FragmentActivity activity;
    private HashTagSuggestContract.View layout;

    /**
     * Server results per tag, kept for the presenter's lifetime so a repeated tag needs no
     * request.
     */
    private HashMap<String, List<HashTagModel>> suggestionMap = new HashMap<>();
    /**
     * Only ever set to true; it blocks new fetches and responses that arrive late.
     */
    private boolean isFinishing = false;
    private String reqHashtag;

    /**
     * Stays 0 until setChannelId is called, and is sent with both delete requests.
     */
    private long channelId;

    private List<HashTagModel> hashTagSuggestions;
    /**
     * Null until setLatestHashTagModels runs; while null, a bare "#" query shows
     * hashTagSuggestions instead.
     */
    private List<HashTagModel> latestUsedHashTagModels;

    public HashTagSuggestPresenter(FragmentActivity activity, HashTagSuggestContract.View layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void init() {
        // NOP
    }

    @Override
    public void dismiss() {
        isFinishing = true;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragmentManager.findFragmentByTag(HashTagSuggestFragment.class.getName()));
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void fetch(final String hashtag) {
        if (isFinishing) return;

        reqHashtag = hashtag;
        Logger.d("Hashtag hashtag=%s", hashtag);
        String query = "#";
        if (StringUtils.isEmpty(hashtag)) {
            // A new list: the current one may be a hashtag's cached suggestions.
            hashTagSuggestions = new ArrayList<>();
            getFilter().filter(query);
        } else {
            // A cached tag is filtered at once, with no request. Example: the first fetch("cat")
            // requests and caches the result; a later fetch("cat") filters "#cat" straight from
            // suggestionMap.
            if (suggestionMap.get(hashtag) != null) {
                hashTagSuggestions = suggestionMap.get(hashtag);
                String newQuery = query + hashtag;
                getFilter().filter(newQuery);
            } else {
                Api.CHANNEL_SERVICE.getHashTagSuggestions(hashtag).enqueue(new ApiListener<HashTagSuggestionModel>() {
                    @Override
                    public void onApiSuccess(HashTagSuggestionModel resp) {
                        if (isFinishing) return;

                        suggestionMap.put(hashtag, resp.getHashTagModels());
                        String newQuery = query + hashtag;
                        String resultQuery = query;
                        // A response for the newest query is shown with that query. A stale
                        // response is only cached while the newest query is non-empty. If the
                        // newest query is empty, only "#" is filtered, so the recent list stays.
                        if (hashtag.equals(reqHashtag)) {
                            hashTagSuggestions = suggestionMap.get(hashtag);
                            resultQuery = newQuery;
                        } else if (!StringUtils.isEmpty(reqHashtag)) {
                            return;
                        }
                        getFilter().filter(resultQuery);
                    }
                });
            }
        }
    }

    @Override
    public void end() {
        isFinishing = true;
    }

    @Override
    public void deleteAllHistory() {
        Api.CHANNEL_SERVICE.removeHashTagSuggestions(channelId, "all", null).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void result) {
                // An empty recent list makes the "#" filter return no rows, so the view is
                // cleared.
                latestUsedHashTagModels = new ArrayList<>();
                getFilter().filter("#");
            }
        });
    }

    @Override
    public void deleteHashTag(final HashTagModel hashTagModel) {
        Api.CHANNEL_SERVICE.removeHashTagSuggestions(channelId, "part", hashTagModel.getHashTag()).enqueue(new ApiListener<Void>() {
            @Override
            public void onApiSuccess(Void result) {
                // Builds a new list with the tag removed rather than changing the old one in
                // place; remove matches by HashTagModel equality.
                List<HashTagModel> remaining = new ArrayList<>(latestUsedHashTagModels);
                remaining.remove(hashTagModel);
                latestUsedHashTagModels = remaining;
                getFilter().filter("#");
            }
        });
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    @Override
    public void setLatestHashTagModels(String[] hashTags) {
        // A null array keeps the previous recent list.
        if (hashTags == null) return;

        List<HashTagModel> hashTagModels = new ArrayList<>(hashTags.length);
        for (String hashTag : hashTags) {
            hashTagModels.add(new HashTagModel(hashTag));
        }

        this.latestUsedHashTagModels = hashTagModels;
    }

    public List<HashTagModel> getLatestHashtag() {
        return latestUsedHashTagModels;
    }

    /**
     * Carries the filtered list together with a type tag; HASHTAG is the only type, so
     * publishResults has one branch.
     */
    private static class FilteredResultValue {
        enum Type {
            HASHTAG,
        }

        List<HashTagModel> hashTagSuggestions;
        Type type;
    }

    private Filter nameFilter = new Filter() {
        // Tags in the text are deduplicated through a HashSet, and the tag being queried is
        // dropped so it can still be suggested. Query "#cat" with text tags cat, dog, dog gives
        // {dog}.
        public Collection<HashTagModel> getAddedHashTagModels(CharSequence charSequence) {
            Collection<HashTagModel> hashTagModelList
                    = new ArrayList<>(new HashSet<>(layout.getAddedHashTags()));
            hashTagModelList.remove(new HashTagModel(charSequence.toString().subSequence(1, charSequence.length()).toString()));
            return hashTagModelList;
        }
        @Override
        public FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            if (charSequence == null) {
                return filterResults;
            }

            if (charSequence.length() < 1) {
                return filterResults;
            } else if (charSequence.charAt(0) != "#".charAt(0)) {
                return filterResults;
            }

            List<HashTagModel> filteredHashTags = new ArrayList<>();
            Collection<HashTagModel> allCurrentHashTagModelToDecorate = getAddedHashTagModels(charSequence);
            // "#" alone shows the recent tags unfiltered. A longer query, such as "#ca", shows the
            // suggestion list minus the tags already in the text.
            if (charSequence.length() == 1 && latestUsedHashTagModels != null) {
                filteredHashTags.addAll(latestUsedHashTagModels);
            } else {
                filteredHashTags.addAll(hashTagSuggestions);
                filteredHashTags.removeAll(allCurrentHashTagModelToDecorate);
            }
            FilteredResultValue filteredResultValue = new FilteredResultValue();
            filteredResultValue.type = FilteredResultValue.Type.HASHTAG;
            filteredResultValue.hashTagSuggestions = filteredHashTags;

            filterResults.values = filteredResultValue;
            filterResults.count = filteredHashTags.size();
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence alreadyFilteredStr, FilterResults filterResults) {
            if (filterResults != null && filterResults.count > 0) {
                FilteredResultValue filteredResultValue = (FilteredResultValue) filterResults.values;

                FilteredResultValue.Type type = filteredResultValue.type;
                switch (type) {
                    case HASHTAG:
                        // The history flag is true exactly when the query was "#" alone, so the
                        // recent-tag list is shown in history mode.
                        layout.setItems(filteredResultValue.hashTagSuggestions, "#".equals(alreadyFilteredStr.toString()));
                        break;
                }
            } else {
                layout.clear();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
