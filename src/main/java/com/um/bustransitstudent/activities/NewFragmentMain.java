/*
 * Home screen that resets the shared state in Constant each time its view is created and opens one
 * of three screens from tappable rows. Each row calls pushFragmentToContainer, which replaces
 * R.id.container and records the transaction on the back stack, so popping returns here. Touches
 * on the view or on the action bar header close MainActivity's slide menu if it is open. The Back
 * key, while this view has focus, ends the process.
 */
package com.um.bustransitstudent.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.um.bustransitstudent.constant.Constant;
import com.um.iot.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewFragmentMain extends Fragment {

    // --------------------------------------------------------------------------------
    // VARIABLES
    // --------------------------------------------------------------------------------
    private static NewFragmentMain fragmentMain;
    View view;

    /**
     * Get Current Instance
     */
    public static NewFragmentMain getInstance() {
        // Lazily creates one shared instance on the first call and returns it afterwards.
        if (fragmentMain == null) {
            fragmentMain = new NewFragmentMain();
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
        view = inflater.inflate(R.layout.newfragment_main, container, false);

        // Because this runs on every view creation, coming back here clears any chosen start,
        // destination, routes and stop coordinates. currentPos restarts at (0.0, 0.0).
        Constant.strDest="";
        Constant.strStrat="";
        Constant.currentPos=new LatLng(0.0,0.0);

        // These lists and the map are replaced with new objects here, while NearFragmentMain only
        // clears them, so they must exist before that screen opens.
        Constant.nearModel=new ArrayList<>();
        Constant.routeNames=new ArrayList<>();
        Constant.routeDetail=new ArrayList<>();
        Constant.allStartLATLANG=new HashMap<String, String>();
        Constant.allStartLAT=0.0;
        Constant.allStartLANG=0.0;
        // TimerFragmentMain's home button sets this to 1, and it is reset to 0 here.
        Constant.timeHome=0;

        ((LinearLayout)view.findViewById(R.id.llRoute)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new fragment object is created on every tap, so each opened screen starts
                // fresh.
                pushFragmentToContainer(new FragmentMainRoute(), true);
            }
        });

        ((LinearLayout)view.findViewById(R.id.llStartDest)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushFragmentToContainer(new FragmentMain(), true);

            }
        });

        ((LinearLayout)view.findViewById(R.id.llinfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushFragmentToContainer(new FragmentInfo(), true);

            }
        });

        // The view must be focusable and focused to get key events; otherwise the Back listener
        // below never fires.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                if( keyCode == KeyEvent.KEYCODE_BACK ) {
                    // Ends the whole process, so Back on this screen closes the app instead of
                    // popping. Other keys return false and continue to the default handling.
                    System.exit(0);
                }
                return false;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false lets the touch pass on to the rows beneath.
                if(MainActivity.menu.isMenuShowing()){
                    MainActivity.menu.toggle();
                }
                return false;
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
        // A different header layout from the other screens, with only the touch handler below
        // attached.
        View mCustomView = mInflater.inflate(R.layout.header_categories_homenew, null);


        mCustomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(MainActivity.menu.isMenuShowing()){
                    MainActivity.menu.toggle();
                }
                return false;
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

    /**
     * Push Fragment To Container
     */
    public void pushFragmentToContainer(Fragment fragment, boolean addToBackStack) {
        // Replaces the container's content and, when asked, adds the transaction to the back
        // stack. The slide animations also play in reverse when it is popped.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android
                .R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.replace(R.id.container, fragment);
        // Without the back stack entry, Back or a pop could not return to this screen.
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commit();
    }
}
