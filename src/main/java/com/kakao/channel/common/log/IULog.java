/*
 * Log record for screen exposures and clicks. Its short-keyed string fields form the payload, and
 * the screen and action enums, kept in transient fields, only feed the readable toast text.
 * Records are made through the nested Builder. Its build copies each collected value in through
 * the setters, turning the enums into their names and the timestamp into a string.
 */
package com.kakao.channel.common.log;

import com.kakao.base.util.StringUtils;
import com.kakao.channel.common.constant.IulogConsts;

import java.util.Map;

public class IULog {

    // Short field names are the serialized keys of the log payload.

    private String ll;

    private String p;

    private String a;

    private String ty;

    private Map<String, String> m;

    private String sid;

    /**
     * The version defaults to "2" and has no setter, so every record carries it.
     */
    private String v = "2";

    /**
     * Held as text, so setTimeStamp turns a long such as 1500 into "1500".
     */
    private String ts;

    /**
     * The lowercase text is what gets stored in ll, not the constant name: CLICK becomes "click".
     */
    enum LogLabel {
        EXPOSE("expose"),
        CLICK("click");

        private String lable;
        LogLabel(String $lable) { this.lable = $lable; }
        @Override public String toString() { return lable; }
    };

    public String getActionCode() {
        return a;
    }

    public String getLable() {
        return ll;
    }

    public String getPageCode() {
        return p;
    }

    public String getSessionid() {
        return  sid;
    }

    public String getTimeStamp() { return ts; }

    public String getType() { return ty; }

    public String getVersion() { return v; }

    protected void setActionCode(String actionCode) {
        this.a = actionCode;
    }

    /**
     * Keeps the enum for toToastString and writes its name to a only when it is non-null. A null
     * action leaves a as it was, which is null on a fresh record.
     */
    public void setActionInfo(IulogConsts.Action actionInfo) {
        this.actionInfo = actionInfo;

        if(actionInfo != null)
            this.a = actionInfo.name();
    }

    public void setLable(LogLabel lable) {
        this.ll = lable.toString();
    }

    protected void setMeta(Map<String, String> meta) {
        this.m = meta;
    }

    protected void setPageCode(String pageCode) {
        this.p = pageCode;
    }

    /**
     * screenInfo must be non-null, since name() is called on it to fill p.
     */
    public void setScreenInfo(IulogConsts.Screen screenInfo) {
        this.screenInfo = screenInfo;
        this.p = screenInfo.name();
    }

    protected void setSessionId(String sesionid) {
        this.sid = sesionid;
    }

    protected void setTimeStamp(long timestamp) { this.ts = "" + timestamp; }

    protected void setType(String type) { this.ty = type; }

    /**
     * transient keeps these two out of Java serialization and out of any serializer that honors
     * the modifier; only toToastString reads them.
     */
    private transient IulogConsts.Screen screenInfo;
    private transient IulogConsts.Action actionInfo;

    @Override
    public String toString() {
        return "IULog{" +
                "ll='" + ll + '\'' +
                ", p='" + p + '\'' +
                ", a='" + a + '\'' +
                ", ty='" + ty + '\'' +
                ", m=" + m +
                ", sid='" + sid + '\'' +
                ", v='" + v + '\'' +
                ", ts='" + ts + '\'' +
                '}';
    }

    /**
     * Collects values in any order and applies them in build. A timestamp that is never set stays
     * 0 and becomes "0".
     */
    public static class Builder {

        private IulogConsts.Screen screenInfo;
        private IulogConsts.Action actionInfo;
        private String sessionId;

        private String typeCode;
        private LogLabel logLabel;
        private long timestamp;
        private Map<String, String> metaData;

        public Builder setActionInfo(IulogConsts.Action actionInfo) {
            this.actionInfo = actionInfo;
            return this;
        }

        public Builder setLogLabel(LogLabel logLabel) {
            this.logLabel = logLabel;
            return this;
        }

        public Builder setMetaData(Map<String, String> metaData) {
            this.metaData = metaData;
            return this;
        }

        public Builder setScreenInfo(IulogConsts.Screen screenInfo) {
            this.screenInfo = screenInfo;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }


        public Builder setTypeCode(String typeCode) {
            this.typeCode = typeCode;
            return this;
        }

        /**
         * The label must be set before build, because setLable calls toString on it.
         */
        public IULog build() {
            IULog log = new IULog();
            log.setLable(this.logLabel);
            log.setScreenInfo(this.screenInfo);
            log.setActionInfo(this.actionInfo);
            log.setTimeStamp(this.timestamp);
            log.setType(this.typeCode);
            log.setSessionId(this.sessionId);
            log.setMeta(this.metaData);
            return log;
        }

    }

    /**
     * Joins four parts with ", " and leaves a part empty for a null action, null meta or empty
     * type. For a screen whose string form is HOME and nothing else set, the result is "HOME, , ,
     * ".
     */
    public String toToastString() {
        return String.format("%s, %s, %s, %s",
                this.screenInfo,
                this.actionInfo == null ? "": this.actionInfo,
                this.m != null ? "meta = "+ this.m: "",
                !StringUtils.isEmpty(this.ty) ? "type ="+ this.ty:""
                );
    }

}
