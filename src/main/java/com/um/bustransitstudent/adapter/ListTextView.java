/*
 * Builds a single-line list of the given items whose text starts with a filter, ignoring case. The
 * filter runs once in the constructor and its result stays fixed in items, and getView inflates
 * one row per item.
 */
package com.um.bustransitstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.iot.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ListTextView extends BaseAdapter {
	
	private Context context;
	String[] items;
	
	public ListTextView(Context context, String[] items, String filter) {
		
		this.context = context;
		
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(items));
		
		// An empty filter yields one blank row instead of all items, and a null filter throws
		// here; for items {Main St, market, Park} and filter "ma", Main St and market are kept.
		if (!filter.equals("")) {
			ArrayList<String> filteredList = new ArrayList<String>();
			for (String str : list) {
				
			    if (str.toLowerCase().startsWith(filter.toLowerCase())) {
			       filteredList.add(str);
			    }
			}
			list = filteredList;  // assign output list as input list
			this.items = list.toArray(new String[list.size()]);
			
		} else {
			this.items = new String[] {""};
		}
	}
	
	@Override
	public int getCount() {
		return items.length;
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.listtextview, null);
		
		((TextView) v.findViewById(R.id.tv)).setText(items[pos]);
		
		return v;
	}
}
