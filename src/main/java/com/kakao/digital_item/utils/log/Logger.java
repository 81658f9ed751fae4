package com.kakao.digital_item.utils.log;

/**
 * The sticker store's log: the app's {@link com.kakao.base.log.Logger}, whose static methods and
 * Tag it inherits.
 */
public class Logger extends com.kakao.base.log.Logger {
    private Logger() {
    }
}
