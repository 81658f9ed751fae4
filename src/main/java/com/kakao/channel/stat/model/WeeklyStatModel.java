/*
 * Models a weekly statistics payload with one section per category: visit, call-to-action, follow,
 * activity and unfollow. Each section extends Stat, which adds a representative value, a Weekly
 * comparison block and a getStatType tag, and each nests its own Daily class of Coord series. Gson
 * SerializedName annotations bind JSON keys that cannot be Java identifiers. The top-level
 * getDates and getPeriod read only the follow section's daily follow series, so the other sections
 * never affect them.
 */
package com.kakao.channel.stat.model;

import com.google.gson.annotations.SerializedName;
import com.kakao.base.model.BaseModel;
import com.kakao.channel.stat.StatUtils;

import java.util.ArrayList;

public class WeeklyStatModel extends BaseModel {
    /**
     * Any section may be null when absent from the payload; the plain getters return it unchanged,
     * so callers must check.
     */
    VisitStatModel visit;
    Call2ActionStatModel call2action;
    FollowStatModel follow;
    ActivityStatModel activity;
    UnfollowStatModel unfollow;

    public ActivityStatModel getActivity() {
        return activity;
    }

    public Call2ActionStatModel getCall2action() {
        return call2action;
    }

    /**
     * Returns an empty list instead of null when the follow section, its daily block or its follow
     * series is missing, so callers can iterate the result directly; otherwise the dates come from
     * StatUtils.getDates over those points.
     */
    public ArrayList<Long> getDates() {
        if(follow !=null && follow.daily!=null && follow.daily.follow!=null)
            return StatUtils.getDates(follow.daily.follow);
        else
            return new ArrayList<Long>();
    }
    public FollowStatModel getFollow() {
        return follow;
    }

    /**
     * Unlike getDates, this returns null when the follow series is missing, so callers must handle
     * null here.
     */
    public String getPeriod() {
        if(follow !=null && follow.daily!=null && follow.daily.follow!=null)
            return StatUtils.getPeriod(follow.daily.follow);
        else
            return null;
    }

    public UnfollowStatModel getUnfollow() {
        return unfollow;
    }

    public VisitStatModel getVisit() {
        return visit;
    }

    /**
     * Nested sections print through their own toString overrides.
     */
    @Override
    public String toString() {
        return "DetailedStatModel{" +
                "visit=" + visit +
                ", call2action=" + call2action +
                ", follow=" + follow +
                ", activity=" + activity +
                ", unfollow=" + unfollow +
                '}';
    }

    public static class UnfollowStatModel extends Stat {
        public Daily daily;

        /**
         * Each subclass returns a fixed StatType, letting callers branch on the section kind
         * without instanceof.
         */
        @Override
        public StatType getStatType() {
            return StatType.UNFOLLOW;
        }

        @Override
        public String toString() {
            return "UnfollowDetailedStatModel{" +
                    "weekly=" + weekly +
                    ", daily=" + daily +
                    '}';
        }

        public static class Daily extends BaseModel {
            public ArrayList<Coord> unfollow;

            @Override
            public String toString() {
                return "Daily{" +
                        "unfollow=" + unfollow +
                        '}';
            }
        }
    }

    public static class ActivityStatModel extends Stat {

        public Daily daily;
        public Age age;

        @Override
        public StatType getStatType() {
            return StatType.ACTIVITY;
        }

        @Override
        public String toString() {
            return "ActivityDetailedStatModel{" +
                    "weekly=" + weekly +
                    ", daily=" + daily +
                    ", age=" + age +
                    '}';
        }

        /**
         * These JSON keys start with digits, which Java identifiers cannot, so SerializedName
         * binds each one to a named field; etc has no annotation.
         */
        static class Age extends BaseModel {
            @SerializedName("10s") int tenth;
            @SerializedName("20s") int twentieth;
            @SerializedName("30s") int thirtieth;
            @SerializedName("40s") int fortieth;
            @SerializedName("50s") int fiftieth;
            int etc;

            @Override
            public String toString() {
                return "Age{" +
                        "tenth=" + tenth +
                        ", twentieth=" + twentieth +
                        ", thirtieth=" + thirtieth +
                        ", fortieth=" + fortieth +
                        ", fiftieth=" + fiftieth +
                        ", etc=" + etc +
                        '}';
            }
        }

