package com.kakao.base.activity;

/**
 * currentActivity 에 전달되는 Activity 의 status
 *
 */
public enum ActivityCurrentStatus {
    onCreate,
    onStart,
    onResume,
    onPause,
    onStop,
    onDestroy
}
