/*
 * Regex checks on user input, each built once as a shared Pattern. The is/contains methods use
 * find, so any part of the string can hit; the match methods need the whole string to fit.
 * containsEmoji walks code points instead. A null argument throws in every method.
 */
package com.fn.portal.utils;

import java.util.regex.Pattern;

/**
 * 输入规则校验
 */
public class RuleCheckUtils {

	/**
	 * Anything but a letter or digit in any script, or an underscore, counts as special: "用户_1"
	 * gives false, "a b" or "a-b" gives true.
	 */
	private static final Pattern SPECIAL_CHAR = Pattern.compile("[^\\p{L}\\p{N}_]");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
	// 中国大陆手机号
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	// 中文名(可含间隔号)或英文名
	private static final Pattern REAL_NAME = Pattern.compile(
			"^(?:[\\u4e00-\\u9fa5]{2,}|[\\u4e00-\\u9fa5]+(?:[\\u00b7\\u2022][\\u4e00-\\u9fa5]+)+|[A-Za-z]+(?:[ .'-][A-Za-z]+)*)$");
	/**
	 * 5 to 11 digits with no leading zero: "10000" matches, "01234" does not.
	 */
	private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
	private static final Pattern EMAIL = Pattern.compile(
			"^[\\w.+-]+@[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	private RuleCheckUtils() {
	}

	// true: 含有特殊字符
	public static boolean isSpecialChar(String str) {
		return SPECIAL_CHAR.matcher(str).find();
	}

	// true: 含有中文
	public static boolean isContainChinese(String str) {
		return CHINESE.matcher(str).find();
	}

	// true: 含有表情符号
	public static boolean containsEmoji(String str) {
		// Advances by Character.charCount so a surrogate pair is read as one code point; an empty
		// string gives false.
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (isEmoji(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		// Every code point above the Basic Multilingual Plane counts, emoji or not, plus three BMP
		// ranges and three single code points.
		return Character.isSupplementaryCodePoint(cp)
				|| (cp >= 0x2300 && cp <= 0x23FF)
				|| (cp >= 0x2600 && cp <= 0x27BF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF)
				|| cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F;
	}

	public static boolean matchPhoneRegex(String str) {
		return PHONE.matcher(str).matches();
	}

	public static boolean matchRealNameRegex(String str) {
		return REAL_NAME.matcher(str).matches();
	}

	public static boolean matchQQRegex(String str) {
		return QQ.matcher(str).matches();
	}

	public static boolean matchEmailRegex(String str) {
		return EMAIL.matcher(str).matches();
	}
}
