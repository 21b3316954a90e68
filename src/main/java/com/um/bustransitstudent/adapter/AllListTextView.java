package com.um.bustransitstudent.adapter;

import android.content.Context;

/**
 * Shows every item, one row each: a ListTextView without a filter.
 */
public class AllListTextView extends ListTextView {
	
	public AllListTextView(Context context, String[] items) {
		super(context, items, "");
		this.items = items;
	}
}
