package cn.welverex.minzutong.cascade.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based data source for a wheel. getItem and getEmptyItem receive convertView so a previously
 * created view can be reused. Registered observers are told when the data changes so the wheel can
 * rebuild.
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Get a View that displays an item in the given position
	 * @param index the item position which needs a View
	 * @return the View of the specified item
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Get a View that displays the empty item
	 * @return the View of the empty item
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notifications about changes in data
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
