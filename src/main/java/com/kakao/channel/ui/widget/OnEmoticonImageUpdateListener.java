/*
 * Adds an onUpdate callback to the library's prepared-image listener.
 */
package com.kakao.channel.ui.widget;

import com.kakao.digitalitem.image.lib.OnPreparedListener;

public interface OnEmoticonImageUpdateListener extends OnPreparedListener {
    void onUpdate();
}
