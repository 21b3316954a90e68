package com.um.bustransitstudent.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The last item is the prompt: setSelection(getCount()) shows it in the closed spinner, while the
 * open list leaves it out.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		return count > 0 ? count - 1 : count;
	}
}
