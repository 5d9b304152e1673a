/*
 * Stands in for Umeng analytics' MobclickAgent: page and event statistics. The stand-in records
 * and sends nothing.
 */
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}
}
