/*
 * Holds the edit data the screen was opened with and hands it unchanged to the presenter.
 */
package com.kakao.channel.media.video;

import com.kakao.channel.ui.common.MVPModel;

public class MediaThumbnailSelectorModel extends MVPModel {
    private ProfileMediaEditModel data;

    public MediaThumbnailSelectorModel(ProfileMediaEditModel data) {
        this.data = data;
    }

    public ProfileMediaEditModel getData() {
        return data;
    }
}
