/*
 * Lists the names of the nearest stops held in the shared Constant.nearModel. The constructor
 * sorts that list in place, so other readers of it also see it in distance order. This adapter
 * does not sort again if the list changes after construction.
 */
package com.um.bustransitstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.um.bustransitstudent.constant.Constant;
import com.um.bustransitstudent.model.NearModel;
import com.um.iot.R;

import java.util.Collections;
import java.util.Comparator;

public class NearListTextView extends BaseAdapter {
	
	private Context context;
	
	public NearListTextView(Context context) {
		
		this.context = context;
		
		// nearest stops first
		Collections.sort(
				Constant.nearModel, new Comparator<NearModel>(){
				    @Override
				    public int compare(NearModel sp1,NearModel sp2) {
				    	// Orders by ascending getNearMeter, and equal distances compare as 0.
				    	return sp1.getNearMeter() < sp2.getNearMeter() ? -1 : sp1.getNearMeter() > sp2.getNearMeter() ? 1 : 0;
				    }
			}); 
	}
	
	@Override
	public int getCount() {
		// Shows at most the first three stops: five stops give three rows, two give two, and an
		// empty list gives none.
		return (Constant.nearModel.size() < 3 ? Constant.nearModel.size() : 3);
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
		
		((TextView) v.findViewById(R.id.tv)).setText(Constant.nearModel.get(pos).getNearName());
		
		return v;
	}
}
