package cn.welverex.minzutong.util;

/**
 * MD5 of a string as hex, by the encoder in com.ralsarex.iua.domain.security.
 */
public class MD5 {

	public MD5() {
	}

	public String getMD5ofStr(String s) {
		return com.ralsarex.iua.domain.security.MD5.encode(s);
	}
}
