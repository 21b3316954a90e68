/*
 * Lets the user pick a starting stop, by tapping a row in one of three lists or by typing a name
 * and pressing GO, and writes the choice into shared static fields of Constant. Creating the view
 * clears Constant.nearModel, the coordinate map and the start coordinates, then getAllStop fetches
 * every stop once over Volley. Its callback fills stopNames, nearModel and the map, and only after
 * that attaches adapters to lv1 and lv2. A tap or a matched search goes through choose, which sets
 * Constant.strStrat and looks up the stop's latitude and longitude, then pops the back stack. The
 * choice reaches the earlier screen only through Constant.
 */
package com.um.bustransitstudent.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.um.bustransitstudent.adapter.AllListTextView;
import com.um.bustransitstudent.adapter.ListTextView;
import com.um.bustransitstudent.adapter.NearListTextView;
import com.um.bustransitstudent.constant.AppController;
import com.um.bustransitstudent.constant.Constant;
import com.um.bustransitstudent.model.NearModel;
import com.um.iot.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class NearFragmentMain extends Fragment {

    // --------------------------------------------------------------------------------
    // VARIABLES
    // --------------------------------------------------------------------------------
    private static NearFragmentMain fragmentMain;
    /**
     * Created in onCreateView before getAllStop shows it. It is not cancelable, so it stays up
     * until the response or the error callback hides it.
     */
    private ProgressDialog pDialog;
    private ActionBar mActionBar;
    /**
     * lv shows search results, lv1 gets a NearListTextView adapter and lv2 gets one built from
     * stopNames. All three use the same click handling.
     */
    ListView lv,lv1,lv2;
    View view;
    /**
     * Holds one empty name until a response replaces it. Pressing GO on an empty search box before
     * then matches this entry and chooses an empty name.
     */
    String[] stopNames = {""};

    /**
     * Get Current Instance
     */
    public static NearFragmentMain getInstance() {
        // Lazily creates one shared instance on the first call; later calls return that same
        // object.
        if (fragmentMain == null) {
            fragmentMain = new NearFragmentMain();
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
        view = inflater.inflate(R.layout.frament_near_bus, container, false);
        // Cleared because getAllStop only appends. Without this, reopening the screen would add
        // every stop to nearModel a second time.
        Constant.nearModel.clear();
        Constant.allStartLATLANG.clear();
        // Zero means no start coordinates yet. choose only overwrites these when its lookup and
        // parse succeed.
        Constant.allStartLAT=0.0;
        Constant.allStartLANG=0.0;
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        ((TextView)view.findViewById(R.id.tv1)).setText("My Starting Point");
        lv=(ListView)view.findViewById(R.id.listView);
        lv1=(ListView)view.findViewById(R.id.listView1);
        lv2=(ListView)view.findViewById(R.id.listView2);


        // The stop is taken from the row's TextView with id tv, not from the position, so the
        // handler works whichever adapter the list holds.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                choose(((TextView)itemView.findViewById(R.id.tv)).getText().toString());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before leaving, so it does not stay over the screen
                // underneath.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getFragmentManager().popBackStack();
            }
        });

        // Same handling as lv: choose the row's text, hide the keyboard, return.
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                choose(((TextView)itemView.findViewById(R.id.tv)).getText().toString());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getFragmentManager().popBackStack();
            }
        });

        // Same handling for the list of every stop.
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, int position, long id) {
                choose(((TextView)itemView.findViewById(R.id.tv)).getText().toString());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                getFragmentManager().popBackStack();
            }
        });


        final EditText SearchEditText = ((EditText) view.findViewById(R.id.edSearch));
        SearchEditText.setHint("Search Name Of Starting Point");

        // The hint is cleared on any focus change, and since hasFocus is ignored it is not
        // restored when focus leaves.
        SearchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                SearchEditText.setHint("");
            }
        });

        SearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {

                // Only the GO keyboard action is handled.
                if(actionId==EditorInfo.IME_ACTION_GO){
                    // The typed name is stored before it is checked. Matching against stopNames
                    // ignores case; a known name is then chosen as the list spells it, with its
                    // coordinates.
                    String name= SearchEditText.getText().toString();
                    store(name);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(NearFragmentMain.this.view.getWindowToken(), 0);
                    // The lower-cased copy keeps the same order as stopNames, so indexOf gives the
                    // original's index. For example, typing "main gate" finds "Main Gate" at index
                    // 3 and chooses stopNames[3].
                    ArrayList<String> arr=new ArrayList<>();
                    for(int g=0;g<stopNames.length;g++){
                        arr.add(stopNames[g].toLowerCase());
                    }

                    if(!arr.contains(name.toLowerCase())){
                        // A failed match resets strStrat to empty, undoing the store above.
                        store("");
                        Toast.makeText(getActivity(), "Location Not Available", Toast.LENGTH_LONG).show();
                    }else{
                        choose(stopNames[arr.indexOf(name.toLowerCase())]);
                        getFragmentManager().popBackStack();
                    }
                    // Returning true consumes GO; other actions return false so the default editor
                    // handling still runs.
                    return true;
                }else{
                    return false;
                }
            }
        });

        // The request is asynchronous, so stopNames may still hold the placeholder while the user
        // starts typing.
        getAllStop();

        TextWatcher tw = new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Non-empty text shows lv filtered from the current stopNames and hides linearView.
            // Clearing the text shows linearView again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(!SearchEditText.getText().toString().equals("")){
                    // A new adapter is built on every keystroke, and it is passed the full
                    // stopNames array and the current text.
                    lv.setAdapter(new ListTextView(getActivity(),stopNames,SearchEditText.getText().toString()));
                    ((LinearLayout)view.findViewById(R.id.linearView)).setVisibility(View.GONE);
                }else{
                    ((LinearLayout)view.findViewById(R.id.linearView)).setVisibility(View.VISIBLE);
                }
            }
        };
        SearchEditText.addTextChangedListener(tw);

        return view;
    }

    /**
     * Stores the chosen name as the starting point.
     */
    void store(String name) {
        Constant.strStrat=name;
    }

    /**
     * Stores a tapped stop with its coordinates.
     */
    void choose(String name) {
        // The name is stored first, so it stays set even when the coordinate lookup below fails.
        store(name);

        try {
            // getAllStop keeps coordinates as strings, under name + " 1" for latitude and name + "
            // 2" for longitude, so "Gate" reads "Gate 1" and "Gate 2". A missing key gives null,
            // parseDouble then throws, and the catch leaves the remaining coordinates unchanged.
            Constant.allStartLAT = Double.parseDouble(Constant.allStartLATLANG.get(name + " 1"));
            Constant.allStartLANG = Double.parseDouble(Constant.allStartLATLANG.get(name + " 2"));
            Log.e("",Constant.allStartLAT+" "+Constant.allStartLANG);
        }catch (Exception e){

        }
    }

    /**
     * On Acctivity Create Method
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires the host to be MainActivity. The header is rebuilt each time this fragment is
        // attached, replacing the custom view set by any earlier screen.
        ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View mCustomView = mInflater.inflate(R.layout.header_categories_home, null);
        ((TextView)mCustomView.findViewById(R.id.tvTop)).setText("Campus Bus Tracking");
        ((Button)mCustomView.findViewById(R.id.btnSett)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity.menu is static and shared by all screens; this button opens or
                // closes it.
                MainActivity.menu.toggle();
            }
        });

        ((Button)mCustomView.findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MainActivity.menu.isMenuShowing()){
                    MainActivity.menu.toggle();
                }
                // popBackStack only queues a pop, so the count stays the same during the loop.
                // With 3 entries, 3 pops are queued and the whole stack is cleared.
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
        // A transparent icon, so the icon slot shows nothing.
        mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.show();
    }


    /**
     * Loads every stop. The response is a JSON array of [name, latitude, longitude] entries given
     * as strings. It fills stopNames, nearModel with distances from Constant.currentPos, and the
     * coordinate map.
     */
    private void getAllStop() {

        // Shown before the request is queued. The success and error callbacks both hide it.
        showProgressDialog();
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET,
                Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.routestops/get-all-stops",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideProgressDialog();
                        Log.e("",response);
                        try {

                            JSONArray json=new JSONArray(response);

                            // Sized to the whole response. It only replaces stopNames if every
                            // entry parses.
                            String[] strArry=new String[json.length()];
                            // The user's position from Constant.currentPos. Each stop's distance
                            // from it comes from distanceTo, in metres.
                            Location loc1 = new Location("");

                            loc1.setLatitude(Constant.currentPos.latitude);
                            loc1.setLongitude(Constant.currentPos.longitude);

                            for(int i=0;i<json.length();i++){
                                // Each entry is parsed again from its string form. A malformed
                                // entry or non-numeric coordinate throws and ends the whole loop.
                                // nearModel and the map keep the entries so far, and stopNames
                                // is left unchanged.
                                JSONArray json1=new JSONArray(json.getString(i).toString());
                                strArry[i]=json1.getString(0);

                                Location loc2 = new Location("");

                                loc2.setLatitude(Double.parseDouble(json1.getString(1)));
                                loc2.setLongitude(Double.parseDouble(json1.getString(2)));

                                // Entries are appended in response order; nothing here sorts them
                                // by distance.
                                Constant.nearModel.add(new NearModel(json1.getString(0),loc1.distanceTo(loc2)));
                                Constant.allStartLATLANG.put(json1.getString(0)+" 1",json1.getString(1));
                                Constant.allStartLATLANG.put(json1.getString(0)+" 2",json1.getString(2));
                            }
                            stopNames=strArry;

                        } catch (Exception e) {
                            Log.e("", e.getMessage() + " 5555");
                        }

                        // Runs even after a parse failure, so the lists show what stopNames held
                        // before.
                        try {
                            lv2.setAdapter(new AllListTextView(getActivity(),stopNames));
                            // Built after nearModel is filled, so it is attached only once the
                            // parse loop has run.
                            lv1.setAdapter(new NearListTextView(getActivity()));
                        } catch (Exception e) {
                            hideProgressDialog();
                            Log.e("", "Error: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error no adapters are set and stopNames keeps its
                // placeholder.
                hideProgressDialog();

            }
        });
        // Sent through AppController's shared queue; the tag labels this request within that
        // queue.
        AppController.getInstance().addToRequestQueue(strReq, "jarray_r");

    }
    private void showProgressDialog() {
        // The checks keep repeated calls from showing or dismissing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        // dismiss() closes the dialog's window; the next request can show it again.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, including when a pop or
        // another screen replaces it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
