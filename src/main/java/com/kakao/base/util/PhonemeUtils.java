package com.kakao.base.util;

import java.util.Arrays;

public class PhonemeUtils {

	public static final char HANGUL_BEGIN_UNICODE = 0xAC00;

	public static final char HANGUL_END_UNICODE = 0xD7A3;

	public static final char HANGUL_BASE_UNIT = 0x024C;

	/**
	 * Nineteen initial consonants, in syllable-block order. All *_PHONEME arrays must stay sorted
	 * ascending, because they are searched with Arrays.binarySearch.
	 */
	public static final char[] HANGUL_FIRST_PHONEME = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
			0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

	public static final char JAPANESE_BEGIN_UNICODE = 0x3041;
	
	public static final char JAPANESE_HIRAGANA_END = 0x309F;
	
	public static final char JAPANESE_KATAKANA_BEGIN = 0x30A1;

	public static final char JAPANESE_END_UNICODE = 0x30FF;

	public static final char[] JAPANESE_FIRST_PHONEME = { 0x3042, 0x304B, 0x3055, 0x305F, 0x306A, 0x306F, 0x307E,
			0x3084, 0x3089, 0x308F };

	/**
	 * Lowercase only, so startsWith(char) returns UNKNOWN for uppercase letters. getFirstPhoneme
	 * lowercases non-Hangul, non-Japanese characters first.
	 */
	public static final char[] ALPHABET_FIRST_PHONEME = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z' };

	public static final char[] NUMERIC_FIRST_PHONEME = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	public static final int UNKNOWN = -1;

	public static final int HANGUL = 0;

	public static final int ALPHABET = 1;

	public static final int NUMERIC = 2;

	public static final int JAPANESE = 3;

	/**
	 * check if phoneme is in alphabet phoneme array
	 *
	 * @param c
	 * @return
	 */
	private static boolean containAlphabetPhoneme(char c) {

		return Arrays.binarySearch(ALPHABET_FIRST_PHONEME, c) > -1;
	}

	/**
	 * check if phoneme is in hangul phoneme array
	 *
	 * @param c
	 * @return
	 */
	public static boolean containHangulFirstPhoneme(char c) {

		return Arrays.binarySearch(HANGUL_FIRST_PHONEME, c) > -1;
	}

	/**
	 * check if phoneme is in japanese phoneme array
	 *
	 * @param c
	 * @return
	 */
	public static boolean containJapaneseFirstPhoneme(char c) {

		return Arrays.binarySearch(JAPANESE_FIRST_PHONEME, c) > -1;
	}

	/**
	 * check if phoneme is in numeric phoneme array
	 *
	 * @param c
	 * @return
	 */
	private static boolean containNumericPhoneme(char c) {

		return Arrays.binarySearch(NUMERIC_FIRST_PHONEME, c) > -1;
	}

	/**
	 * Get phoneme of the first character. Hangul and japanese are converted, others are lower-cased.
	 *
	 * 컨텐츠 첫 글자의 phoneme을 얻어온다. 한글과 일본어가 지원된다.
	 *
	 * @param content
	 * @return
	 */
	public static char getFirstPhoneme(String content) {

		if (StringUtils.isBlank(content)) {

			// A blank or null string gives a space.
			return ' ';
		}

		char c = content.charAt(0);

		if (isHangul(c)) {

			return getHangulFirstPhoneme(c);

		} else if (isJapanese(c)) {

			return getJapaneseFirstPhoneme(c);

		} else {

			return Character.toLowerCase(c);
		}
	}

	/**
	 * Get hangul phoneme.
	 *
	 * 한글 유니코드로부터 음소를 얻어온다.
	 *
	 * @param c
	 * @return
	 */
	private static char getHangulFirstPhoneme(char c) {

		// Each initial consonant covers 0x024C = 588 consecutive syllables. For example, 0xB098 -
		// 0xAC00 = 1176, and 1176 / 588 = 2, which gives HANGUL_FIRST_PHONEME[2]. The last
		// syllable, 0xD7A3, gives index 18, the last entry.
		int index = (c - HANGUL_BEGIN_UNICODE) / (HANGUL_BASE_UNIT);

		return HANGUL_FIRST_PHONEME[index];
	}

