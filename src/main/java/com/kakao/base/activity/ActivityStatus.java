/*
 * Two states for an activity: Visible or Invisible.
 */
package com.kakao.base.activity;

/**
 * Activity status
 *
 */
public enum ActivityStatus {

    Visible,

    Invisible
}
