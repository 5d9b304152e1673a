/*
 * Backs an auto-complete field with a list filtered by case-insensitive substring match on each
 * item's toString. The constructor copies the array into mOriginalValues, which is never changed
 * afterwards. ContainsFilter builds a new list from it on the Filter's worker thread, and
 * publishResults swaps that list into mObjects on the UI thread, where getCount, getItem and
 * getView read it.
 */
package cn.welverex.minzutong.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 自动补全输入框的适配器：列出文字中任意位置含有输入内容的项（不只是以输入内容开头的项）
 */
public class GophyAdapter<T> extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private int mResource;
	private final List<T> mOriginalValues;
	private List<T> mObjects;
	private Filter mFilter;

	public GophyAdapter(Context context, int resource, T[] objects) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		// Copying into an ArrayList means later edits to the caller's array do not show up in the
		// adapter.
		mOriginalValues = new ArrayList<T>(Arrays.asList(objects));
		// Until the first filtering, the adapter shows every item.
		mObjects = mOriginalValues;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// The item layout's root must be a TextView, or this cast fails.
			textView = (TextView) mInflater.inflate(mResource, parent, false);
		} else {
			textView = (TextView) convertView;
		}
		textView.setText(getItem(position).toString());
		return textView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ContainsFilter();
		}
		return mFilter;
	}

	private class ContainsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<T> values;
			// An empty constraint gives a fresh copy of all items, so mObjects never aliases
			// mOriginalValues once any filtering has run.
			if (constraint == null || constraint.length() == 0) {
				values = new ArrayList<T>(mOriginalValues);
			} else {
				// Both sides are lowercased with the default locale, so typing "be" matches
				// "Beijing" because "beijing" contains "be".
				String key = constraint.toString().toLowerCase(Locale.getDefault());
				values = new ArrayList<T>();
				for (T value : mOriginalValues) {
					if (value.toString().toLowerCase(Locale.getDefault()).contains(key)) {
						values.add(value);
					}
				}
			}
			results.values = values;
			results.count = values.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mObjects = (List<T>) results.values;
			// An empty result invalidates the data set instead of reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
