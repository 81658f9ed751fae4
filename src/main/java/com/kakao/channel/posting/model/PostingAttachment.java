/*
 * Marker interface for post attachments that can be written to Parcels.
 */
package com.kakao.channel.posting.model;

import android.os.Parcelable;

public interface PostingAttachment extends Parcelable {
}
