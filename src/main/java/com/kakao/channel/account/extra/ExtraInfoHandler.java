/*
 * Strategy for one kind of extra account detail: initView sets up the edit screen and
 * saveExtraInfo persists the typed value for the given activity.
 */
package com.kakao.channel.account.extra;

import android.app.Activity;

public interface ExtraInfoHandler {

    void initView(ModifyExtraInfoContract.View view);

    void saveExtraInfo(String data, Activity activity);
}
