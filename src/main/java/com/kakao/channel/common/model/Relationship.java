/*
 * Maps server relationship codes onto constants, with NONE as the fallback.
 */
package com.kakao.channel.common.model;

public enum Relationship {
    SELF("S"), FRIEND("F"), SENT_REQUEST("R"), RECEVIED_REQUEST("C"), FOLLOWING("FE"), BANNED("B"), NONE("N");

    private String value;

    Relationship(String value) {
        this.value = value;
    }

    /**
     * Matches the whole code ignoring case, so "fe" gives FOLLOWING and "F" gives FRIEND. Null or
     * unknown input gives NONE.
     */
    public static Relationship parse(String relationship) {
        for (Relationship relationshipValue : values()) {
            if (relationshipValue.value().equalsIgnoreCase(relationship)) {
                return relationshipValue;
            }
        }

        return NONE;
    }

    public String value() {
        return value;
    }
}
