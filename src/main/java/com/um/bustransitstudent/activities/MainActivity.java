package com.um.bustransitstudent.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.um.bustransitstudent.constant.Constant;
import com.um.iot.R;

/**
 * The launcher: holds the fragment container, opens on the home screen and owns the sliding menu.
 */
public class MainActivity extends AppCompatActivity {

    public static SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menu = new SlidingMenu(this);
        menu.setMenu(R.layout.menu_frame);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

        // "Set Alert Time": the bus screens show their own lead-time panel, the others open the
        // timer screen.
        menu.findViewById(R.id.tvSetAlert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.toggle();
                if (Constant.fragNo == 2) {
                    showLeadTimePanel(FragmentMain.rl, FragmentMain.layout, FragmentMain.btnSetting);
                } else if (Constant.fragNo == 1) {
                    showLeadTimePanel(FragmentMainRoute.rl, FragmentMainRoute.layout, FragmentMainRoute.btnSetting);
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, TimerFragmentMain.getInstance())
                            .addToBackStack(null).commit();
                }
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, NewFragmentMain.getInstance()).commit();
        }
    }

    /**
     * The screen's Back and Set handlers undo this.
     */
    private void showLeadTimePanel(View rl, View layout, View btnSetting) {
        layout.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
        btnSetting.setVisibility(View.GONE);
    }
}
