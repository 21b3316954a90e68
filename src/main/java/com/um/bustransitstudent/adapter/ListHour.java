package com.um.bustransitstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.iot.R;

/**
 * The hours 0 to 23; a row's position is its value.
 */
public class ListHour extends BaseAdapter {
	
	private Context context;
	private int count;
	
	public ListHour(Context context) {
		this(context, 24);
	}
	
	ListHour(Context context, int count) {
		this.context = context;
		this.count = count;
	}
	
	@Override
	public int getCount() {
		return count;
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
		
		((TextView) v.findViewById(R.id.tv)).setText(pos + "");
		
		return v;
	}
}
