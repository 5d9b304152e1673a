/*
 * Holds the full name of the app's custom push-message permission.
 */
package cn.welverex.minzutong;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="cn.welverex.minzutong"
			+".permission.JPUSH_MESSAGE";
	}
}
