package com.kakao.channel.posting;

import java.util.List;

/**
 * Korean letters typed apart: an initial consonant and a vowel, or a syllable without a final and
 * a consonant, are assembled into one syllable (ㄱ + ㅏ = 가, 가 + ㄱ = 각).
 */
public class HangulParser {
    private static final char SYLLABLE_BEGIN = 0xAC00;
    private static final char SYLLABLE_END = 0xD7A3;
    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    /** Index 0 is "no final". */
    private static final String FINALS = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
    private static final char VOWEL_BEGIN = 'ㅏ';
    private static final char VOWEL_END = 'ㅣ';

    /**
     * True when the two characters of s make one syllable.
     */
    public static boolean isSplit(String s) {
        return s.length() == 2 && join(s.charAt(0), s.charAt(1)) != 0;
    }

    /**
     * Joins each letter onto the one before it where they make one syllable; the rest stay as
     * they are.
     */
    public static String assemble(List<String> letters) {
        StringBuilder result = new StringBuilder();
        for (String letter : letters) {
            int last = result.length() - 1;
            char joined = (last >= 0 && letter.length() == 1) ? join(result.charAt(last), letter.charAt(0)) : 0;
            if (joined != 0) {
                result.setCharAt(last, joined);
            } else {
                result.append(letter);
            }
        }
        return result.toString();
    }

    /**
     * The syllable of a followed by b, or 0 when they make none.
     */
    private static char join(char a, char b) {
        int initial = INITIALS.indexOf(a);
        if (initial >= 0 && b >= VOWEL_BEGIN && b <= VOWEL_END) {
            return (char) (SYLLABLE_BEGIN + (initial * 21 + (b - VOWEL_BEGIN)) * 28);
        }
        int fin = FINALS.indexOf(b);
        if (a >= SYLLABLE_BEGIN && a <= SYLLABLE_END && (a - SYLLABLE_BEGIN) % 28 == 0 && fin > 0) {
            return (char) (a + fin);
        }
        return 0;
    }
}
