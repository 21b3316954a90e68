/*
 * Builds the row labels "0" to count-1 for a list that shows them all, so a row's position equals
 * the number it shows.
 */
package com.um.bustransitstudent.adapter;

import android.content.Context;

/**
 * The hours 0 to 23; a row's position is its value.
 */
public class ListHour extends AllListTextView {
	
	public ListHour(Context context) {
		this(context, 24);
	}
	
	/**
	 * Package-private so that ListMinuts can pass 60.
	 */
	ListHour(Context context, int count) {
		super(context, numbers(count));
	}
	
	private static String[] numbers(int count) {
		String[] numbers = new String[count];
		for (int i = 0; i < count; i++) {
			numbers[i] = i + "";
		}
		return numbers;
	}
}
