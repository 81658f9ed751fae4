package com.kakao.channel.media.filter;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.application.GlobalApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.daum.mf.imagefilter.MobileImageFilterLibrary;
import net.daum.mf.imagefilter.loader.MTFilter;

import org.json.JSONObject;

/**
 * Reference-counts the shared filter library. Each initializeLibrary must be balanced by one
 * finalizeLibrary. Only the first init and the last finalize touch the library itself.
 */
public class FilterHelper {
    private static AtomicInteger initializedCount = new AtomicInteger(0);
    private static List<MTFilter> mtFilters;
    private static HashMap<String, MTFilter> mtFilterHashMap;
    public static String FILTER_IMAGE_ROOT = "filtered/image/";
    private static String uri = "assets://" + FILTER_IMAGE_ROOT;
    private static String filename = FILTER_IMAGE_ROOT + "filter_spec.json";
    private static String filterVersion;

    /**
     * Runs only while the map is null. finalizeLibrary nulls the map, so the next first init
     * reloads the spec.
     */
    private static void registerFilters() {
        if (mtFilterHashMap == null) {
            String configText = readTextFileFromAssets(filename);

            mtFilters = MobileImageFilterLibrary.getInstance().loadFilters(configText, uri);
            try {
                JSONObject jsonObject = new JSONObject(configText);
                // optString gives an empty string when "version" is absent. A parse failure leaves
                // filterVersion as it was, and the id map is still built.
                filterVersion = jsonObject.optString("version");
            } catch (Exception e) {
                e.printStackTrace();
            }
            mtFilterHashMap = new HashMap<String, MTFilter>();
            for (MTFilter mFilter : mtFilters) {
                mtFilterHashMap.put(mFilter.getId(), mFilter);
            }
        }
    }

    /**
     * finalize 가능할 경우 finalize 합니다.
     */
    public static void finalizeLibrary() {
        // With no outstanding init, this returns early, so the counter does not drop below zero.
        int count;
        do {
            count = initializedCount.get();
            if (count == 0) {//init 한적이 없다면 해지 안한다.
                return;
            }
            //init 된적이 있다면 finalize 조건을 체크한다.
        } while (!initializedCount.compareAndSet(count, count - 1));
        if (count == 1) { //마지막 finalize 인 경우 최종으로 해지한다.
            Logger.d("MobileImageFilterLibrary : finalized " + initializedCount);
            MobileImageFilterLibrary.getInstance().finalizeLibrary();
            mtFilters = null;
            if (mtFilterHashMap != null) {
                mtFilterHashMap.clear();
                mtFilterHashMap = null;
            }
        }
    }

    /**
     * @return 필터 스펙 파일에 기록된 필터 버전
     */
    public static String getFilterVersion() {
        return filterVersion;
    }

    /**
     * 해당 이름의 MTFilter를 반환
     *
     * @param name Filter id
     * @return 해당 필터를 반환 없으면 null 그리고 lib가 initialized 되지 않았으면 null 반환
     */
    public static MTFilter getMTFilter(String name) {
        // Null before the first init and after the last finalize.
        if (mtFilterHashMap == null) {
            return null;
        }
        return mtFilterHashMap.get(name);
    }

    /**
     * MobileImageFilterLibrary에서 사용할 수 있는 Filter list.
     *
     * @return Filter list
     */
    public static List<MTFilter> getMtFilters() {
        // This lazy path increments the reference count like any other init, so it also needs a
        // matching finalizeLibrary.
        if (mtFilters == null) {
            initializeLibrary();
        }
        return mtFilters;
    }

    /**
     * 필터 라이브러리 초기화 및 사용될 필터들 등록.
     */
    public static void initializeLibrary() {
        //init 된적이 있다면 init 조건을 체크한다.
        int count = initializedCount.getAndIncrement();
        // getAndIncrement returns the prior value, so 0 means this is the first reference.
        if (count == 0) { //첫 init 인 경우에만 초기화한다.
            Logger.d("MobileImageFilterLibrary : initialized " + initializedCount);
            MobileImageFilterLibrary.getInstance().initializeLibrary(GlobalApplication.getGlobalApplicationContext());
            registerFilters();
        }
    }

    private static String readTextFileFromAssets(String fileName) {
        InputStream in = null;
        try {
            in = GlobalApplication.getGlobalApplicationContext().getAssets().open(fileName);
            byte buffer[] = new byte[in.available()];
            in.read(buffer);
            String text = new String(buffer);
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return "";
    }
}
