package com.um.bustransitstudent.adapter;

import android.content.Context;

/**
 * The minutes 0 to 59; a row's position is its value.
 */
public class ListMinuts extends ListHour {
	
	public ListMinuts(Context context) {
		super(context, 60);
	}
}
