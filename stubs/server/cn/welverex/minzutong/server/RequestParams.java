/*
 * Part of the stand-in for the app's web server (stubs/server): reads the parameters of one
 * request the way the server side of the app's calls does, from the query string and from a
 * POSTed body, either form-encoded or multipart/form-data.
 */
package cn.welverex.minzutong.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RequestParams {

	private static final String TAG = RequestParams.class.getSimpleName();

	/**
	 * Parameters of a request, in the order they came: those of the query string first, then
	 * those of the body. A later one of the same name replaces the earlier one.
	 */
	public static Map<String, String> parse(String rawQuery, String contentType, byte[] body) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (rawQuery != null) {
			parseForm(rawQuery, params);
		}
		if (body == null || body.length == 0) {
			return params;
		}
		String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
		if (type.startsWith("multipart/form-data")) {
			String boundary = getAttribute(contentType, "boundary");
			if (boundary != null) {
				parseMultipart(body, boundary, params);
			}
		} else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
		}
		return params;
	}

	/** a=1&b=2, each name and value URL-encoded in UTF-8 */
	private static void parseForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// a stray '%' is kept as it came
			return s;
		}
	}

	/**
	 * Each part is "--" boundary, its headers, a blank line and its value, up to the line break
	 * before the next delimiter; "--" boundary "--" ends the body. Values are text fields: the
	 * line breaks at their end are dropped, the text is read in the part's charset, else UTF-8.
	 */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
		// ISO-8859-1 keeps every byte as one char, so the values can be turned back into bytes
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			int start = pos + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int next = text.indexOf(delimiter, start);
			String part = next < 0 ? text.substring(start) : text.substring(start, next);
			readPart(part, params);
			pos = next;
		}
	}

	private static void readPart(String part, Map<String, String> params) {
		int headerEnd = part.indexOf("\r\n\r\n");
		int valueStart = headerEnd + 4;
		if (headerEnd < 0) {
			headerEnd = part.indexOf("\n\n");
			valueStart = headerEnd + 2;
		}
		if (headerEnd < 0) {
			return;
		}
		String name = null;
		Charset charset = StandardCharsets.UTF_8;
		for (String header : part.substring(0, headerEnd).split("\r?\n")) {
			String lower = header.toLowerCase(Locale.ROOT);
			if (lower.startsWith("content-disposition:")) {
				name = getAttribute(header, "name");
			} else if (lower.startsWith("content-type:")) {
				String cs = getAttribute(header, "charset");
				if (cs != null && Charset.isSupported(cs)) {
					charset = Charset.forName(cs);
				}
			}
		}
		if (name == null) {
			return;
		}
		String value = part.substring(valueStart);
		int end = value.length();
		while (end > 0 && (value.charAt(end - 1) == '\r' || value.charAt(end - 1) == '\n')) {
			end--;
		}
		value = value.substring(0, end);
		params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), charset));
	}

	/** the value of name=value or name="value" in a header such as Content-Type */
	private static String getAttribute(String header, String attribute) {
		for (String piece : header.split(";")) {
			String p = piece.trim();
			int eq = p.indexOf('=');
			if (eq < 0) {
				continue;
			}
			if (p.substring(0, eq).trim().equalsIgnoreCase(attribute)) {
				String value = p.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}
}
