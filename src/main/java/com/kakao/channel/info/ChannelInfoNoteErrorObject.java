/*
 * Per-field error arrays that Gson fills from an error response's error_objs object.
 */
package com.kakao.channel.info;

import com.kakao.base.compatibility.KeepClassFromProguard;

public class ChannelInfoNoteErrorObject implements KeepClassFromProguard {
    String[] site_url;
    String[] phone;
    String[] email;
    String[] notes;
}
