/*
 * Checks input strings against fixed regular expressions for email, ASCII letters and digits, and
 * 11-digit cell numbers. Each check returns false for null or empty input and compiles its pattern
 * on every call.
 */
package cn.welverex.minzutong.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式经常用来判断特定字符串是否匹配某以规则
 * 
 */
public class RegExpUtils {

	/**
	 * 验证电子邮箱
	 * 
	 * @param input
	 * @return 是邮箱 true ，不是邮箱 false
	 */
	public static boolean isEmail(String input) {
		if (TextUtils.isEmpty(input)) {
			return false;
		}

		// Leading and trailing whitespace is allowed by \s*. "a.b@x-y.com" matches, but "a@b"
		// fails because a dot and a letter-only suffix are required.
		Pattern pattern = Pattern.compile(
				"^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}

	/**
	 * 验证字母和数字
	 * 
	 * @param input
	 * @return true 合乎规定返回
	 */
	public static boolean isLetterAndNum(String input) {
		boolean result = false;
		if (TextUtils.isEmpty(input)) {
			return false;
		}
		// Only ASCII letters and digits, at least one. "abc123" passes, while "abc 123" fails on
		// the space.
		String regx = "^[A-Za-z0-9]+$";
		Pattern pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(input);
		result = matcher.matches();
		return result;
	}

	/**
	 * 验证手机号码( 第一个为1 ，总数为11位)
	 * 
	 * @param input
	 * @return true 合乎规定返回
	 */
	public static boolean isCellPhone(String input) {
		boolean result = false;
		if (TextUtils.isEmpty(input)) {
			return false;
		}
		// Any second digit is accepted, so "12812345678" passes here although
		// PhoneUtils.isMobileNumber rejects it.
		String regx = "^1[0-9]{10}$";

		Pattern pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(input);
		result = matcher.matches();
		return result;
	}
}
