/*
 * Shows shuttle routes on a map and estimates when running buses reach a chosen stop. Picking a
 * route in the route spinner fetches its stops into the stop spinner and starts mapClass, which
 * builds a driving path between consecutive stops off the UI thread. The MyCount timer calls
 * getMin about every 11 seconds to list up to three running buses with arrival minutes, and
 * getBusLoc1 to getBusLoc3 then fetch their positions; each response clears the map and redraws
 * the path, stops and buses. The AlertCount timer rereads the arrival texts every 2 seconds and
 * plays an alarm when one equals the picked lead time.
 */
package com.um.bustransitstudent.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.um.bustransitstudent.adapter.ListHour;
import com.um.bustransitstudent.adapter.ListMinuts;
import com.um.bustransitstudent.constant.AppController;
import com.um.bustransitstudent.constant.Constant;
import com.um.bustransitstudent.model.RouteDetail;
import com.um.bustransitstudent.model.RouteInfo;
import com.um.iot.R;

import java.util.ArrayList;

import net.net.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Registered as a LocationListener in initilizeMap; only onLocationChanged does anything, storing
 * the fix in fromPosition, and the other three callbacks are empty.
 */
public class FragmentMainRoute extends Fragment implements LocationListener {

	/**
	 * Static, so it outlives any one view; it is null when getMap gave no map, in which case the
	 * map click listener is never set and the redraws below fail inside their try blocks.
	 */
	static GoogleMap googleMap;
	LocationManager locationManager;

	/**
	 * Cache for getInstance, so its timers and picked values stay with the one fragment object
	 * between uses.
	 */
	private static FragmentMainRoute fragmentMain;

	private ProgressDialog pDialog;
	/**
	 * Static views shared with the listeners: rl and layout come from this fragment's view in
	 * onCreateView, btnSetting from the action bar view in onActivityCreated, and each holds
	 * whichever view was created last.
	 */
	static RelativeLayout rl = null;
	static View layout = null;
	static Button btnSetting = null;

	/**
	 * The first call creates the fragment and every later call returns that same object.
	 */
	public static FragmentMainRoute getInstance() {
		if (fragmentMain == null) {
			fragmentMain = new FragmentMainRoute();
		}
		return fragmentMain;
	}

	/**
	 * Root view inflated in onCreateView; every findViewById here and in the callbacks goes
	 * through it.
	 */
	View view;
	ListView lv1, lv2;

	/**
	 * Latest bus positions for rows 1 to 3, written by getBusLoc1 to getBusLoc3; null until a
	 * position request answers and reset to null when no bus runs. The matching ltlgStr values are
	 * the marker titles, copied from each row's bus-number text.
	 */
	LatLng ltlg1 = null, ltlg2 = null, ltlg3 = null;
	String ltlgStr1 = "", ltlgStr2 = "", ltlgStr3 = "";
	/**
	 * -5 means nothing picked, the same marker Constant.leadHours and Constant.leadMinutes use,
	 * and the alert timer starts from onCreateView or onResume only when neither holds it. While a
	 * list scrolls these follow its first visible position.
	 */
	int pickedHours = -5, pickedMinutes = -5;

	/**
	 * Old position of each row's bus at the previous poll, compared in getMin to count polls
	 * without movement.
	 */
	Double prevLat1 = 0.0, prevLng1 = 0.0;
	Double prevLat2 = 0.0, prevLng2 = 0.0;
	Double prevLat3 = 0.0, prevLng3 = 0.0;

