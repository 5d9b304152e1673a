package cn.welverex.minzutong.android.db;

import android.provider.BaseColumns;

/**
 * Common columns which exist on majority (all) of the database tables. It aims
 * to simplify DB schema generation by unifying common columns definition here,
 * instead of having it duplicated on all tables.
 * 
 */
public interface MztBaseColumns extends BaseColumns {

	/**
	 * Timestamp of entity creation. Set up-on creation, then should not be
	 * changed.
	 */
	public static final String _CREATED_TIME = "_created_time";

	/**
	 * Timestamp of last entity modification. Initialized with creation time,
	 * should be changed everytime when an entity is modified.
	 */
	public static final String _UPDATED_TIME = "_updated_time";
}
