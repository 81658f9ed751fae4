/*
 * Builds the filter list shown to the user by merging the saved filter order with the filters
 * FilterHelper loaded, putting filters missing from the saved order first.
 */
package com.kakao.channel.media.filter;

import com.kakao.channel.common.preferences.UserSettingPreference;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.imagefilter.loader.MTFilter;

public class ImageFilterUtil {
    /**
     * Copies only the id and the alias as label, and sets intentsity to 1.0; the sample fields
     * keep their defaults.
     */
    private static Filter convertFromMTFilterToFilter(MTFilter filter) {
        Filter mFilter = new Filter();

        mFilter.setId(filter.getId());
        mFilter.setLabel(filter.getAlias());
        mFilter.setIntentsity(1.0f);

        return mFilter;
    }

    /**
     * 사용자 설정의 필터 순서와 FilterHelper에서 가져온 필터를 합쳐 최종 필터 리스트 반환
     *
     * @return 필터리스트
     */
    public final static ArrayList<Filter> getFilterList() {
        List<MTFilter> mTFilters = FilterHelper.getMtFilters();
        List<MTFilter> mTFiltersTemp = new ArrayList<MTFilter>(mTFilters.size());
        ArrayList<Filter> filters = new ArrayList<Filter>(mTFilters.size());

        final ArrayList<String> orderList = UserSettingPreference.getInstance().getImageFilterOrderList();
        // An empty saved order is filled with the library's own order, so every filter then
        // matches.
        if (orderList.size() == 0) {
            for (MTFilter f : mTFilters) {
                orderList.add(f.getId());
            }
        }

        if (null != orderList && orderList.size() > 0) {
            mTFiltersTemp.addAll(mTFilters);

            // Saved ids that no longer resolve are skipped; each match is appended in saved order
            // and removed from the leftover list.
            for (String id : orderList) {
                MTFilter copy = FilterHelper.getMTFilter(id);
                if (copy != null) {
                    filters.add(convertFromMTFilterToFilter(copy));
                    mTFiltersTemp.remove(copy);
                }
            }

            //신규 생성필터 0번에 추가
            if (!mTFiltersTemp.isEmpty()) {
                // Leftovers are each inserted at index 0, so they come first in reverse library
                // order. Example: saved A,B with library A,B,C,D gives D,C,A,B.
                for (MTFilter f : mTFiltersTemp) {
                    filters.add(0, convertFromMTFilterToFilter(f));
                }
            }
        }

        return filters;
    }


}
