/*
 * Two string keys for scene data, whose id column is city_id.
 */
package cn.welverex.minzutong.android.db;

public class SceneData {

	public static final String SCENE_NAME = "scene_data";
	public static final String SCENE_ID = "city_id";
}
