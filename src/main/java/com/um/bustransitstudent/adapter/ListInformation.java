/*
 * Turns a list of strings into rows where empty strings split the list into numbered groups. Row 0
 * and every empty entry draw the separator layout info_list2 with no text. Each other row shows
 * its string, and a row right after an empty entry is coloured and labelled with its group number,
 * while the rest show -1.
 */
package com.um.bustransitstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.iot.R;

import java.util.ArrayList;
import java.util.Collections;

public class ListInformation extends BaseAdapter {
	
	private Context context;
	ArrayList<String> all;
	/**
	 * The separators before the row being drawn, after row 0: the number of the group that it is in.
	 */
	int number = 0;
	
	public ListInformation(Context context, ArrayList<String> all) {
		this.context = context;
		this.all = all;
	}
	
	@Override
	public int getCount() {
		return all.size();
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
		View v = LayoutInflater.from(context).inflate(R.layout.info_list,
				null);
		if(pos == 0){
			v = LayoutInflater.from(context).inflate(R.layout.info_list2,
					null);
		}else{
			// Counts the empty entries in positions 1 to pos-1, so row 0 is never counted; for all
			// = [x, a, "", b] at pos 3 the sublist [a, ""] gives 1, which row b shows.
			number = Collections.frequency(all.subList(1, pos), "");
			((TextView) v.findViewById(R.id.tv)).setText(all.get(pos) + "");
			((TextView) v.findViewById(R.id.tvNUMBER)).setText("-1");
			// the first entry after an empty separator is highlighted and numbered
			if(all.get(pos-1).equals("")){
				((TextView) v.findViewById(R.id.tv)).setBackgroundColor(Color.parseColor("#70dc70"));
				((TextView) v.findViewById(R.id.tv)).setTextColor(Color.WHITE);
				v.findViewById(R.id.tvView).setBackgroundColor(Color.parseColor("#d3d3d3"));
				((TextView) v.findViewById(R.id.tvNUMBER)).setText(number + "");
			}
			if(all.get(pos).equals("")){
				v = LayoutInflater.from(context).inflate(R.layout.info_list2, null);
				number++;
				
			}
		}
		
		
		return v;
	}
}
