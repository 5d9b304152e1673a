package cn.welverex.minzutong.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * JSON 工具
 */
public class JsonUtils {

	/**
	 * Reads the stream to its end and returns its text, decoded as UTF-8.
	 */
	public static String getInputStreamBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
}