        public static class Daily extends BaseModel {
            /**
             * The same digit-leading keys as in Age, here for the per-day engagement series; the
             * remaining lists carry no annotation.
             */
            @SerializedName("10s_engagement") public ArrayList<Coord> tenthEngagement;
            @SerializedName("20s_engagement") public ArrayList<Coord> twentiethEngagement;
            @SerializedName("30s_engagement") public ArrayList<Coord> thirtiethEngagement;
            @SerializedName("40s_engagement") public ArrayList<Coord> fortiethEngagement;
            @SerializedName("50s_engagement") public ArrayList<Coord> fiftiethEngagement;
            public ArrayList<Coord> etcEngagement;
            public ArrayList<Coord> emotion;
            public ArrayList<Coord> comment;
            public ArrayList<Coord> share;
            public ArrayList<Coord> sympathy;

            @Override
            public String toString() {
                return "Daily{" +
                        "tenthEngagement=" + tenthEngagement +
                        ", twentiethEngagement=" + twentiethEngagement +
                        ", thirtiesEngagement=" + thirtiethEngagement +
                        ", fortiethEngagement=" + fortiethEngagement +
                        ", fiftiethEngagement=" + fiftiethEngagement +
                        ", etcEngagement=" + etcEngagement +
                        ", emotion=" + emotion +
                        ", comment=" + comment +
                        ", share=" + share +
                        ", sympathy=" + sympathy +
                        '}';
            }
        }
    }

    public static class FollowStatModel extends Stat {
        public Daily daily;

        @Override
        public StatType getStatType() {
            return StatType.FOLLOW;
        }

        @Override
        public String toString() {
            return "FollowDetailedStatModel{" +
                    "weekly=" + weekly +
                    ", daily=" + daily +
                    '}';
        }

        /**
         * Its follow series is the only data the outer getDates and getPeriod read.
         */
        public static class Daily extends BaseModel {
            public ArrayList<Coord> follow;
            public ArrayList<Coord> unfollow;
            /**
             * Binds the snake_case key new_follow to the camelCase field.
             */
            @SerializedName("new_follow") public ArrayList<Coord> newFollow;

            @Override
            public String toString() {
                return "Daily{" +
                        "follow=" + follow +
                        ", unfollow=" + unfollow +
                        ", newFollow=" + newFollow +
                        '}';
            }
        }
    }

    public static class Call2ActionStatModel extends Stat {

        public Daily daily;

        @Override
        public StatType getStatType() {
            return StatType.CALL2ACTION;
        }

        @Override
        public String toString() {
            return "Call2ActionDetailedStatModel{" +
                    "weekly=" + weekly +
                    ", daily=" + daily +
                    '}';
        }

        public static class Daily extends BaseModel {
            public ArrayList<Coord> profile;

            @Override
            public String toString() {
                return "Daily{" +
                        "profile=" + profile +
                        '}';
            }
        }
    }

    public static class VisitStatModel extends Stat {

        public Daily daily;

        @Override
        public StatType getStatType() {
            return StatType.VISIT;
        }

        @Override
        public String toString() {
            return "VisitDetailedStatModel{" +
                    "weekly=" + weekly +
                    ", daily=" + daily +
                    '}';
        }

        public static class Daily extends BaseModel {
            public ArrayList<Coord> home;
            public ArrayList<Coord> activity;

            @Override
            public String toString() {
                return "Daily{" +
                        "activity=" + activity +
                        ", home=" + home +
                        '}';
            }
        }
    }

    /**
     * Base of every section; its fields are protected and have no setters here, so only subclasses
     * and same-package code can assign them.
     */
    public abstract static class Stat extends BaseModel {
        protected long representativeValue;
        protected Weekly weekly;

        public long getRepresentativeValue() {
            return representativeValue;
        }

        public Weekly getWeekly() {
            return weekly;
        }

        public abstract StatType getStatType();
    }

    public static class Weekly extends BaseModel{
        /**
         * this is a Java keyword, so the JSON key "this" is bound to thisWeek.
         */
        @SerializedName("this") int thisWeek;
        int last;
        /**
         * rise is kept as received; nothing here computes it from thisWeek and last.
         */
        float rise;

        @Override
        public String toString() {
            return "Weekly{" +
                    "last=" + last +
                    ", thisWeek=" + thisWeek +
                    ", rise=" + rise +
                    '}';
        }

        /**
         * Returns the value bound from the "this" key, unchanged.
         */
        public int getIncreasedCount() {
            return thisWeek;
        }

        public float getRise() {
            return rise;
        }
    }
}
