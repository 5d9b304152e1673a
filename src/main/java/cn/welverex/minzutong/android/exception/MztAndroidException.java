/*
 * Unchecked exception carrying an int error code. Constructors that take no code keep
 * UNEXPECTED_EXCEPTION, and the static helpers convert codes to and from hex text.
 */
package cn.welverex.minzutong.android.exception;

public class MztAndroidException extends RuntimeException {

	private static final long serialVersionUID = -5280053524795423546L;
	
	/**
	 * 0x30000 | 0xFFFF gives 0x3FFFF, which getHexCode prints as "3FFFF".
	 */
	public static final int UNEXPECTED_EXCEPTION = 0x00030000 | 0xFFFF;
	
	private int code = UNEXPECTED_EXCEPTION;
	
	public MztAndroidException() {
	}
	
	public MztAndroidException(int code) {
		this.code = code;
	}

	public MztAndroidException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public MztAndroidException(int code, String msg, Throwable thr) {
		super(msg, thr);
		this.code = code;
	}

	public MztAndroidException(int code, Throwable thr) {
		super(thr);
		this.code = code;
	}
	
	public MztAndroidException(String msg) {
		super(msg);
	}

	public MztAndroidException(String msg, Throwable thr) {
		super(msg, thr);
	}

	public MztAndroidException(Throwable thr) {
		super(thr);
	}
	
	public int getCode() {
		return this.code;
	}
	
	public static String getHexCode(int code) {
		String hexCode = Integer.toHexString(code).toUpperCase();
		// Left-pads to at least five digits, so 0x1A becomes "0001A"; longer strings stay
		// unchanged.
		for (int i = 5 - hexCode.length(); i > 0; --i) {
			hexCode = "0" + hexCode;
		}
		return hexCode;
	}
	
	public static int fromHexCode(String hexCode) {
		return Integer.parseInt(hexCode, 16);
	}
}
