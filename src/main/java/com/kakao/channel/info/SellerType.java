/*
 * Seller categories, each with a server id, a position in the picker list and a display label. id
 * and position are swapped between the two real types: COMM_SELL is id 1 at position 0, and FREE
 * is id 0 at position 1. NONE (-1, -1) is what both lookups return when nothing matches.
 */
package com.kakao.channel.info;

public enum SellerType {
    NONE(-1, -1, ""),
    COMM_SELL(1, 0, "통신판매업자"),
    FREE(0, 1, "신고면제");

    public final int id;
    public final int position;
    public final String name;

    SellerType(int id, int position, String name) {
        this.id = id;
        this.position = position;
        this.name = name;
    }

    public static SellerType getSellerType(int id) {
        for (SellerType t : SellerType.values()) {
            if (id == t.id) {
                return t;
            }
        }
        return NONE;
    }

    public static SellerType getSellerTypeByPosition(int position) {
        for (SellerType t : SellerType.values()) {
            if (position == t.position) {
                return t;
            }
        }
        return NONE;
    }

    public static String[] getSellerTypeNames() {
        // The array is sized for the two types with a non-negative id, so each such type's
        // position must be 0 or 1. The result is {"통신판매업자", "신고면제"}.
        String[] answer = new String[2];
        for (SellerType t : SellerType.values()) {
            // Skips NONE, whose position -1 would be an invalid index.
            if (t.id >= 0) {
                answer[t.position] = t.name;
            }
        }
        return answer;
    }
}
