/*
 * Reuses the starting-point screen to pick a destination: it relabels the title and search hint,
 * writes the chosen name to Constant.strDest, and puts back the start coordinates that the
 * parent's view setup may change.
 */
package com.um.bustransitstudent.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.um.bustransitstudent.constant.Constant;
import com.um.iot.R;

/**
 * Screen for choosing the destination: the starting-point screen storing Constant.strDest, which
 * leaves the chosen start and its coordinates as they were.
 */
public class DestinationFragmentMain extends NearFragmentMain {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The start coordinates are saved before the parent builds its view and restored right
        // after, so opening this screen keeps the start that the user already chose.
        Double startLat = Constant.allStartLAT, startLang = Constant.allStartLANG;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Constant.allStartLAT = startLat;
        Constant.allStartLANG = startLang;
        ((TextView) view.findViewById(R.id.tv1)).setText("My Destination");
        ((EditText) view.findViewById(R.id.edSearch)).setHint("Search Name Of Destination");
        return view;
    }

    @Override
    void store(String name) {
        // Only the destination name is kept; no coordinates are stored for it here.
        Constant.strDest = name;
    }

    @Override
    void choose(String name) {
        // Choosing a destination just stores its name.
        store(name);
    }
}
