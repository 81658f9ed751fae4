package com.kakao.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kakao.base.application.BaseGlobalApplication;
import com.kakao.base.log.Logger;

/**
 * Activity 상태를 관리하는 매니져
 *
 */
public class ActivityStatusManager {
    /** 현재 활성화된 Activity */
    protected Activity currentActivity;
    private static ActivityStatusManager instance;
    private Handler handler = new Handler(Looper.getMainLooper());
    public static final String NOTIFICATION_BACKGROUNDED_APPLICATION = "ActivityStatusManager.NOTIFICATION_BACKGROUNDED_APPLICATION";
    public static final String NOTIFICATION_FOREGROUNDED_APPLICATION = "ActivityStatusManager.NOTIFICATION_FOREGROUNDED_APPLICATION";
    boolean expiredCurrentActivity = false;// 500ms 이후 currentActivity 를 확인하여 앱의 스크린 활성 상태를 판단
    protected ActivityStatusManager() {
        expiredCurrentActivity = true;
    }

    public static ActivityStatusManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ActivityStatusManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ActivityStatusManager();
            return instance;
        }
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public boolean isCurrentActiveApp() {
        return null != this.currentActivity;
    }

    /**
     * 현재 Activity가 userClass 가 같은지 체크한다.
     *
     * @param userClass
     * @return 동일 여부를 리턴한다.
     */
    public boolean isCurrentActivity(Class<?> userClass) {
        boolean isCurrent = false;

        if (null != this.currentActivity && this.currentActivity.getClass() == userClass) {
            isCurrent = true;
        }

        return isCurrent;
    }

    /**
     * 전달된 액티비티가 현재 액티비티로 마크되어 있으면 제거 한다.
     *
     * @param activity
     */
    public void removeCurrentActivity(Activity activity) {
        if (this.currentActivity == activity) {
            setCurrentActivity(null);
        }
    }

    /**
     * 현재 활성화된 Activity 를 기록하고 foreground / background 전환을 알린다.
     *
     * @param activity 애플케이션의 current activity
     */
    public void setCurrentActivity(Activity activity) {

        if (null == activity) {
            Logger.d(false, "-- current activity is empty");
        } else {
            Logger.d(false, "++ current activity %s", activity.getClass().getSimpleName());
        }
        // 이전 activity 가 없고 만료 상태에서 새로운 activity 가 전달된 경우
        if (null == currentActivity && null != activity && expiredCurrentActivity) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(NOTIFICATION_FOREGROUNDED_APPLICATION));
        }

        this.currentActivity = activity;

        if (null == activity) {
            expiredCurrentActivity = false;
            // 500 ms 후 current activity 를 확인하여 background 로 처리
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expiredCurrentActivity = true;

                    if (null != currentActivity) {// 그 사이 새로운 activity 가 설정되었다면 아무일 안한다.
                        return;
                    }

                    LocalBroadcastManager.getInstance(BaseGlobalApplication.getGlobalApplicationContext()).sendBroadcast(new Intent(NOTIFICATION_BACKGROUNDED_APPLICATION));
                }
            }, 500);
        }
    }
}
