package com.kakao.base.log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * {@link Logger} 설정: 기본 태그, 호출 위치를 찾을 패키지 접두어, 출력 레벨, 호출 위치에서 건너뛸 클래스.
 * The Builder's type parameter is the builder itself, so a subclass's Builder keeps its own type
 * through the setter chain and its build() returns its own config.
 */
public class LoggerConfig {
    private final String defaultTag;
    private final String stackPrefix;
    private final int printLoggerLevel;
    private final Set<String> ignoreSet;

    protected LoggerConfig(Builder<?> builder) {
        this.defaultTag = builder.defaultTag;
        this.stackPrefix = builder.stackPrefix;
        this.printLoggerLevel = builder.printLoggerLevel;
        this.ignoreSet = Collections.unmodifiableSet(new HashSet<>(builder.ignoreSet));
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    public String getStackPrefix() {
        return stackPrefix;
    }

    public int getPrintLoggerLevel() {
        return printLoggerLevel;
    }

    public Set<String> getIgnoreSet() {
        return ignoreSet;
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        private String defaultTag = Logger.Tag.DEFAULT.tag();
        private String stackPrefix;
        private int printLoggerLevel = Logger.DEV;
        private Set<String> ignoreSet = Collections.emptySet();

        public B setDefaultTag(Logger.Tag tag) {
            this.defaultTag = tag.tag();
            return (B) this;
        }

        public B setStackPrefix(String stackPrefix) {
            this.stackPrefix = stackPrefix;
            return (B) this;
        }

        public B setPrintLoggerLevel(int printLoggerLevel) {
            this.printLoggerLevel = printLoggerLevel;
            return (B) this;
        }

        public B setIgnoreSet(Set<String> ignoreSet) {
            this.ignoreSet = ignoreSet;
            return (B) this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
