/*
 * Holds a reporting flag that each report overload sets to true and that isReporting reads back.
 * Type maps each report target kind to a one-letter key.
 */
package com.kakao.channel.article;

import com.kakao.base.model.BaseModel;

public class AbuseReportModel extends BaseModel {
    private boolean reporting = false;

    public boolean isReporting() {
        return reporting;
    }

    public void report(String target, String parameter1, String parameter2, AbuseReportModel.Type type, String parameter3, AbuseReportModel.Listener listener) {
        reporting = true;
    }


    public void report(AbuseReportCategoryItemModel category, String parameter1, String parameter2, AbuseReportModel.Type type, String parameter3, AbuseReportModel.Listener listener) {
        reporting = true;
    }

    public interface Listener {
        void onFail(String message);

        void onSuccess();
    }

    public enum Type {
        ACTIVITY("A"),
        COMMENT("C"),
        PROFILE("P"),
        LIKE("L");

        private final String key;

        Type(String key) {
            this.key = key;
        }

        /**
         * Returning the key means string concatenation and String.valueOf give "A", "C", "P" or
         * "L" rather than the constant name.
         */
        @Override
        public String toString() {
            return key;
        }
    }
}
