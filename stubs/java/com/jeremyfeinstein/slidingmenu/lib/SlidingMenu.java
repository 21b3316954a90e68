/*
 * Stand-in for the SlidingMenu library, which no registry serves: a menu panel laid over the
 * activity's content that toggle() shows and hides. Named in the README.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setMenu(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void toggle() {
        setVisibility(isMenuShowing() ? GONE : VISIBLE);
    }
}
