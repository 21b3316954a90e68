/*
 * Lets the user pick a lead time as hours and minutes from two scrolling lists and saves it in
 * Constant. Each list's onScroll records its first visible row in pickedHours or pickedMinutes,
 * and when scrolling stops the list snaps to that row, so the top row is the pick. Set copies both
 * picks into Constant and pops back, while Clear resets the picks and scrolls both lists to the
 * start. On creation each list scrolls to the stored value, so a row index is used directly as the
 * value.
 */
package com.um.bustransitstudent.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.um.bustransitstudent.adapter.ListHour;
import com.um.bustransitstudent.adapter.ListMinuts;
import com.um.bustransitstudent.constant.Constant;
import com.um.iot.R;

public class TimerFragmentMain extends Fragment {

    // --------------------------------------------------------------------------------
    // VARIABLES
    // --------------------------------------------------------------------------------
    private static TimerFragmentMain fragmentMain;
    ListView lv1,lv2;
    View view;
    /**
     * -5 matches no row index. If Set is pressed before a list has reported a scroll, -5 is what
     * gets stored.
     */
    int pickedHours=-5,pickedMinutes=-5;
    private ActionBar mActionBar;

    /**
     * Get Current Instance
     */
    public static TimerFragmentMain getInstance() {
        if (fragmentMain == null) {
            fragmentMain = new TimerFragmentMain();
        }
        return fragmentMain;
    }

    /**
     * On Create View Method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_choose_frequantly, container, false);
        lv1=(ListView)view.findViewById(R.id.lv1);
        lv2=(ListView)view.findViewById(R.id.lv2);

        lv1.setAdapter(new ListHour(getActivity()));
        lv2.setAdapter(new ListMinuts(getActivity()));

        ((Button)view.findViewById(R.id.btnSet)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the top visible row of each list in Constant.leadHours and leadMinutes,
                // resets Constant.leadTimeMillis, then returns.
                Constant.leadHours=pickedHours;
                Constant.leadMinutes=pickedMinutes;
                TimerFragmentMain.this.getFragmentManager().popBackStack();
                Constant.leadTimeMillis=0;
                Toast.makeText(getActivity(),"Successfully Set.",Toast.LENGTH_SHORT).show();
            }
        });

        ((Button)view.findViewById(R.id.btnClear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the local picks. Constant.leadHours and leadMinutes keep their values
                // until Set is pressed.
                pickedHours=-5;
                pickedMinutes=-5;
                Constant.leadTimeMillis=0;
                lv1.setSelection(0);
                lv2.setSelection(0);
            }
        });

        // Restores the saved pick by row index. For example, leadHours of 2 scrolls lv1 so that
        // row 2 is first.
        lv1.setSelection(Constant.leadHours);
        lv2.setSelection(Constant.leadMinutes);

        lv1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling stops, the list snaps so the last reported first visible row
                // sits at the top.
                if(scrollState==SCROLL_STATE_IDLE){
                    // Snapping to the recorded row makes the top row match pickedHours, instead of
                    // leaving a partly scrolled row showing.
                    lv1.setSelection(pickedHours);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Updated on every scroll step, so the final value is whichever row was on top
                // when scrolling stopped.
                pickedHours=firstVisibleItem;
            }
        });

        lv2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if(scrollState==SCROLL_STATE_IDLE){
                    // Same snap for minutes, using the last recorded pickedMinutes.
                    lv2.setSelection(pickedMinutes);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recorded the same way as hours: the row on top is the minute pick.
                pickedMinutes=firstVisibleItem;
            }
        });

        return view;
    }

    /**
     * On Acctivity Create Method
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View mCustomView = mInflater.inflate(R.layout.header_categories_home, null);
        ((Button)mCustomView.findViewById(R.id.btnSett)).setVisibility(View.GONE);

        ((Button)mCustomView.findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set to 1 before the stack is cleared. NewFragmentMain's onCreateView sets it
                // back to 0.
                Constant.timeHome=1;
                if(MainActivity.menu.isMenuShowing()){
                    MainActivity.menu.toggle();
                }
                // Each call only queues a pop, so the count stays the same during the loop and the
                // whole stack is cleared.
                for(int i=0;i <getFragmentManager().getBackStackEntryCount();i++){
                    getFragmentManager().popBackStack();
                }

            }
        });
        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar
                .LayoutParams.MATCH_PARENT);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar
                .DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView, lp1);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFC619")));
        mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.show();
    }
}
