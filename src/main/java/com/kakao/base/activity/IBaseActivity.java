/*
 * Marker interface with no members; BaseFragmentActivity implements it.
 */
package com.kakao.base.activity;

public interface IBaseActivity {

}
