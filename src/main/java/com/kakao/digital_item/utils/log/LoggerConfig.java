package com.kakao.digital_item.utils.log;

/**
 * The sticker store's log settings: the app's {@link com.kakao.base.log.LoggerConfig}, whose
 * Builder here builds this type.
 */
public class LoggerConfig extends com.kakao.base.log.LoggerConfig {
    private LoggerConfig(Builder builder) {
        super(builder);
    }

    public static class Builder extends com.kakao.base.log.LoggerConfig.Builder<Builder> {
        @Override
        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
