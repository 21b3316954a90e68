/*
 * Lists every route and its shown stops through a chain of requests. The first request refills the
 * shared Constant.routeNames, and then one request per route, in order, appends to all and sends
 * the next. Only after the last route answers is the adapter set, so the list appears all at once.
 * Tapping a route row stores its number in Constant.routeInfoNumber and swaps in the route screen
 * on the back stack. The action bar gets a custom header whose buttons toggle the shared sliding
 * menu or go back.
 */
package com.um.bustransitstudent.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.um.bustransitstudent.adapter.ListInformation;
import com.um.bustransitstudent.constant.AppController;
import com.um.bustransitstudent.constant.Constant;
import com.um.bustransitstudent.model.RouteInfo;
import com.um.iot.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Every route with its shown stops. Tapping a route opens the route screen with that route chosen.
 */
public class FragmentInfo extends Fragment {

    View view;
    ListView lv;
    /**
     * For each route in order: "", its name, then its shown stops.
     */
    ArrayList<String> all = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_info, container, false);
        lv = (ListView) view.findViewById(R.id.listView);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                TextView number = (TextView) itemView.findViewById(R.id.tvNUMBER);
                // Only a route's row holds its number; stops hold -1 and separators nothing.
                if (number != null && !number.getText().toString().equals("-1")) {
                    // The route screen reads this shared number to preselect that route, as the
                    // second-route test in InfoTest checks.
                    Constant.routeInfoNumber = Integer.parseInt(number.getText().toString());
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, new FragmentMainRoute());
                    // Kept on the back stack, so the home button or Back returns to this list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
        // Loading starts on every view creation, so coming back from the route screen fetches the
        // routes and stops again.
        getRoutes();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is MainActivity, whose action bar this screen takes over.
        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_categories_home, null);
        ((TextView) mCustomView.findViewById(R.id.tvTop)).setText("Route Information");
        ((Button) mCustomView.findViewById(R.id.btnSett)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is a static field set in MainActivity.onCreate, so that activity must
                // have been created first.
                MainActivity.menu.toggle();
            }
        });
        ((Button) mCustomView.findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open menu is closed first, so it doesn't stay over the screen being returned
                // to.
                if (MainActivity.menu.isMenuShowing()) {
                    MainActivity.menu.toggle();
                }
                // Pops the top back stack entry, returning to whichever screen opened this one.
                getFragmentManager().popBackStack();
            }
        });
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar
                .DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFC619")));
        mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.show();
    }

    /**
     * Refills Constant.routeNames, then asks for each route's stops in turn.
     */
    private void getRoutes() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.routes/get-all-routes",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jArray = new JSONArray(response);
                            // Cleared only after the reply parses as an array, so an unparsable
                            // reply leaves the previous routes in place.
                            Constant.routeNames.clear();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObj = jArray.getJSONObject(i);
                                Constant.routeNames.add(new RouteInfo(jObj.getString("routeId"), jObj.getString("routeName")));
                            }
                            // all is emptied before the chain starts, so a reload doesn't append a
                            // second copy; getStops(0) begins with the first route.
                            all.clear();
                            getStops(0);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Every request in this screen goes through the one shared queue under this tag.
        AppController.getInstance().addToRequestQueue(strReq, "jarray_r");
    }

    /**
     * Adds route i with its shown stops, then goes on with the next; after the last the list shows.
     */
    private void getStops(final int i) {
        // The chain ends when i reaches the route count; with no routes at all, the adapter is set
        // at once with an empty list.
        if (i == Constant.routeNames.size()) {
            lv.setAdapter(new ListInformation(getActivity(), all));
            return;
        }
        // Final so that the callback, which runs after this method has returned, can read the
        // route.
        final RouteInfo r = Constant.routeNames.get(i);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.routestops/get-stops-by-route-id/mac-id/"
                        + "0/route-id/" + r.getRouteId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jArray = new JSONArray(response);
                            // Each route block is an empty separator, then the name, then its
                            // stops; two routes with 4 and 3 shown stops give 2+4+2+3 = 11
                            // entries, as InfoTest expects.
                            all.add("");
                            all.add(r.getRouteName());
                            for (int j = 0; j < jArray.length(); j++) {
                                JSONObject jObj = jArray.getJSONObject(j);
                                // A stop is listed only when hideStop is exactly the string
                                // "false"; any other value leaves it out.
                                if (jObj.getString("hideStop").equals("false")) {
                                    all.add(jObj.getString("stopName"));
                                }
                            }
                            // The next request is sent only from this success callback, which
                            // keeps routes in order; if a request errors or its reply fails to
                            // parse, the chain stops and the adapter is never set.
                            getStops(i + 1);
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "jarray_r");
    }
}
