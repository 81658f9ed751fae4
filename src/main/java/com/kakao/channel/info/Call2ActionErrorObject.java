/*
 * Gson target for error_objs in a call-to-action error response; each array holds messages for one
 * input field, and the dotted JSON keys map onto the per-platform URL fields.
 */
package com.kakao.channel.info;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.compatibility.KeepClassFromProguard;

public class Call2ActionErrorObject implements KeepClassFromProguard {
    String[] type;
    String[] format;
    String[] link;
    @SerializedName("android.action_url")
    String[] androidActionUrl;
    @SerializedName("android.install_url")
    String[] androidInstallUrl;
    @SerializedName("ios.action_url")
    String[] iosActionUrl;
    @SerializedName("ios.install_url")
    String[] iosInstallUrl;
    String[] tel;
}
