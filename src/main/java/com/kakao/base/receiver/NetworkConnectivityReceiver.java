/*
 * Tracks the device's active network in static fields that every receiver instance and every
 * static getter share. Each broadcast to onReceive runs checkStatus with updating on. That call
 * reads the active network and the roaming flag from system services, sets the wifi and
 * secure-connection flags, and moves status through changeStatus, which reports the transition.
 * needSecuredConnection() runs the same check without touching status, so its answer is fresh.
 * getStatus, isWifi and isRoaming return whatever the last check stored.
 */
package com.kakao.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.kakao.base.log.Logger;
import com.kakao.channel.common.application.GlobalApplication;

/**
 * 모바일과 wifi의 접속 상태를 알 수 있는 receiver.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    /**
     * Starts at UNDEFIND and only changeStatus writes it, so the first transition out of UNDEFIND
     * always falls into changeStatus's fallback branch.
     */
    private static Status status = Status.UNDEFIND;
    private static boolean isRoaming = false;
    private static boolean needSecuredConnection = true;
    private static boolean isWifi = false;
    private static String activeTypeName = null;

    /**
     * Synchronized on the class so reading the previous status and storing the new one happen as
     * one step. Pairs outside the four explicit ones (from UNDEFIND or NONE, or into NONE) are
     * classed by the new state alone: WIFI gives MOBILE2WIFI and anything else gives WIFI2MOBILE.
     * For example, WIFI to NONE reports WIFI2MOBILE, which isChanged counts as a change.
     */
    private static synchronized ChangeStatus changeStatus(Context context, Status newstate) {
        ChangeStatus ret = ChangeStatus.UNDEFIND;
        if (status == Status.MOBILE && newstate == Status.MOBILE) {
            ret = ChangeStatus.MOBILE2MOBILE;
        } else if (status == Status.MOBILE && newstate == Status.WIFI) {
            ret = ChangeStatus.MOBILE2WIFI;
        } else if (status == Status.WIFI && newstate == Status.MOBILE) {
            ret = ChangeStatus.WIFI2MOBILE;
        } else if (status == Status.WIFI && newstate == Status.WIFI) {
            ret = ChangeStatus.WIFI2WIFI;
        } else {
            if (newstate == Status.WIFI) {
                ret = ChangeStatus.MOBILE2WIFI;
            } else {
                ret = ChangeStatus.WIFI2MOBILE;
            }
        }

        // Stored only after classifying, so the comparisons above always see the previous state.
        status = newstate;

        return ret;
    }

    /**
     * 네트워크의 연결 상태를 알아내는 메소드.
     * 
     * @param applicationContext context
     * @param isupdate 저장된 상태를 갱신할지 여부
     */
    private static ChangeStatus checkStatus(Context applicationContext, boolean isupdate) {

        // 네트워크 상태 가져오기
        ConnectivityManager cm =
                (ConnectivityManager) GlobalApplication.getGlobalApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when no network is active; that case is mapped below to the -100 sentinel.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        TelephonyManager telephonyManager =
                (TelephonyManager) GlobalApplication.getGlobalApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);

        // 로밍 상태 가져오져
        if (telephonyManager == null) {
            isRoaming = false;
        } else {
            isRoaming = telephonyManager.isNetworkRoaming();
        }

        // 활성화된 네트워크 이름 가져오기
        int actionType = -100;

        // -100 is assigned only here and in the initializer, so the -100 case in the switch is
        // reached only when no network is active.
        if (activeNetwork != null) {
            activeTypeName = activeNetwork.getTypeName();
            actionType = activeNetwork.getType();
        } else {
            activeTypeName = null;
            actionType = -100;
        }

        Logger.dev("updateStatus:%s, actionType:%s", isupdate, actionType);

        ChangeStatus changed = ChangeStatus.UNDEFIND;

        // Only TYPE_MOBILE clears needSecuredConnection and isWifi. Wifi, no network and every
        // other type set both to true, and other types are still recorded as MOBILE. With isupdate
        // false, changed stays UNDEFIND and status is left alone, but the flags, roaming and type
        // name still refresh.
        switch (actionType) {
            case ConnectivityManager.TYPE_MOBILE:
                if (isupdate)
                    changed = changeStatus(applicationContext, Status.MOBILE);
                needSecuredConnection = false;
                isWifi = false;
                break;
            case ConnectivityManager.TYPE_WIFI:
                if (isupdate)
                    changed = changeStatus(applicationContext, Status.WIFI);
                needSecuredConnection = true;
                isWifi = true;
                break;
            case -100:
                if (isupdate)
                    changed = changeStatus(applicationContext, Status.NONE);
                needSecuredConnection = true;
                isWifi = true;
                break;
            default:
                if (isupdate)
                    changed = changeStatus(applicationContext, Status.MOBILE);
                needSecuredConnection = true;
                isWifi = true;
                break;
        }

        return changed;
    }

    /**
     * 모바일과 wifi의 접속 상태 값.
     */
    public enum Status {
        UNDEFIND, WIFI, MOBILE, NONE
    }

    /**
     * Transition from the previous Status to the new one, as classified by changeStatus; isChanged
     * treats only MOBILE2WIFI and WIFI2MOBILE as real changes.
     */
    public enum ChangeStatus {
        UNDEFIND, MOBILE2MOBILE, MOBILE2WIFI, WIFI2MOBILE, WIFI2WIFI;

        public boolean isChanged() {
            switch (this) {
                case MOBILE2WIFI:
                case WIFI2MOBILE:
                    return true;

                case MOBILE2MOBILE:
                case WIFI2WIFI:
                case UNDEFIND:
                default:
                    return false;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra is only logged; the decision below comes from the live ConnectivityManager
        // query, not from this intent.
        NetworkInfo temp = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if (temp != null) {
            Logger.d("netInfo : " + temp);
        }

        // Updates the shared status; the returned transition is used here only for the log line.
        ChangeStatus changed = checkStatus(context, true);

        if ("android.intent.action.GTALK_CONNECTED".equals(intent.getAction())) {
            Logger.i("Network Changed by ACTION_GTALK_SERVICE_CONNECTED");
        }

        Logger.d(String.format("Net(need secured %s, %s) Type : %s, R : %s",
                needSecuredConnection, activeTypeName, changed, isRoaming));
    }

    /**
     * 현재 네트워크 상태 값 리턴
     */
    public static Status getStatus() {
        // Value from the last onReceive; needSecuredConnection() refreshes the other flags but
        // never moves this one.
        return status;
    }

    /**
     * 현재 로밍 유무 상태 값 리턴
     * 
     * @return 로밍 여부
     */
    public static boolean isRoaming() {
        return isRoaming;
    }

    /**
     * Last stored flag; checkStatus also sets it to true when there is no network or a type that
     * is neither mobile nor wifi.
     */
    public static boolean isWifi() {
        return isWifi;
    }

    /**
     * 보안 접속 유무 상태 값 리턴
     * 
     * @return 보안 접속 유무 {@code false} mobile, 그 외 {@code true}
     */
    public static boolean needSecuredConnection() {
        // Refreshes the flags without moving status, so the answer matches the current network:
        // false only while the active network is TYPE_MOBILE, true otherwise, including when no
        // network is active.
        checkStatus(GlobalApplication.getGlobalApplicationContext(), false);
        return needSecuredConnection;
    }
}
