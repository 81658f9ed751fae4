/*
 * Empty model for the clip editor; the presenter ignores every model callback.
 */
package com.kakao.channel.media.video;

import com.kakao.channel.ui.common.MVPModel;

public class VideoClipEditorModel extends MVPModel {

    public VideoClipEditorModel() {
    }
}