	/**
	 * Consecutive polls whose old position matched the previous one; above 10 the row's stall icon
	 * (im3, im4, im5) shows. With the 11-second poll that takes at least 11 unchanged polls, about
	 * two minutes, and any movement resets the count to 0.
	 */
	int stallCount1 = 0, stallCount2 = 0, stallCount3 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_main_route, container, false);
		// Marks this screen as current; onPause sets it back to 0 and onResume to 1.
		Constant.fragNo = 1;
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		layout = view.findViewById(R.id.layoutNew);
		// No buses listed yet, so AlertCount skips reading arrival texts until getMin finds one.
		busesListed = 0;
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);

		// Starts as an empty red path; the later width(7) replaces width(3), so drawn paths are 7
		// pixels wide. A route change sets it to null until mapClass supplies the real path.
		rectLineGlob = new PolylineOptions().width(3).color(Color.RED);
		rectLineGlob.width(7);

		TelephonyManager tManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Device ID, sent as the mac-id path segment of the stops request in getRouteDetail.
		address = tManager.getDeviceId();

		// The offline banner depends on NetworkUtil returning exactly this text; getMin repeats
		// the same check on every poll.
		if (NetworkUtil.getConnectivityStatusString(getActivity()).equals(
				"Not connected to Internet")) {
			try {
				((TextView) view.findViewById(R.id.tvINTalert))
						.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}
		} else {
			try {
				((TextView) view.findViewById(R.id.tvINTalert))
						.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}

		// The player only gets its source here; AlertCount calls prepareAsync and the onPrepared
		// listener starts playback, so preparing again after stop() replays the alarm. Any failure
		// is swallowed, and AlertCount wraps its own player calls in try blocks.
		try {
			mMediaPlayer = new MediaPlayer();

			mMediaPlayer.setDataSource(getActivity(), Uri
					.parse("android.resource://com.um.iot/" + R.raw.alarm));

			AudioManager manager = (AudioManager) getActivity()
					.getSystemService(Context.AUDIO_SERVICE);
			// Looping on the ring stream only when ring volume is above zero; otherwise the player
			// keeps its default stream and plays the alarm once per preparation.
			if (manager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setLooping(true);
			}

			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});

		} catch (Exception e) {

		}

		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Placeholder until routes arrive. In every spinner adapter in this class the prompt entry
		// is added last, and selection goes to adapter.getCount().
		ArrayAdapter<String> adapter = new SpinnerArrayAdapter(getActivity(),
				R.layout.spinbacktext);
		adapter.add("No Data Available");
		adapter.add("Select Route");
		((Spinner) view.findViewById(R.id.spinnerRouteNo)).setAdapter(adapter);
		((Spinner) view.findViewById(R.id.spinnerRouteNo)).setSelection(
				adapter.getCount());

		ArrayAdapter<String> adapter2 = new SpinnerArrayAdapter(getActivity(),
				R.layout.spinbacktext);
		adapter2.add("No Data Available");
		adapter2.add("Select Bus Stop");
		((Spinner) view.findViewById(R.id.spinnerBusStop)).setAdapter(adapter2);
		((Spinner) view.findViewById(R.id.spinnerBusStop)).setSelection(adapter2
				.getCount());

		// Routes are fetched only when none are cached and the home button has not set timeHome;
		// otherwise the cached Constant.routeNames fill the spinner, with the prompt last.
		if (Constant.routeNames.size() == 0 && Constant.timeHome == 0) {
			getRoute();
		} else {
			ArrayAdapter<String> adapter1 = new SpinnerArrayAdapter(
					getActivity(), R.layout.spinbacktext);

			// Spinner position i must match Constant.routeNames index i: the route listener stores
			// the selected position in strRoute, and getRouteDetail and getMin turn it back into
			// an index. Example: the third route is position 2, so strRoute is "2" and
			// routeNames.get(2) is used.
			for (int i = 0; i < Constant.routeNames.size(); i++) {
				adapter1.add(Constant.routeNames.get(i).getRouteName());
			}

			adapter1.add("Select Route");
			((Spinner) view.findViewById(R.id.spinnerRouteNo)).setAdapter(adapter1);
			((Spinner) view.findViewById(R.id.spinnerRouteNo)).setSelection(adapter1
					.getCount());
		}

		((Spinner) view.findViewById(R.id.spinnerRouteNo))
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						// Touching the route spinner hides the keyboard and retries the route
						// download when the cache is still empty and the device is online;
						// returning false lets the spinner open as usual.
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						String status = NetworkUtil
								.getConnectivityStatusString(getActivity());
						if (Constant.routeNames.size() == 0
								&& !status.equals("Not connected to Internet")) {
							getRoute();
						}
						return false;
					}
				});

		((Spinner) view.findViewById(R.id.spinnerRouteNo))
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Each selection, including the prompt selected whenever an adapter is
						// set, clears the map and the saved path. strRoute is emptied before
						// initilaizeUi so that call hides the bus rows rather than polling.
						if (googleMap != null)
							googleMap.clear();
						rectLineGlob = null;
						strRoute = "";
						initilaizeUi();
						strRoute = ((Spinner) view
								.findViewById(R.id.spinnerRouteNo))
								.getSelectedItemPosition() + "";

						strRouteName = ((Spinner) view
								.findViewById(R.id.spinnerRouteNo))
								.getSelectedItem()
								+ "";

						// Stops and coordinates of the previous route are dropped and the stop
						// spinner goes back to its placeholder, so stale stops are not used while
						// the new ones load.
						Constant.routeDetail.clear();

						ArrayAdapter<String> adapter2 = new SpinnerArrayAdapter(
								getActivity(), R.layout.spinbacktext);
						adapter2.add("No Data Available");
						adapter2.add("Select Bus Stop");
						Constant.allStartLATLANG.clear();
						Constant.allStartLAT = 0.0;
						Constant.allStartLANG = 0.0;
						((Spinner) view.findViewById(R.id.spinnerBusStop))
								.setAdapter(adapter2);
						((Spinner) view.findViewById(R.id.spinnerBusStop))
								.setSelection(adapter2.getCount());

						// Only a real route starts loading: the no-bus text and alert icon show
						// until getMin lists buses, and go = 1 lets initilaizeUi poll. The two
						// prompt texts clear the selection, which also stops MyCount from polling
						// because it checks strRouteName.
						if (!strRouteName.equals("Select Route")
								&& !strRouteName.equals("No Data Available")) {
							((TextView) view.findViewById(R.id.tvNOBUS))
									.setVisibility(View.VISIBLE);
							((ImageView) view.findViewById(R.id.alaert))
									.setVisibility(View.VISIBLE);
							go = 1;
							Constant.routeDetail.clear();
							getRouteDetail();
						} else {
							strRoute = "";
							strRouteName = "";
							go = 0;
						}
						Log.e("", strRoute + " " + strRouteName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		((Spinner) view.findViewById(R.id.spinnerBusStop))
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try {
							// Coordinates are looked up by stop name plus " 1" for latitude and "
							// 2" for longitude, the keys getRouteDetail writes. The "Select Bus
							// Stop" prompt has no key, so parseDouble gets null and throws, and
							// the catch leaves allStartLAT and allStartLANG at their last values.
							String stopName = (String) ((Spinner) view
									.findViewById(R.id.spinnerBusStop))
									.getSelectedItem();
							if (!stopName.equals("No Data Available")) {
								Constant.allStartLAT = Double
										.parseDouble(Constant.allStartLATLANG
												.get(stopName + " 1"));
								Constant.allStartLANG = Double
										.parseDouble(Constant.allStartLATLANG
												.get(stopName + " 2"));

								Log.e("", Constant.allStartLAT + " "
										+ Constant.allStartLANG);

								Toast.makeText(getActivity(),
										"Tap to Select the Route",
										Toast.LENGTH_SHORT).show();

								// Refreshes arrival times against the new stop at once instead of
								// waiting for the next timer run.
								getMin();
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// A pending route position is applied once and then cleared to -1 so it is not applied
		// again.
		if (Constant.routeInfoNumber != -1) {
			((Spinner) view.findViewById(R.id.spinnerRouteNo))
					.setSelection(Constant.routeInfoNumber);
			Constant.routeInfoNumber = -1;
		}

		SharedPreferences data = getActivity().getSharedPreferences("Alert",
				Context.MODE_PRIVATE);
		// The alarm setting is stored as "YES" or "NO" under key Data in the Alert preferences; a
		// missing value counts as on.
		String dataAlert = data.getString("Data", "YES");
		if (dataAlert.equals("YES")) {
			((ImageView) view.findViewById(R.id.alaert))
					.setImageResource(R.drawable.alerton);
		} else {
			((ImageView) view.findViewById(R.id.alaert))
					.setImageResource(R.drawable.alertoff);
		}

		((ImageView) view.findViewById(R.id.alaert))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SharedPreferences data = getActivity()
								.getSharedPreferences("Alert",
										Context.MODE_PRIVATE);
						// Flips the stored setting; turning it off also stops an alarm already
						// playing, and commit writes synchronously before the click returns.
						Editor ed = data.edit();
						String dataAlert = data.getString("Data", "YES");
						if (dataAlert.equals("YES")) {
							ed.putString("Data", "NO");
							((ImageView) view.findViewById(R.id.alaert))
									.setImageResource(R.drawable.alertoff);
							if (mMediaPlayer.isPlaying())
								mMediaPlayer.stop();
						} else {
							ed.putString("Data", "YES");
							((ImageView) view.findViewById(R.id.alaert))
									.setImageResource(R.drawable.alerton);

						}
						ed.commit();
					}
				});

		// Restores a lead time set earlier. Example: 0 hours and 5 minutes gives (0*60+5)*60*1000
		// = 300000 ms, which AlertCount compares against arrival minutes converted to
		// milliseconds.
		if (Constant.leadHours != -5 && Constant.leadMinutes != -5) {
			if (Constant.leadTimeMillis == 0) {
				Constant.leadTimeMillis = (Constant.leadHours * 60 + Constant.leadMinutes) * 60 * 1000;
			}
			alertCount.start();
			Log.e("", Constant.leadTimeMillis + " " + Constant.leadHours);
		}

		if (googleMap != null) {
			// Tapping the map closes the side menu when it is open.
			googleMap.setOnMapClickListener(new OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {
					if (MainActivity.menu.isMenuShowing()) {
						MainActivity.menu.toggle();
					}
				}
			});
		}

		initilaizeUi();

		lv1 = (ListView) view.findViewById(R.id.lv1);
		lv2 = (ListView) view.findViewById(R.id.lv2);

		// Hour and minute values are taken from list positions, so a row's position is treated as
		// its value.
		lv1.setAdapter(new ListHour(getActivity()));
		lv2.setAdapter(new ListMinuts(getActivity()));

		((Button) view.findViewById(R.id.btnSet))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Copies the scrolled values into Constant, closes the picker and restarts
						// AlertCount so the new lead time is checked from its next 2-second run.
						// Example: 1 hour 15 minutes gives 4500000 ms.
						Constant.leadHours = pickedHours;
						Constant.leadMinutes = pickedMinutes;
						rl.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						btnSetting.setVisibility(View.VISIBLE);
						Constant.leadTimeMillis = (Constant.leadHours * 60 + Constant.leadMinutes) * 60 * 1000;
						alertCount.cancel();
						alertCount.start();
						Toast.makeText(getActivity(), "Successfully Set.",
								Toast.LENGTH_SHORT).show();
					}
				});

		((Button) view.findViewById(R.id.btnClear))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Clearing sets leadTimeMillis to 0, which every alarm branch in
						// AlertCount rejects, so the timer keeps running but never plays; both
						// lists scroll back to the top.
						pickedHours = -5;
						pickedMinutes = -5;
						Constant.leadHours = -5;
						Constant.leadMinutes = -5;
						Constant.leadTimeMillis = 0;
						lv1.setSelection(0);
						lv2.setSelection(0);
					}
				});

		// Scrolls the lists to the saved lead time so reopening shows the earlier choice.
		lv1.setSelection(Constant.leadHours);
		lv2.setSelection(Constant.leadMinutes);

		// onScroll keeps pickedHours at the first visible position; once scrolling stops the list
		// snaps to that row, so the top row is the value Set will use.
		lv1.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == SCROLL_STATE_IDLE)
					lv1.setSelection(pickedHours);
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				pickedHours = arg1;
			}
		});

		// Same snapping for the minute list, writing pickedMinutes.
		lv2.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				if (arg1 == SCROLL_STATE_IDLE)
					lv2.setSelection(pickedMinutes);
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				pickedMinutes = arg1;
			}
		});

		// The root must hold focus to receive key events; back closes the lead-time picker when it
		// is open and consumes the press, otherwise the activity handles back as usual.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (layout.getVisibility() == View.VISIBLE) {
						rl.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						btnSetting.setVisibility(View.VISIBLE);
						return true;
					} else {
						return false;
					}
				} else {

					return false;
				}
			}
		});

		// Starts the 11-second poll loop; onResume, which follows, cancels and restarts it.
		counter.start();
		return view;
	}

	/**
	 * getMap can return null; the method then returns before any location setup, leaving
	 * locationManager null, which onDestroyView meets inside its try block. The camera starts at a
	 * fixed point at zoom 7 until a route is chosen.
	 */
	private void initilizeMap() {
		googleMap = ((SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		if (googleMap == null) {
			Toast.makeText(getActivity(), "Sorry! unable to create maps",
					Toast.LENGTH_SHORT).show();
			return;
		}

		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(3.1333,
				101.7), 7.0F));

		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();

		// The best enabled provider gives a last-known fix and then updates every 2000 ms with no
		// minimum distance; any exception here reaches the try block around initilizeMap in
		// onCreateView and is printed.
		String provider = locationManager.getBestProvider(criteria, true);
		Location myLocation = locationManager.getLastKnownLocation(provider);

		if (myLocation != null) {
			onLocationChanged(myLocation);
		}
		locationManager.requestLocationUpdates(provider, 2000, 0, this);
	}

	/**
	 * Device ID read in onCreateView; starts as a single space.
	 */
	String address = " ";

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Installs a custom action bar view each time the activity is created around this
		// fragment, and assigns btnSetting, which the Set button and the back key make visible
		// again.
		ActionBar mActionBar = ((MainActivity) getActivity())
				.getSupportActionBar();
		View mCustomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_categories_home, null);

		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.tvTop);
		mTitleTextView.setText("Campus Shuttle Tracker");
		btnSetting = ((Button) mCustomView.findViewById(R.id.btnSett));

		((Button) mCustomView.findViewById(R.id.btnSett))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MainActivity.menu.toggle();
					}
				});

		((Button) mCustomView.findViewById(R.id.btnHome))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Home sets timeHome so a later onCreateView does not start a route fetch
						// on its own, closes the menu and pops the back stack. popBackStack only
						// queues each pop, so the count stays fixed during the loop and one pop is
						// queued per entry.
						Constant.timeHome = 1;
						if (MainActivity.menu.isMenuShowing()) {
							MainActivity.menu.toggle();
						}
						for (int i = 0; i < getFragmentManager()
								.getBackStackEntryCount(); i++) {
							getFragmentManager().popBackStack();
						}
					}
				});

		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#FFC619")));
		mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		mActionBar.show();
	}

	/**
	 * Replaces whatever fills R.id.container in the host's fragment manager, with slide animations
	 * in both directions; with addToBackStack the back key returns to the previous fragment.
	 */
	public void pushFragmentToContainer(Fragment fragment,
			boolean addToBackStack) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.setCustomAnimations(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right, android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		transaction.replace(R.id.container, fragment);
		if (addToBackStack)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Keeps the newest fix in fromPosition; mapClass uses its own local of the same name for route
	 * segments.
	 */
	@Override
	public void onLocationChanged(Location location) {
		double lat = location.getLatitude();
		double lng = location.getLongitude();
		LatLng latLng = new LatLng(lat, lng);
		fromPosition = latLng;

	}

	LatLng fromPosition = null;

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Returns true only on SUCCESS; otherwise shows Google Play services' error dialog with
	 * request code 0 and returns false.
	 */
	private boolean isGooglePlayServicesAvailable() {
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());
		if (status == ConnectionResult.SUCCESS) {
			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0)
					.show();
			return false;
		}
	}

	/**
	 * Releases the alarm player, which cannot be used again, so onCreateView makes a new one; then
	 * stops location updates and removes the nested map fragment, with commitAllowingStateLoss so
	 * the removal goes through even if state was already saved.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMediaPlayer.release();
		try {
			locationManager.removeUpdates(this);
		} catch (Exception e) {

		}

		try {
			once = 0;
			FragmentManager fm = getChildFragmentManager();
			android.support.v4.app.Fragment fragment = (fm
					.findFragmentById(R.id.map));
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	int once = 0;
	String strRoute = "", strRouteName = "";
	String tripId1 = "", tripId2 = "", tripId3 = "";
	int busesListed = 0;
	int go = 0;

	/**
	 * Created once per fragment object: MyCount finishes after 11 s, its 9 s tick doing nothing,
	 * and AlertCount after 2 s, each restarting itself from onFinish.
	 */
	MyCount counter = new MyCount(11000, 9000);
	AlertCount alertCount = new AlertCount(2000, 1000);

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Polls only while a route is chosen, then restarts, so this loops until onPause
			// cancels it.
			if (!strRouteName.equals("")) {
				getMin();
			}
			counter.start();

		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	MediaPlayer mMediaPlayer;

	/**
	 * Repeating 2-second check that sounds the alarm when a listed bus's arrival minutes equal the
	 * lead time.
	 */
	public class AlertCount extends CountDownTimer {
		public AlertCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				// Arrival texts are read only after getMin has listed at least one bus.
				if (busesListed == 1) {
					// Rows without a trip keep "0", which becomes 0 ms and can never match,
					// because a zero lead time is rejected below.
					String arrival1 = "0", arrival2 = "0", arrival3 = "0";
					if (!tripId1.equals("")) {
						arrival1 = ((TextView) view.findViewById(R.id.tv3)).getText()
								.toString();
					}
					if (!tripId2.equals("")) {
						arrival2 = ((TextView) view.findViewById(R.id.tv4)).getText()
								.toString();
					}
					if (!tripId3.equals("")) {
						arrival3 = ((TextView) view.findViewById(R.id.tv5)).getText()
								.toString();
					}
					// Keeps only digits: "|     Arriving in 7 min" gives "7", while "--" gives ""
					// and the parse below fails, leaving -1.
					arrival1 = arrival1.replaceAll("[^0-9]+", "");
					arrival2 = arrival2.replaceAll("[^0-9]+", "");
					arrival3 = arrival3.replaceAll("[^0-9]+", "");

					long minAlert = -1, minAlert1 = -1, minAlert2 = -1;
					try {
						minAlert = Long.parseLong(arrival1);
					} catch (Exception e) {

					}
					try {
						minAlert1 = Long.parseLong(arrival2);
					} catch (Exception e) {

					}
					try {
						minAlert2 = Long.parseLong(arrival3);
					} catch (Exception e) {

					}

					SharedPreferences data = getActivity()
							.getSharedPreferences("Alert", Context.MODE_PRIVATE);

					// Minutes to milliseconds for comparison with leadTimeMillis: 7 becomes
					// 420000, and a failed parse of -1 becomes -60000, which never equals a
					// positive lead time.
					minAlert = 60 * minAlert * 1000;
					minAlert1 = 60 * minAlert1 * 1000;
					minAlert2 = 60 * minAlert2 * 1000;

					// The three branches act alike and the first matching row wins. The match must
					// be exact, so with a 5-minute lead the alarm starts on the check that reads 5
					// and stops on the first check where no row does, or when the setting is off.
					// prepareAsync is skipped while playing, and stop() leaves the player in a
					// state where it may be prepared again.
					if (data.getString("Data", "YES").equals("YES")
							&& Constant.leadTimeMillis == minAlert && Constant.leadTimeMillis != 0) {
						try {
							if (!mMediaPlayer.isPlaying()) {
								mMediaPlayer.prepareAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (data.getString("Data", "YES").equals("YES")
							&& Constant.leadTimeMillis == minAlert1 && Constant.leadTimeMillis != 0) {
						try {
							if (!mMediaPlayer.isPlaying()) {
								mMediaPlayer.prepareAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (data.getString("Data", "YES").equals("YES")
							&& Constant.leadTimeMillis == minAlert2 && Constant.leadTimeMillis != 0) {
						try {
							if (!mMediaPlayer.isPlaying()) {
								mMediaPlayer.prepareAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (mMediaPlayer.isPlaying())
							mMediaPlayer.stop();
					}
				}

				// The restart sits inside the try, so an earlier exception, such as getActivity
				// returning null after detach, ends the loop until onResume or Set starts it
				// again.
				alertCount.start();

			} catch (Exception e) {

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Logs each second; nothing else happens on a tick.
			Log.e("", " " + millisUntilFinished);
		}
	}

	void initilaizeUi() {
		// With no route, hides all three bus rows, the no-bus text and the alert icon; with a
		// route and go set, polls at once.
		if (strRoute.equals("")) {
			((LinearLayout) view.findViewById(R.id.ll30)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.ll40)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.ll50)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.tvNOBUS)).setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.alaert)).setVisibility(View.GONE);
		} else {
			if (go == 1 && !strRouteName.equals("")) {
				getMin();
			}
		}
	}

	private void getRouteDetail() {
		try {
			// The dialog stays up until mapClass finishes, or closes on any error path.
			showProgressDialog();
			// strRoute is the spinner position stored by the route listener; a parse or index
			// failure lands in the outer catch and closes the dialog.
			RouteInfo r = Constant.routeNames.get(Integer.parseInt(strRoute));

			StringRequest strReq = new StringRequest(
					Method.GET,
					Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.routestops/get-stops-by-route-id/mac-id/"
							+ address + "/route-id/" + r.getRouteId(),

					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								JSONArray jArray = new JSONArray(response);

								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObj = jArray.getJSONObject(i);
									// Every stop, hidden or not, goes into routeDetail in server
									// order, which mapClass follows to build the path. The
									// coordinate map is keyed by name, so a repeated stop name
									// keeps the coordinates of its last occurrence.
									Constant.routeDetail.add(new RouteDetail(
											jObj.getString("stopLatitude"), jObj
													.getString("stopLongitude"),
											jObj.getString("stopName"), jObj
													.getString("hideStop")));
									Constant.allStartLATLANG.put(
											jObj.getString("stopName") + " 1",
											jObj.getString("stopLatitude"));
									Constant.allStartLATLANG.put(
											jObj.getString("stopName") + " 2",
											jObj.getString("stopLongitude"));
								}

								ArrayAdapter<String> adapter1;
								adapter1 = new SpinnerArrayAdapter(getActivity(),
										R.layout.spinbacktext);
								for (int i = 0; i < Constant.routeDetail.size(); i++) {

									// Only stops whose hideStop is exactly "false" are offered,
									// while the marker loops skip a stop only when it is exactly
									// "true".
									if (Constant.routeDetail.get(i).getHideStop()
											.equals("false"))
										adapter1.add(Constant.routeDetail.get(i)
												.getStopName());

								}
								adapter1.add("Select Bus Stop");
								((Spinner) view.findViewById(R.id.spinnerBusStop))
										.setAdapter(adapter1);
								((Spinner) view.findViewById(R.id.spinnerBusStop))
										.setSelection(adapter1.getCount());

								try {
									// Path building runs in mapClass off the UI thread, and its
									// onPostExecute closes the dialog.
									new mapClass().execute();
								} catch (Exception e) {
									hideProgressDialog();
								}
							} catch (JSONException e) {
								Log.e("", "Error: " + e.getMessage());
								hideProgressDialog();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							hideProgressDialog();
						}
					});

			AppController.getInstance().addToRequestQueue(strReq, "jarray_r");
		} catch (Exception e) {
			hideProgressDialog();
		}
	}

	private void getMin() {
		// The banner is refreshed on every poll, whether it comes from the timer or a selection.
		if (NetworkUtil.getConnectivityStatusString(getActivity()).equals(
				"Not connected to Internet")) {
			try {
				((TextView) view.findViewById(R.id.tvINTalert))
						.setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}
		} else {
			try {
				((TextView) view.findViewById(R.id.tvINTalert))
						.setVisibility(View.GONE);
			} catch (Exception e) {

			}
		}

		// An empty or out-of-range strRoute throws here; the timer and initilaizeUi check
		// strRouteName first, and the stop listener's try catches it.
		RouteInfo r = Constant.routeNames.get(Integer.parseInt(strRoute));

		StringRequest strReq = new StringRequest(
				Method.GET,
				Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-by-route-id/route-id/"
						+ r.getRouteId(),

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("", response);
						try {
							// Unwraps an array that arrives as a quoted, escaped string: the quote
							// before [ and after ] is dropped and all backslashes removed, so
							// "[{\"busNo\":\"7\"}]" inside quotes becomes [{"busNo":"7"}]. A plain
							// array passes through unchanged unless its values hold backslashes.
							String s = response.replaceAll("\"\\[", "\\[")
									.replaceAll("\\]\"", "\\]")
									.replaceAll("\\\\", "");

							((LinearLayout) view.findViewById(R.id.ll30))
									.setVisibility(View.GONE);
							((LinearLayout) view.findViewById(R.id.ll40))
									.setVisibility(View.GONE);
							((LinearLayout) view.findViewById(R.id.ll50))
									.setVisibility(View.GONE);

							// All rows were hidden just above, and only rows filled below show
							// again, so a bus that left the list disappears.
							JSONArray jArray = new JSONArray(s);

							// No running bus: redraw path and stops, centre on the first stop at
							// zoom 14 on each such poll, clear all bus state and show the no-bus
							// text. An empty stop list throws at get(0), and the catch skips the
							// rest of that reset.
							if (jArray.length() == 0) {
								try {
									googleMap.clear();
									if (rectLineGlob != null)
										googleMap.addPolyline(rectLineGlob);

									for (int i = 0; i < Constant.routeDetail.size(); i++) {
										RouteDetail r = Constant.routeDetail.get(i);

										if (!r.getHideStop().equals("true")) {
											googleMap
													.addMarker(
															new MarkerOptions()
																	.position(
																			new LatLng(
																					Double.parseDouble(r
																							.getStopLatitude()),
																					Double.parseDouble(r
																							.getStopLongitude())))
																	.icon(BitmapDescriptorFactory
																			.fromResource(R.drawable.greendot))
																	.title(r.getStopName()
																			+ ""))
													.showInfoWindow();
										}
									}
									RouteDetail r = Constant.routeDetail.get(0);
									LatLng latLng = new LatLng(Double.parseDouble(r
											.getStopLatitude()),
											Double.parseDouble(r.getStopLongitude()));
									googleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(latLng, 14.0F));
									busesListed = 0;
									tripId1 = "";
									tripId2 = "";
									tripId3 = "";
									ltlg1 = null;
									ltlg2 = null;
									ltlg3 = null;

									((TextView) view.findViewById(R.id.tvNOBUS))
											.setVisibility(View.VISIBLE);
								} catch (Exception e) {

								}

							} else {
								((TextView) view.findViewById(R.id.tvNOBUS))
										.setVisibility(View.GONE);
							}

							// Trip ids are cleared each poll so only buses in this response get
							// markers in the redraw below.
							tripId1 = "";
							tripId2 = "";
							tripId3 = "";
							for (int i = 0; i < jArray.length(); i++) {
								// Any bus in the response enables AlertCount; rows exist for the
								// first three only, and later buses just trigger redraws.
								busesListed = 1;
								JSONObject jObj = jArray.getJSONObject(i);

								double lat1 = Double.parseDouble(jObj
										.getString("busOldLatitude"));
								double lon1 = Double.parseDouble(jObj
										.getString("busOldLongitude"));

								double lat2 = Double.parseDouble(jObj
										.getString("busLastLatitude"));
								double lon2 = Double.parseDouble(jObj
										.getString("busLastLongitude"));

								Location loc1 = new Location("");
								loc1.setLatitude(lat1);
								loc1.setLongitude(lon1);

								Location loc2 = new Location("");
								loc2.setLatitude(lat2);
								loc2.setLongitude(lon2);

								// Seconds between the old and last reports, with the " sec" suffix
								// removed; a value that does not parse aborts the whole response
								// into the outer catch.
								String sTemp = jObj.getString("timeDiffreceInSecond");
								sTemp = sTemp.replaceAll(" sec", "");
								int iTemp = Integer.parseInt(sTemp);

								// Speed is the distance between the two reports over their time
								// gap, and the last position's distance to the stop over that
								// speed gives seconds. Example: 100 m in 10 s is 10 m/s, and 1500
								// m to the stop takes 150 s, so min is 2. The int cast applies
								// before the division, so whole minutes are truncated.
								float speed = loc1.distanceTo(loc2) / iTemp;
								// loc1 is reused to hold the chosen stop, which is 0,0 until a
								// stop is picked after a route change.
								loc1.setLatitude(Constant.allStartLAT);
								loc1.setLongitude(Constant.allStartLANG);
								float ti = loc2.distanceTo(loc1) / speed;
								int min = (int) ti / 60;
								// A bus that did not move gives speed 0 and an infinite time,
								// shown as "--"; 0/0 gives NaN, which is not infinite, and its int
								// cast yields 0.
								String minText = Float.isInfinite(ti) ? "--" : min + "";

								// Row 1 (tv30, tv3, ll30, im3) shows the bus number and arrival;
								// rows 2 and 3 repeat this with their own views, counters and
								// getBusLoc method.
								if (i == 0) {
									((TextView) view.findViewById(R.id.tv30)).setText(" "
											+ jObj.getString("busNo"));
									((TextView) view.findViewById(R.id.tv3))
											.setText("|     Arriving in " + minText
													+ " min");
									tripId1 = jObj.getString("tripInfoId");
									((LinearLayout) view.findViewById(R.id.ll30))
											.setVisibility(View.VISIBLE);

									// Compares the old position with the one seen at the previous
									// poll, exactly, as doubles.
									if (lat1 == prevLat1 && lon1 == prevLng1) {
										stallCount1++;
									} else {
										stallCount1 = 0;
									}

									Log.e("", stallCount1 + "---");

									if (stallCount1 > 10) {
										((ImageView) view.findViewById(R.id.im3))
												.setVisibility(View.VISIBLE);
									} else {
										((ImageView) view.findViewById(R.id.im3))
												.setVisibility(View.GONE);
									}

									prevLat1 = lat1;
									prevLng1 = lon1;

									// The marker title is the bus-number text, including its
									// leading space.
									ltlgStr1 = ((TextView) view.findViewById(R.id.tv30))
											.getText().toString();

									// The position arrives asynchronously; until then the redraw
									// below uses the row's position from an earlier poll, or none.
									getBusLoc1(tripId1);

								} else if (i == 1) {
									((TextView) view.findViewById(R.id.tv40)).setText(" "
											+ jObj.getString("busNo"));
									((TextView) view.findViewById(R.id.tv4))
											.setText("|     Arriving in " + minText
													+ " min");
									tripId2 = jObj.getString("tripInfoId");
									((LinearLayout) view.findViewById(R.id.ll40))
											.setVisibility(View.VISIBLE);

									if (lat1 == prevLat2 && lon1 == prevLng2) {
										stallCount2++;
									} else {
										stallCount2 = 0;
									}

									Log.e("", stallCount2 + "---");

									if (stallCount2 > 10) {
										((ImageView) view.findViewById(R.id.im4))
												.setVisibility(View.VISIBLE);
									} else {
										((ImageView) view.findViewById(R.id.im4))
												.setVisibility(View.GONE);
									}

									prevLat2 = lat1;
									prevLng2 = lon1;

									ltlgStr2 = ((TextView) view.findViewById(R.id.tv40))
											.getText().toString();

									getBusLoc2(tripId2);

								} else if (i == 2) {
									((TextView) view.findViewById(R.id.tv50)).setText(" "
											+ jObj.getString("busNo"));
									((TextView) view.findViewById(R.id.tv5))
											.setText("|     Arriving in " + minText
													+ " min");
									tripId3 = jObj.getString("tripInfoId");
									((LinearLayout) view.findViewById(R.id.ll50))
											.setVisibility(View.VISIBLE);

									if (lat1 == prevLat3 && lon1 == prevLng3) {
										stallCount3++;
									} else {
										stallCount3 = 0;
									}

									Log.e("", stallCount3 + "---");

									if (stallCount3 > 10) {
										((ImageView) view.findViewById(R.id.im5))
												.setVisibility(View.VISIBLE);
									} else {
										((ImageView) view.findViewById(R.id.im5))
												.setVisibility(View.GONE);
									}

									prevLat3 = lat1;
									prevLng3 = lon1;

									ltlgStr3 = ((TextView) view.findViewById(R.id.tv50))
											.getText().toString();

									getBusLoc3(tripId3);

								}

								// The map is cleared and redrawn once per bus, so only the drawing
								// after the last bus remains; a bus marker needs both a trip id
								// from this poll and a fetched position.
								try {
									googleMap.clear();
									if (rectLineGlob != null)
										googleMap.addPolyline(rectLineGlob);

									for (int i1 = 0; i1 < Constant.routeDetail.size(); i1++) {
										RouteDetail r = Constant.routeDetail.get(i1);

										if (!r.getHideStop().equals("true")) {
											googleMap
													.addMarker(
															new MarkerOptions()
																	.position(
																			new LatLng(
																					Double.parseDouble(r
																							.getStopLatitude()),
																					Double.parseDouble(r
																							.getStopLongitude())))
																	.icon(BitmapDescriptorFactory
																			.fromResource(R.drawable.greendot))
																	.title(r.getStopName()
																			+ ""))
													.showInfoWindow();
										}
									}

									if (!tripId1.equals("") && ltlg1 != null) {

										googleMap
												.addMarker(
														new MarkerOptions()
																.position(ltlg1)

																.icon(BitmapDescriptorFactory
																		.fromResource(R.drawable.busicon))
																.title(ltlgStr1))
												.showInfoWindow();
									}
									if (!tripId2.equals("") && ltlg2 != null) {

										googleMap
												.addMarker(
														new MarkerOptions()
																.position(ltlg2)

																.icon(BitmapDescriptorFactory
																		.fromResource(R.drawable.busicon))
																.title(ltlgStr2))
												.showInfoWindow();
									}
									if (!tripId3.equals("") && ltlg3 != null) {

										googleMap
												.addMarker(
														new MarkerOptions()
																.position(ltlg3)

																.icon(BitmapDescriptorFactory
																		.fromResource(R.drawable.busicon))
																.title(ltlgStr3))
												.showInfoWindow();
									}
								} catch (Exception e) {

								}

								Log.e("", sTemp + " " + iTemp + "    " + speed
										+ "  " + min);
							}
						} catch (Exception e) {
							Log.e("", e.getMessage() + "");
						}
					}
				}, new Response.ErrorListener() {
					// Errors are ignored; the next poll tries again.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		AppController.getInstance().addToRequestQueue(strReq, "jarray_r");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops both loops and any playing alarm so nothing polls or rings while this screen is
		// hidden; fragNo 0 marks it inactive.
		counter.cancel();
		alertCount.cancel();
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.stop();
		Constant.fragNo = 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		Constant.fragNo = 1;
		// cancel comes before start so a running timer is not started a second time alongside
		// itself; the alert loop restarts only when a lead time is set.
		counter.cancel();
		counter.start();
		if (Constant.leadHours != -5 && Constant.leadMinutes != -5) {
			alertCount.cancel();
			alertCount.start();
		}
	}

	/**
	 * Fetches the location history of the row-1 trip, takes its last element as the current
	 * position in ltlg1 and redraws everything. An empty array makes index -1 throw, which the
	 * catch swallows, so ltlg1 keeps its old value.
	 */
	private void getBusLoc1(String tripId) {
		StringRequest strReq = new StringRequest(
				Method.GET,
				Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-location/trip-info-id/"
						+ tripId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("", response);
						try {
							JSONArray jArray = new JSONArray(response);
							JSONObject jObj = jArray.getJSONObject(jArray.length() - 1);

							ltlg1 = new LatLng(Double.parseDouble(jObj
									.getString("latitude")), Double.parseDouble(jObj
									.getString("longitude")));

							googleMap.clear();
							if (rectLineGlob != null)
								googleMap.addPolyline(rectLineGlob);

							for (int i = 0; i < Constant.routeDetail.size(); i++) {
								RouteDetail r = Constant.routeDetail.get(i);

								if (!r.getHideStop().equals("true")) {
									googleMap
											.addMarker(
													new MarkerOptions()
															.position(
																	new LatLng(
																			Double.parseDouble(r
																					.getStopLatitude()),
																			Double.parseDouble(r
																					.getStopLongitude())))
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.greendot))
															.title(r.getStopName()
																	+ ""))
											.showInfoWindow();
								}
							}

							// All three bus markers are redrawn because clear() removed them; rows
							// without a trip this poll are skipped.
							if (!tripId1.equals("") && ltlg1 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg1)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr1))
										.showInfoWindow();
							}
							if (!tripId2.equals("") && ltlg2 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg2)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr2))
										.showInfoWindow();
							}
							if (!tripId3.equals("") && ltlg3 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg3)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr3))
										.showInfoWindow();
							}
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

	/**
	 * Same as getBusLoc1 for row 2, writing ltlg2.
	 */
	private void getBusLoc2(String tripId) {
		StringRequest strReq = new StringRequest(
				Method.GET,
				Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-location/trip-info-id/"
						+ tripId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("", response);
						try {
							JSONArray jArray = new JSONArray(response);
							JSONObject jObj = jArray.getJSONObject(jArray.length() - 1);

							ltlg2 = new LatLng(Double.parseDouble(jObj
									.getString("latitude")), Double.parseDouble(jObj
									.getString("longitude")));

							googleMap.clear();
							if (rectLineGlob != null)
								googleMap.addPolyline(rectLineGlob);

							for (int i = 0; i < Constant.routeDetail.size(); i++) {
								RouteDetail r = Constant.routeDetail.get(i);

								if (!r.getHideStop().equals("true")) {
									googleMap
											.addMarker(
													new MarkerOptions()
															.position(
																	new LatLng(
																			Double.parseDouble(r
																					.getStopLatitude()),
																			Double.parseDouble(r
																					.getStopLongitude())))
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.greendot))
															.title(r.getStopName()
																	+ ""))
											.showInfoWindow();
								}
							}

							if (!tripId1.equals("") && ltlg1 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg1)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr1))
										.showInfoWindow();
							}
							if (!tripId2.equals("") && ltlg2 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg2)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr2))
										.showInfoWindow();
							}
							if (!tripId3.equals("") && ltlg3 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg3)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr3))
										.showInfoWindow();
							}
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

	/**
	 * Same as getBusLoc1 for row 3, writing ltlg3.
	 */
	private void getBusLoc3(String tripId) {
		StringRequest strReq = new StringRequest(
				Method.GET,
				Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-location/trip-info-id/"
						+ tripId,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("", response);
						try {
							JSONArray jArray = new JSONArray(response);
							JSONObject jObj = jArray.getJSONObject(jArray.length() - 1);

							ltlg3 = new LatLng(Double.parseDouble(jObj
									.getString("latitude")), Double.parseDouble(jObj
									.getString("longitude")));

							googleMap.clear();
							if (rectLineGlob != null)
								googleMap.addPolyline(rectLineGlob);

							for (int i = 0; i < Constant.routeDetail.size(); i++) {
								RouteDetail r = Constant.routeDetail.get(i);

								if (!r.getHideStop().equals("true")) {
									googleMap
											.addMarker(
													new MarkerOptions()
															.position(
																	new LatLng(
																			Double.parseDouble(r
																					.getStopLatitude()),
																			Double.parseDouble(r
																					.getStopLongitude())))
															.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.greendot))
															.title(r.getStopName()
																	+ ""))
											.showInfoWindow();
								}
							}

							if (!tripId1.equals("") && ltlg1 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg1)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr1))
										.showInfoWindow();
							}
							if (!tripId2.equals("") && ltlg2 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg2)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr2))
										.showInfoWindow();
							}
							if (!tripId3.equals("") && ltlg3 != null) {

								googleMap
										.addMarker(
												new MarkerOptions()
														.position(ltlg3)

														.icon(BitmapDescriptorFactory
																.fromResource(R.drawable.busicon))
														.title(ltlgStr3))
										.showInfoWindow();
							}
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

	/**
	 * Fetches all routes and appends them to Constant.routeNames in response order, filling the
	 * spinner in the same loop so positions line up with the list. The list is not cleared first;
	 * both callers start this only when it is empty.
	 */
	private void getRoute() {
		showProgressDialog();
		StringRequest strReq = new StringRequest(
				Method.GET,
				Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.routes/get-all-routes",

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog closes as soon as a response arrives, before parsing.
						hideProgressDialog();
						ArrayAdapter<String> adapter = new SpinnerArrayAdapter(
								getActivity(), R.layout.spinbacktext);
						try {
							JSONArray jArray = new JSONArray(response);

							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObj = jArray.getJSONObject(i);
								Constant.routeNames.add(new RouteInfo(jObj
										.getString("routeId"), jObj
										.getString("routeName")));
								adapter.add(jObj.getString("routeName"));
							}
							adapter.add("Select Route");
							((Spinner) view.findViewById(R.id.spinnerRouteNo))
									.setAdapter(adapter);
							((Spinner) view.findViewById(R.id.spinnerRouteNo))
									.setSelection(adapter.getCount());

						} catch (JSONException e) {
							Log.e("", "Error: " + e.getMessage());
							hideProgressDialog();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				});

		AppController.getInstance().addToRequestQueue(strReq, "jarray_r");
	}

	/**
	 * The isShowing guards mean a second show or hide call does nothing.
	 */
	private void showProgressDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	private void hideProgressDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	/**
	 * Last built route path, re-added after every clear(); null right after a route change until
	 * mapClass finishes.
	 */
	PolylineOptions rectLineGlob = null;

	/**
	 * Builds the route path in the background from a snapshot of the stops, then draws it with the
	 * stop markers on the UI thread.
	 */
	public class mapClass extends AsyncTask<String, Integer, PolylineOptions> {
		LatLng toPosition;
		/**
		 * The route's stops as they were when the task was made, on the UI thread, which clears
		 * Constant.routeDetail when another route is picked.
		 */
		ArrayList<RouteDetail> stops = new ArrayList<RouteDetail>(Constant.routeDetail);

		@Override
		protected PolylineOptions doInBackground(String... params) {
			// At least two stops are needed; otherwise null is returned and onPostExecute only
			// closes the dialog. Example: four stops make three direction requests, 0 to 1, 1 to 2
			// and 2 to 3, all appended to one polyline in order, hidden stops included.
			if (stops.size() > 1) {
				PolylineOptions rectLine = new PolylineOptions().width(3).color(
						Color.RED);
				rectLine.width(7);

				for (int j = 0; j < stops.size() - 1; j++) {
					RouteDetail r = stops.get(j + 1);
					toPosition = new LatLng(Double
							.parseDouble(r.getStopLatitude()), Double
							.parseDouble(r.getStopLongitude()));
					RouteDetail r1 = stops.get(j);
					LatLng fromPosition = new LatLng(Double.parseDouble(r1
							.getStopLatitude()), Double.parseDouble(r1
							.getStopLongitude()));

					// GMapV2Direction is asked for a driving route between the two stops, and the
					// points it extracts from the returned document are appended in order.
					GMapV2Direction md = new GMapV2Direction();
					Document doc = md.getDocument(fromPosition, toPosition,
							"driving");
					ArrayList<LatLng> directionPoint = md.getDirection(doc);
					for (int i = 0; i < directionPoint.size(); i++) {
						rectLine.add(directionPoint.get(i));
					}
				}
				return rectLine;
			} else
				return null;
		}

		@Override
		protected void onPostExecute(PolylineOptions rectLine) {
			super.onPostExecute(rectLine);

			// Replaces the map with the new path and the stop markers, stores the path for later
			// redraws and centres on the first stop at zoom 14; every branch closes the dialog.
			if (rectLine != null) {
				try {
					googleMap.clear();
					googleMap.addPolyline(rectLine);
					rectLineGlob = rectLine;

					// Markers come from the live Constant.routeDetail, not from the stops
					// snapshot.
					for (int i = 0; i < Constant.routeDetail.size(); i++) {
						RouteDetail r = Constant.routeDetail.get(i);

						if (!r.getHideStop().equals("true")) {
							googleMap
									.addMarker(
											new MarkerOptions()
													.position(
															new LatLng(
																	Double.parseDouble(r
																			.getStopLatitude()),
																	Double.parseDouble(r
																			.getStopLongitude())))
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.greendot))
													.title(r.getStopName() + ""))
									.showInfoWindow();
						}
					}
					RouteDetail r = Constant.routeDetail.get(0);
					LatLng latLng = new LatLng(Double.parseDouble(r
							.getStopLatitude()), Double.parseDouble(r
							.getStopLongitude()));
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latLng, 14.0F));
					hideProgressDialog();
				} catch (Exception e) {
					hideProgressDialog();
				}
			} else {
				hideProgressDialog();
			}
		}
	}
}
