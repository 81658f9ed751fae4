/*
 * Event carrying a channel-creation error model; getErrorMessage returns the model's message, or a
 * fixed Korean prompt to check the input fields when the model is null or getMessage throws.
 */
package com.kakao.channel.createchannel;

import com.kakao.channel.common.event.Event;

public class ChannelCreationFailedEvent extends Event {
    CreateChannelErrorModel errorModel;

    public ChannelCreationFailedEvent(CreateChannelErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public String getErrorMessage() {
        if (errorModel != null) {
            try {
                return errorModel.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "입력 항목을 확인 해주세요.";

    }
}
