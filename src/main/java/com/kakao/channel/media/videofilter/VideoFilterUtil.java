package com.kakao.channel.media.videofilter;

import com.kakao.channel.common.preferences.UserSettingPreference;

import java.util.ArrayList;
import java.util.List;

public class VideoFilterUtil {

    /**
     * The engine's filters in the order the user set; filters the saved order lacks (new ones)
     * come first, in the engine's order.
     */
    public static VideoFilterInfo[] getFilterList() {
        List<Integer> order = UserSettingPreference.getInstance().getVideoFilterOrderList();
        ArrayList<VideoFilterInfo> unordered = new ArrayList<>();
        ArrayList<VideoFilterInfo> ordered = new ArrayList<>();
        for (VideoFilterInfo info : VideoFilterEngine.getFilterList()) {
            if (order == null || !order.contains(info.filterId)) {
                unordered.add(info);
            }
        }
        if (order != null) {
            for (Integer id : order) {
                VideoFilterInfo info = find(id);
                if (info != null) {
                    ordered.add(info);
                }
            }
        }
        unordered.addAll(ordered);
        return unordered.toArray(new VideoFilterInfo[0]);
    }

    /**
     * The title of the filter with this id, or null.
     */
    public static String getFilterTitle(int filterId) {
        VideoFilterInfo info = find(filterId);
        return info == null ? null : info.title;
    }

    private static VideoFilterInfo find(int filterId) {
        for (VideoFilterInfo info : VideoFilterEngine.getFilterList()) {
            if (info.filterId == filterId) {
                return info;
            }
        }
        return null;
    }
}
