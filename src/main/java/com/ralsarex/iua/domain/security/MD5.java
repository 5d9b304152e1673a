/*
 * Returns the lowercase hex MD5 digest of a string through Apache Commons Codec, and null for null
 * input.
 */
package com.ralsarex.iua.domain.security;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 封装MD5算法的执行
 */
public final class MD5 {

	private MD5() {

	}

	private static final ThreadLocal<MD5> local = new ThreadLocal<MD5>();

	/**
	 * Keeps one instance per thread, created on that thread's first call.
	 */
	public static MD5 getEncrypt() {
		MD5 encrypt = local.get();
		if (encrypt == null) {
			encrypt = new MD5();
			local.set(encrypt);
		}
		return encrypt;
	}

	public static String encode(final String value) {
		if (value == null) {
			return null;
		} else {
			return DigestUtils.md5Hex(value);
		}
	}

	public static void main(final String[] args) {
		String key = "654321";
		System.out.println(key + " 加密后为： " + encode(key));
	}

}
