/*
 * A parser that hands back everything it read as a list of objects.
 */
package cn.welverex.minzutong.android.data;

import java.util.ArrayList;

public interface IXmlParser {
	ArrayList<Object> getAllData();
}