	/**
	 * Get japanese phoneme.
	 *
	 * 일본어 유니코드로부터 음소를 얻어온다.
	 *
	 * @param c
	 * @return
	 */
	private static char getJapaneseFirstPhoneme(char c) {
		
		int offset;
		
		// isHiragana checks only the upper bound, so this branch relies on isJapanese having been
		// checked first.
		if (isHiragana(c)) {
			
			offset = c - JAPANESE_BEGIN_UNICODE;
		
		} else {
			
			offset = c - JAPANESE_KATAKANA_BEGIN;
		}

		// Offsets outside 0..83 fall through to index 0.
		int index = 0;
		// Groups the offset into ten row buckets, one per JAPANESE_FIRST_PHONEME entry.
		if (offset >= 0 && offset < 10) {
			index = 0;

		} else if (offset >= 10 && offset < 20) {
			index = 1;

		} else if (offset >= 20 && offset < 30) {
			index = 2;

		} else if (offset >= 30 && offset < 41) {
			index = 3;

		} else if (offset >= 41 && offset < 46) {
			index = 4;

		} else if (offset >= 46 && offset < 61) {
			index = 5;

		} else if (offset >= 61 && offset < 66) {
			index = 6;

		} else if (offset >= 66 && offset < 72) {
			index = 7;

		} else if (offset >= 72 && offset < 77) {
			index = 8;

		} else if (offset >= 77 && offset < 84) {
			index = 9;
		}

		return JAPANESE_FIRST_PHONEME[index];
	}

	/**
	 * Check if hangul content is inter-first-phoneme. For example
	 *
	 * 한글로 되어 있는 컨텐츠가 조건 첫글자들로 이루어져 있는지 확인한다. 아래의 예와 같은 경우 다음과 같은 값이 리턴된다.
	 *
	 * [반갑습니다] [ㅂㄱ] -> true <br>
	 * [Apple] [ㅆㅣ] -> false
	 *
	 * @param content 컨텐츠
	 * @param conditionArrowString 조건열
	 * @param isPrefix 컨텐츠가 시작하는지 또는 포함하는지 여부
	 * @return
	 */
	public static boolean isHangulFirstPhoneme(String content, String conditionArrowString, boolean isPrefix) {

		if (content == null || conditionArrowString == null) {

			// With a null argument the result is true when both are null, or when only the
			// condition is null.
			return (content != null) || (conditionArrowString == content);

		} else if (isPrefix) {

			return getHangulFirstPhoneme(content).startsWith(conditionArrowString);
		}

		return getHangulFirstPhoneme(content).contains(conditionArrowString);
	}

	public static int startsWith(String content) {

		return startsWith(getFirstPhoneme(content));
	}

	/**
	 * Replace a hangul character with its first phoneme only where the character of lastString
	 * at the same position is a first phoneme. The result is cut to the shorter length of both strings.
	 *
	 * @param content 컨텐츠
	 * @param lastString 마지막 컨텐츠
	 * @return
	 */
	public static String getHangulFirstPhoneme(String content, String lastString) {

		if (content == null || lastString == null) {

			return null;
		}

		StringBuilder sb = new StringBuilder();

		int count = Math.min(content.length(), lastString.length());

		for (int i = 0; i < count; i++) {

			char c = content.charAt(i);

			// Only positions where lastString holds a bare initial consonant are reduced. Other
			// characters are copied as they are.
			if (isHangul(c) && containHangulFirstPhoneme(lastString.charAt(i))) {

				sb.append(getHangulFirstPhoneme(c));

			} else {

				sb.append(c);
			}
		}

		return sb.toString();
	}

	public static int startsWith(char c) {

		// Checked in this order, so the first array that contains c decides the result.
		if (containHangulFirstPhoneme(c)) {

			return HANGUL;

		} else if (containAlphabetPhoneme(c)) {

			return ALPHABET;

		} else if (containNumericPhoneme(c)) {

			return NUMERIC;

		} else if (containJapaneseFirstPhoneme(c)) { 

			return JAPANESE;
		}

		return UNKNOWN;
	}

	/**
	 * Replace hangul to inter-first-phoneme.
	 *
	 * ex : [외르웨이] --> [ㅇㄹㅇㅇ]
	 *
	 * @param content
	 * @return
	 */
	public static String getHangulFirstPhoneme(String content) {

		if (content == null) {

			return null;
		}

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < content.length(); i++) {

			char c = content.charAt(i);

			if (isHangul(c)) {

				sb.append(getHangulFirstPhoneme(c));

			} else {

				sb.append(c);
			}
		}

		return sb.toString();
	}

	/**
	 * Check if c is hangul
	 *
	 * @param c
	 * @return
	 */
	private static boolean isHangul(char c) {

		return HANGUL_BEGIN_UNICODE <= c && c <= HANGUL_END_UNICODE;
	}

	/**
	 * Check if c is hiragana
	 *
	 * @param c
	 * @return
	 */
	public static boolean isHiragana(char c) {
		
		// Only the upper bound is checked. This is meaningful only for characters already known to
		// be Japanese.
		return c <= JAPANESE_HIRAGANA_END;
	}

	/**
	 * Check if c is japanese
	 *
	 * @param c
	 * @return
	 */
	public static boolean isJapanese(char c) {
		
		return JAPANESE_BEGIN_UNICODE <= c && c <= JAPANESE_END_UNICODE;
	}
}
