/*
 * Holds the context and debug flag that StoreManager reads, fixed once built. Builder collects
 * both, with debug mode on unless setDebugMode says otherwise, and build creates the
 * configuration.
 */
package com.kakao.digital_item;

import android.content.Context;

/**
 * <p>StoreManager 환경 설정</p>
 */
public final class StoreManagerConfiguration {

    private final Context context;
    private final boolean isDebugMode;

  /* Getters */

    public Context getContext() {
        return context;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    private StoreManagerConfiguration(Context context, boolean debugMode) {
        this.context = context;
        this.isDebugMode = debugMode;
    }

    /***
     * StoreManagerConfiguration.Builder
     */
    public static final class Builder {
        private final Context context;
        /**
         * Defaults to true, so a configuration built without setDebugMode is in debug mode.
         */
        private boolean isDebugMode = true;

        public Builder(final Context context) {
            this.context = context;
        }

        public StoreManagerConfiguration build() {
            return new StoreManagerConfiguration(context, isDebugMode);
        }

        public Builder setDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }
    }
}
