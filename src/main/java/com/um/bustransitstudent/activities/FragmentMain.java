/*
 * Shows a map centered on the user, lets the user pick a start point and a destination on other
 * screens, then polls a bus-tracking web service about every 11 seconds for buses running on that
 * route. getMin fills up to three rows with bus numbers and an arrival estimate in minutes derived
 * from each bus's recent speed, and for each filled row getBusLoc1, getBusLoc2 or getBusLoc3
 * fetches that trip's latest position so all markers can be redrawn together. AlertCount checks
 * every 2 seconds whether a shown arrival equals the lead time picked in the hour and minute
 * lists, and plays a looping alarm while one does. State is shared through Constant's static
 * fields (places, lead time, current position) and through this fragment's trip ids, positions and
 * row texts, which the timers and network callbacks read. onCreateView must build the view before
 * either timer fires, and onPause and onResume stop and restart both timers.
 */
package com.um.bustransitstudent.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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
import com.um.iot.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.net.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * Implements LocationListener so initilizeMap can register the fragment itself for location
 * updates; onLocationChanged is the only callback with a body.
 */
public class FragmentMain extends Fragment implements LocationListener {
	/**
	 * Holder for getInstance; once set it is returned on every later call, so the fields below
	 * persist across views built by that shared instance.
	 */
	private static FragmentMain fragmentMain;
	/**
	 * Static, so the map handle outlives any one instance; initilizeMap assigns it and leaves it
	 * null when the map fragment yields no map.
	 */
	static GoogleMap googleMap;
	static RelativeLayout rl = null;
	static View layout = null;
	/**
	 * Assigned in onActivityCreated from the action bar's custom view; the btnSet handler and the
	 * Back key handler make it visible again when they hide layout.
	 */
	static Button btnSetting = null;
	View mCustomView;
	LocationManager locationManager;
	LatLng fromPosition;
	/**
	 * Set to 1 when reverse geocoding finishes and back to 0 in onDestroyView.
	 */
	int once = 0;
	/**
	 * Trip ids of the buses in the three result rows; an empty string means the row holds no bus,
	 * which both the marker redraw and AlertCount test before using a row.
	 */
	String tripId1 = "", tripId2 = "", tripId3 = "";
	/**
	 * 1 after a getMin reply listed at least one bus, 0 after an empty reply or when a view is
	 * built; onLocationChanged and AlertCount both branch on it.
	 */
	int busesListed = 0;
	MediaPlayer mMediaPlayer;
	ListView lv1, lv2;
	/**
	 * Set to 1 by the Go button once both places are chosen; initilaizeUi switches to the result
	 * layout only then.
	 */
	int go = 0;
	/**
	 * Latest bus positions written by getBusLoc1, getBusLoc2 and getBusLoc3; a null slot gets no
	 * marker, and an empty getMin reply nulls all three.
	 */
	LatLng ltlg1 = null, ltlg2 = null, ltlg3 = null;
	/**
	 * Marker titles, copied from the bus number text of each row.
	 */
	String ltlgStr1 = "", ltlgStr2 = "", ltlgStr3 = "";
	View view;

	/**
	 * Creates the instance lazily on first call and hands back that same object afterwards.
	 */
	public static FragmentMain getInstance() {
		if (fragmentMain == null)
			fragmentMain = new FragmentMain();
		return fragmentMain;

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_main, container, false);
		// fragNo records that this screen is showing; onPause sets it to 0 and onResume back to 2.
		Constant.fragNo = 2;
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		layout = view.findViewById(R.id.layoutNew);
		// A freshly built view has no buses listed, so location updates may move the camera until
		// getMin finds one.
		busesListed = 0;
		// Compares the utility's status string with a fixed text; any other string counts as
		// connected and hides the warning banner.
		if (NetworkUtil.getConnectivityStatusString(getActivity()).equals("Not connected to Internet")) {
			try {
				((TextView) view.findViewById(R.id.tvINTalert)).setVisibility(View.VISIBLE);
			} catch (Exception e1) {
			}
		} else {
			try {
				((TextView) view.findViewById(R.id.tvINTalert)).setVisibility(View.GONE);
			} catch (Exception e1) {
			}
		}

		try {
			mMediaPlayer = new MediaPlayer();
			// The alarm is loaded from the app's raw resource here but only sounds when AlertCount
			// calls prepareAsync; the prepared listener below then starts it.
			mMediaPlayer.setDataSource(getActivity(), Uri.parse("android.resource://com.um.iot/" + R.raw.alarm));
			AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			// Loop the alert on the ring stream only when the ringer is audible
			if (audio.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mMediaPlayer.setLooping(true);
			}
			mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		} catch (Exception e1) {
		}

		try {
			// Map setup failures are logged and swallowed, so the rest of the screen is still
			// built.
			initilizeMap();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		((Button) view.findViewById(R.id.btnGo)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a toast is shown; go and the layout stay as they were.
				if (NetworkUtil.getConnectivityStatusString(getActivity()).equals("Not connected to Internet")) {
					Toast.makeText(getActivity(), "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
				} else {
					// Both names are read from Constant; go becomes 1 only when both are
					// non-empty, and initilaizeUi runs either way so the labels reflect whatever
					// is set.
					if (!Constant.strDest.equals("") && !Constant.strStrat.equals("")) {
						go = 1;
					} else {
						Toast.makeText(getActivity(), "Enter Starting Point and Destination", Toast.LENGTH_SHORT).show();
					}
					initilaizeUi();
				}

			}
		});

		((TextView) view.findViewById(R.id.tv)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The side menu is closed first so the pushed screen is not covered by it.
				if (MainActivity.menu.isMenuShowing()) {
					MainActivity.menu.toggle();
				}
				// Replaces this screen with NearFragmentMain on the back stack, so Back returns
				// here and onCreateView runs again.
				pushFragmentToContainer(new NearFragmentMain(), true);
				initilaizeUi();
			}
		});

		((TextView) view.findViewById(R.id.tv2)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.menu.isMenuShowing()) {
					MainActivity.menu.toggle();
				}
				// Same as the start-point label, but opening DestinationFragmentMain.
				pushFragmentToContainer(new DestinationFragmentMain(), true);
				initilaizeUi();
			}
		});
		// The "Alert" preferences hold a single key, Data, with YES or NO; a missing value counts
		// as YES, so alerts start switched on.
		SharedPreferences data0 = getActivity().getSharedPreferences("Alert", getActivity().MODE_PRIVATE);
		if (data0.getString("Data", "YES").equals("YES")) {
			((ImageView) view.findViewById(R.id.alaert)).setImageResource(R.drawable.alerton);
		} else {
			((ImageView) view.findViewById(R.id.alaert)).setImageResource(R.drawable.alertoff);
		}
		((ImageView) view.findViewById(R.id.alaert)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips Data between YES and NO and swaps the icon; switching off also stops a
				// playing alarm at once, and commit writes the value synchronously.
				SharedPreferences data = getActivity().getSharedPreferences("Alert", getActivity().MODE_PRIVATE);
				Editor ed;
				ed = data.edit();
				if (data.getString("Data", "YES").equals("YES")) {
					ed.putString("Data", "NO");
					((ImageView) view.findViewById(R.id.alaert)).setImageResource(R.drawable.alertoff);
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
				} else {
					ed.putString("Data", "YES");
					((ImageView) view.findViewById(R.id.alaert)).setImageResource(R.drawable.alerton);
				}
				ed.commit();
			}
		});

		// -5 marks an hour or minute that was never picked, or was cleared. In that case the alert
		// timer is not started.
		if (Constant.leadHours == -5 || Constant.leadMinutes == -5) {

		} else {
			// A stored non-zero lead time is kept; it is derived from the hour and minute picks
			// only while still 0. Example: 1 h 15 min gives ((1*60)+15)*60*1000 = 4,500,000 ms.
			if (Constant.leadTimeMillis == 0L) {
				Constant.leadTimeMillis = (((Constant.leadHours * 60) + Constant.leadMinutes) * 60 * 1000);
			}
			// AlertCount restarts itself at each finish, so one start keeps it checking every 2
			// seconds until onPause cancels it.
			alertCount.start();
			Log.e("", Constant.leadTimeMillis + " " + Constant.leadHours);
		}

		if (googleMap != null) {
			// Tapping the map only closes the side menu when it is open.
			googleMap.setOnMapClickListener(new OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {
					if (MainActivity.menu.isMenuShowing()) {
						MainActivity.menu.toggle();
					}
				}
			});
		}

		// Runs before the lists are set up; it touches only labels, rows and the map.
		initilaizeUi();
		lv1 = (ListView) view.findViewById(R.id.lv1);
		lv2 = (ListView) view.findViewById(R.id.lv2);
		// The row index in each list is used directly as the value: the top row's position becomes
		// the hours or minutes.
		lv1.setAdapter(new ListHour(getActivity()));
		lv2.setAdapter(new ListMinuts(getActivity()));

		((Button) view.findViewById(R.id.btnSet)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the picks into Constant, where onCreateView and onResume read them on
				// later visits.
				Constant.leadHours = pickedHours;
				Constant.leadMinutes = pickedMinutes;
				rl.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
				btnSetting.setVisibility(View.VISIBLE);
				// Recomputed on every Set, unlike onCreateView, so a new pick replaces the old
				// lead time. Example: 0 h 7 min gives ((0*60)+7)*60*1000 = 420,000 ms.
				Constant.leadTimeMillis = (((Constant.leadHours * 60) + Constant.leadMinutes) * 60 * 1000);
				// Cancelling before starting restarts the 2-second cycle from zero instead of
				// running two cycles.
				alertCount.cancel();
				alertCount.start();
				Toast.makeText(getActivity(), "Successfully Set.", Toast.LENGTH_SHORT).show();
			}
		});

		((Button) view.findViewById(R.id.btnClear)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// -5 returns both picks, and the stored ones, to the unset mark, so the cleared
				// lead time is not computed again when the screen is built anew. leadTimeMillis =
				// 0L disables matching in AlertCount.
				pickedHours = -5;
				pickedMinutes = -5;
				Constant.leadHours = -5;
				Constant.leadMinutes = -5;
				Constant.leadTimeMillis = 0L;
				lv1.setSelection(0);
				lv2.setSelection(0);
			}
		});
		// Opens both lists on the stored hours and minutes as their top rows.
		lv1.setSelection(Constant.leadHours);
		lv2.setSelection(Constant.leadMinutes);
		lv1.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// pickedHours tracks the top visible row while scrolling. When scrolling stops, the
				// list snaps to that row, so the chosen value is always the index of the top row.
				if (scrollState == SCROLL_STATE_IDLE) {
					lv1.setSelection(pickedHours);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pickedHours = firstVisibleItem;
			}
		});
		lv2.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Snaps the minute list to its top row when scrolling stops, as the hour list
				// does.
				if (scrollState == SCROLL_STATE_IDLE) {
					lv2.setSelection(pickedMinutes);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				pickedMinutes = firstVisibleItem;
			}
		});

		// The root view must hold focus to receive the Back key in its key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back first closes the picker panel, restoring the other views and the menu
				// button, and is consumed; otherwise false lets normal Back handling run.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (layout.getVisibility() == View.VISIBLE) {
						rl.setVisibility(View.VISIBLE);
						layout.setVisibility(View.GONE);
						btnSetting.setVisibility(View.VISIBLE);
						return true;
					}
				}
				return false;
			}
		});
		// This starts the 11-second polling cycle. onPause cancels it and onResume starts it
		// again.
		counter.start();
		return view;
	}

	private void initilizeMap() {
		// getMap returns the map synchronously or null; on null, setup ends here with a toast and
		// no location updates are requested.
		googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		if (googleMap == null) {
			Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			return;
		}
		// The location dot is shown but its button hidden; the camera starts on a fixed point at
		// zoom 7 until a fix arrives.
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(3.1333, 101.70), 7f));
		locationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Takes the best enabled provider for an empty Criteria; its last known fix, when present,
		// is applied at once so the camera need not wait for the first update.
		String provider = locationManager.getBestProvider(criteria, true);
		Location location = locationManager.getLastKnownLocation(provider);
		if (location != null) {
			onLocationChanged(location);
		}
		// Updates come at least 2 seconds apart with no minimum distance; onDestroyView removes
		// them.
		locationManager.requestLocationUpdates(provider, 2000, 0, this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		// The header is inflated fresh on each call and installed as the action bar's custom view
		// below, replacing any earlier one.
		View mCustomView = layoutInflater.inflate(R.layout.header_categories_home, null);
		((TextView) mCustomView.findViewById(R.id.tvTop)).setText("Campus Bus Tracking");
		// Kept in a static field so the picker panel handlers can show it again.
		btnSetting = ((Button) mCustomView.findViewById(R.id.btnSett));
		((Button) mCustomView.findViewById(R.id.btnSett)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.menu.toggle();
			}
		});
		((Button) mCustomView.findViewById(R.id.btnHome)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MainActivity.menu.isMenuShowing()) {
					MainActivity.menu.toggle();
				}
				// Pops the back stack, returning to whichever screen pushed this one.
				getFragmentManager().popBackStack();
			}
		});

		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// Custom view, home and up are shown together; the icon is replaced by a transparent
		// drawable so only the custom header is seen.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFC619")));
		mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		mActionBar.show();
	}

	/**
	 * This replaces the container and records the transaction on the back stack, so Back or the
	 * home button's popBackStack returns here, when isAddToFragment asks for it.
	 */
	public void pushFragmentToContainer(Fragment f, boolean isAddToFragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		// Replaces whatever sits in the container with f; the animations apply both when pushing
		// and when popping.
		ft.replace(R.id.container, f);
		if (isAddToFragment)
			ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onLocationChanged(Location arg0) {
		double latitude = arg0.getLatitude();
		double longitude = arg0.getLongitude();
		LatLng sourcePostition = new LatLng(latitude, longitude);
		// While buses are listed (busesListed == 1), the camera stays on the buses instead of
		// following the user.
		if (busesListed != 1) {
			// moveCamera centers at once, then animateCamera zooms to level 15 on the same point.
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(sourcePostition));
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sourcePostition, 15));
		}
		// fromPosition is the zoom target in initilaizeUi and the route start in mapClass; it is
		// also published through Constant.currentPos.
		fromPosition = sourcePostition;
		Constant.currentPos = fromPosition;
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle arg2) {
	}

	/**
	 * Returns true when Play services report SUCCESS; otherwise shows the library's error dialog
	 * for that status and returns false.
	 */
	private boolean isGooglePlayServicesAvailable() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (ConnectionResult.SUCCESS == status) {
			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0).show();
			return false;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player is released here; the next onCreateView creates a new one.
		mMediaPlayer.release();
		try {
			// Location updates stop with the view; a failure, for instance when initilizeMap never
			// set locationManager, is swallowed.
			locationManager.removeUpdates(this);
		} catch (Exception e) {

		}
		try {
			once = 0;
			// Removes the nested map fragment explicitly; commitAllowingStateLoss lets the removal
			// go through even after state was saved.
			FragmentManager fm = getChildFragmentManager();
			Fragment fragment = (fm.findFragmentById(R.id.map));
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	/**
	 * Has two layouts: with both places set and go equal to 1, the result layout; with either
	 * place missing, the entry layout with Go and the arrows shown and the result rows, the no-bus
	 * text and the alert icon hidden. With both set but go still 0, neither block runs and only
	 * the labels below change.
	 */
	void initilaizeUi() {
		if (!Constant.strDest.equals("") && !Constant.strStrat.equals("")) {
			if (go == 1) {
				Toast.makeText(getActivity(), "Tap to Select the Route", Toast.LENGTH_SHORT).show();
				((Button) view.findViewById(R.id.btnGo)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.tv)).setText("My Starting Point: " + Constant.strStrat);
				((TextView) view.findViewById(R.id.tv2)).setText("My Destination: " + Constant.strDest);
				((TextView) view.findViewById(R.id.tvNOBUS)).setVisibility(View.VISIBLE);
				((ImageView) view.findViewById(R.id.arr1)).setVisibility(View.GONE);
				((ImageView) view.findViewById(R.id.arr2)).setVisibility(View.GONE);
				((ImageView) view.findViewById(R.id.alaert)).setVisibility(View.VISIBLE);

				// Old markers are cleared, and the camera zooms to level 12 on the user when a fix
				// exists.
				if (googleMap != null) {
					googleMap.clear();
				}
				if (fromPosition != null) {
					googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(fromPosition, 12));
				}
				if (!Constant.strStrat.equals("") && !Constant.strDest.equals("")) {
					// Fetches arrivals at once instead of waiting for the next MyCount cycle.
					getMin();
				}
			}
		} else {
			((Button) view.findViewById(R.id.btnGo)).setVisibility(View.VISIBLE);
			((LinearLayout) view.findViewById(R.id.ll30)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.ll40)).setVisibility(View.GONE);
			((LinearLayout) view.findViewById(R.id.ll50)).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.tvNOBUS)).setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.arr1)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.arr2)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.alaert)).setVisibility(View.GONE);
		}

		// Each label is filled and its arrow hidden independently, so one chosen place shows even
		// while the other is missing.
		if (!Constant.strStrat.equals("")) {
			((TextView) view.findViewById(R.id.tv)).setText("My Starting Point: " + Constant.strStrat);
			((ImageView) view.findViewById(R.id.arr1)).setVisibility(View.GONE);
		}
		if (!Constant.strDest.equals("")) {
			((TextView) view.findViewById(R.id.tv2)).setText("My Destination: " + Constant.strDest);
			((ImageView) view.findViewById(R.id.arr2)).setVisibility(View.GONE);
		}
	}

	private void getMin() {
		if (NetworkUtil.getConnectivityStatusString(getActivity()).equals("Not connected to Internet")) {
			try {
				((TextView) view.findViewById(R.id.tvINTalert)).setVisibility(View.VISIBLE);
			} catch (Exception e1) {
			}
		} else {
			try {
				((TextView) view.findViewById(R.id.tvINTalert)).setVisibility(View.GONE);
			} catch (Exception e1) {
			}
		}
		// Only spaces are escaped, as %20; the names are otherwise placed in the path as given.
		String encodedStart = Constant.strStrat.replace(" ", "%20");
		String encodedDest = Constant.strDest.replace(" ", "%20");

		// Asks for the buses running from start to destination; Volley delivers the reply to
		// onResponse on the main thread, so it may update views directly.
		StringRequest strReq = new StringRequest(Request.Method.GET, Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-on-route/start-location/" + encodedStart + "/destination/" + encodedDest, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("", response);
				try {
					// The reply carries arrays quoted as strings with escaped quotes: dropping the
					// quote before [ and after ], then every backslash, leaves plain JSON.
					// Example: "[{\"busNo\":\"1\"}]" becomes [{"busNo":"1"}].
					response = response.replaceAll("\"\\[", "\\[");
					response = response.replaceAll("\\]\"", "\\]");
					response = response.replaceAll("\\\\", "");
					((LinearLayout) view.findViewById(R.id.ll30)).setVisibility(View.GONE);
					((LinearLayout) view.findViewById(R.id.ll40)).setVisibility(View.GONE);
					((LinearLayout) view.findViewById(R.id.ll50)).setVisibility(View.GONE);
					JSONArray jArray;
					jArray = new JSONArray(response);
					// An empty list resets busesListed, which lets onLocationChanged move the
					// camera again, and drops every stored bus.
					if (jArray.length() == 0) {
						try {
							busesListed = 0;
							googleMap.clear();
							((TextView) view.findViewById(R.id.tvNOBUS)).setVisibility(View.VISIBLE);
							tripId1 = "";
							tripId2 = "";
							tripId3 = "";
							ltlg1 = null;
							ltlg2 = null;
							ltlg3 = null;
						} catch (Exception e1) {
						}
					} else {
						((TextView) view.findViewById(R.id.tvNOBUS)).setVisibility(View.GONE);
					}
					// Trip ids are cleared on every reply, so a row counts as filled only when
					// this reply lists it; stored positions survive a non-empty reply.
					tripId1 = "";
					tripId2 = "";
					tripId3 = "";
					// Only the first three entries fill rows; later entries still go through the
					// speed math and the marker redraw.
					for (int i = 0; i < jArray.length(); i++) {
						busesListed = 1;
						JSONObject jObj = jArray.getJSONObject(i);
						double lat1 = Double.parseDouble(jObj.getString("busOldLatitude"));
						double lon1 = Double.parseDouble(jObj.getString("busOldLongitude"));
						double lat2 = Double.parseDouble(jObj.getString("busLastLatitude"));
						double lon2 = Double.parseDouble(jObj.getString("busLastLongitude"));
						Location loc1 = new Location("");
						loc1.setLatitude(lat1);
						loc1.setLongitude(lon1);
						Location loc2 = new Location("");
						loc2.setLatitude(lat2);
						loc2.setLongitude(lon2);
						// " sec" is stripped before parsing; a value that is not an integer throws
						// and ends this reply in the outer catch, leaving rows filled so far.
						String sTemp = jObj.getString("timeDiffreceInSecond").replaceAll(" sec", "");
						int iTemp = Integer.parseInt(sTemp);
						// Speed is the straight-line distance between the old and last fix over
						// the reported seconds. Example: 100 m in 10 s gives 10 m/s. A gap of 0
						// gives Infinity, or NaN when both fixes match, without an exception.
						float speed = loc1.distanceTo(loc2) / iTemp;

						// loc1 is reused as the start point held in Constant, so the distance
						// below runs from the bus's last fix to that point.
						loc1.setLatitude(Constant.allStartLAT);
						loc1.setLongitude(Constant.allStartLANG);

						// This is the time in seconds for the bus to cover the distance from its
						// last fix to the start point at its current speed. Example: 4500 m at 10
						// m/s is 450 s, which shows as 7 min. A stationary bus has speed 0, so ti
						// is Infinity and its minutes are unknown: they show as "--". If the bus
						// also sits on the start point, 0/0 gives NaN, which casts to 0.
						float ti = loc2.distanceTo(loc1) / speed;
						int min = (int) ti;
						// Integer division truncates: 450 s gives 7 min and 59 s gives 0 min.
						min = min / 60;
						String minText = Float.isInfinite(ti) ? "--" : min + "";
						// Rows are filled by position in the reply: indices 0, 1 and 2 each have
						// their own labels, trip id, stall counter and location request.
						if (i == 0) {
							((TextView) view.findViewById(R.id.tv30)).setText(" " + jObj.getString("busNo"));
							((TextView) view.findViewById(R.id.tv3)).setText("|     Arriving in " + minText + " min");
							tripId1 = jObj.getString("tripInfoId");
							((LinearLayout) view.findViewById(R.id.ll30)).setVisibility(View.VISIBLE);

							// Stall check for the first bus: stallCount1 counts consecutive polls in
							// which the reported old position is exactly the same as last time,
							// and any change resets it to 0. The icon appears once the count
							// passes 10. At the 11-second poll of MyCount that is about two
							// minutes without movement.
							if (lat1 == prevLat1 && lon1 == prevLng1) {
								stallCount1++;
							} else {
								stallCount1 = 0;
							}
							Log.e("", stallCount1 + "---");
							if (stallCount1 > 10) {
								((ImageView) view.findViewById(R.id.im3)).setVisibility(View.VISIBLE);
							} else {
								((ImageView) view.findViewById(R.id.im3)).setVisibility(View.GONE);
							}
							// The old position is stored for the next poll's comparison.
							prevLat1 = lat1;
							prevLng1 = lon1;
							// The marker title copies the row text, including its leading space.
							ltlgStr1 = ((TextView) view.findViewById(R.id.tv30)).getText().toString();
							// Requests this trip's own location list; its reply stores the
							// position and redraws all markers.
							getBusLoc1(tripId1);

						} else if (i == 1) {
							((TextView) view.findViewById(R.id.tv40)).setText(" " + jObj.getString("busNo"));
							((TextView) view.findViewById(R.id.tv4)).setText("|     Arriving in " + minText + " min");
							tripId2 = jObj.getString("tripInfoId");
							((LinearLayout) view.findViewById(R.id.ll40)).setVisibility(View.VISIBLE);

							// Same stall check as the first row, with this row's counter, stored
							// position and icon.
							if (lat1 == prevLat2 && lon1 == prevLng2) {
								stallCount2++;
							} else {
								stallCount2 = 0;
							}
							Log.e("", stallCount2 + "---");
							if (stallCount2 > 10) {
								((ImageView) view.findViewById(R.id.im4)).setVisibility(View.VISIBLE);
							} else {
								((ImageView) view.findViewById(R.id.im4)).setVisibility(View.GONE);
							}
							prevLat2 = lat1;
							prevLng2 = lon1;
							ltlgStr2 = ((TextView) view.findViewById(R.id.tv40)).getText().toString();
							getBusLoc2(tripId2);
						} else if (i == 2) {
							((TextView) view.findViewById(R.id.tv50)).setText(" " + jObj.getString("busNo"));
							((TextView) view.findViewById(R.id.tv5)).setText("|     Arriving in " + minText + " min");
							tripId3 = jObj.getString("tripInfoId");
							((LinearLayout) view.findViewById(R.id.ll50)).setVisibility(View.VISIBLE);

							// Same stall check again, for the third row.
							if (lat1 == prevLat3 && lon1 == prevLng3) {
								stallCount3++;
							} else {
								stallCount3 = 0;
							}
							Log.e("", stallCount3 + "---");
							if (stallCount3 > 10) {
								((ImageView) view.findViewById(R.id.im5)).setVisibility(View.VISIBLE);
							} else {
								((ImageView) view.findViewById(R.id.im5)).setVisibility(View.GONE);
							}
							prevLat3 = lat1;
							prevLng3 = lon1;
							ltlgStr3 = ((TextView) view.findViewById(R.id.tv50)).getText().toString();
							getBusLoc3(tripId3);
						}
						// Markers are redrawn after each entry from stored positions, which come
						// from earlier getBusLoc replies, so a newly listed bus has no marker
						// until its own reply arrives. Only the first bus moves the camera.
						try {
							googleMap.clear();
							if (!tripId1.equals("") && ltlg1 != null) {
								googleMap.addMarker(new MarkerOptions().position(ltlg1).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr1)).showInfoWindow();
								googleMap.moveCamera(CameraUpdateFactory.newLatLng(ltlg1));
							}
							if (!tripId2.equals("") && ltlg2 != null) {
								googleMap.addMarker(new MarkerOptions().position(ltlg2).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr2)).showInfoWindow();
							}
							if (!tripId3.equals("") && ltlg3 != null) {
								googleMap.addMarker(new MarkerOptions().position(ltlg3).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr3)).showInfoWindow();
							}
						} catch (Exception e1) {
						}
						Log.e("", sTemp + " " + iTemp + "    " + speed + "  " + min);
					}
				} catch (Exception e1) {
					// Any parse or view failure ends processing of this reply; the next poll tries
					// again.
					Log.e("", e1.getMessage() + "");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

		// Queued in the app-wide Volley queue under the tag "jarray_r", like the location
		// requests.
		AppController.getInstance().addToRequestQueue(strReq, "jarray_r");

	}

	/**
	 * Track the top rows of the hour and minute lists; -5 until a scroll reports a row or after
	 * Clear.
	 */
	int pickedHours = -5, pickedMinutes = -5;

	/**
	 * Boxed Doubles compared with == against primitive doubles in getMin, so they are unboxed and
	 * compared by value, not by reference.
	 */
	Double prevLat1 = 0.0, prevLng1 = 0.0, prevLat2 = 0.0, prevLng2 = 0.0, prevLat3 = 0.0, prevLng3 = 0.0;
	/**
	 * Count consecutive polls in which each row's old position did not change.
	 */
	int stallCount1 = 0, stallCount2 = 0, stallCount3 = 0;

	/**
	 * Looks up the first address line for a position in the background and shows it as the start
	 * label.
	 */
	private class ReverseGeocodingTask extends AsyncTask<LatLng, Void, String> {
		Context mContext;

		public ReverseGeocodingTask(Context context) {
			super();
			mContext = context;
		}

		// Finding address using reverse geocoding
		@Override
		protected String doInBackground(LatLng... params) {
			// getFromLocation can block, so it runs in doInBackground; an IOException leaves
			// addresses null and the result empty.
			Geocoder geocoder = new Geocoder(mContext);
			double latitude = params[0].latitude;
			double longitude = params[0].longitude;

			List<Address> addresses = null;
			String addressText = "";

			try {
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				// The first line is used only when the highest line index is above 0, so an
				// address with a single line gives an empty string.
				addressText = String.format("%s", address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) : "");
			}
			return addressText;
		}

		@Override
		protected void onPostExecute(String addressText) {
			// onPostExecute runs on the main thread, so it may set the label directly.
			once = 1;
			((TextView) view.findViewById(R.id.tv)).setText("My Location: " + addressText);
			Log.e("", addressText);
		}
	}

	public class mapClass extends AsyncTask<String, Integer, PolylineOptions> {
		LatLng toPosition;

		@Override
		protected PolylineOptions doInBackground(String... params) {
			// The lowercased destination is matched against three fixed names; any other name
			// leaves toPosition null.
			if (Constant.strDest.toLowerCase().equals("location 1")) {
				toPosition = new LatLng(22.79770533, 73.78761292);
			} else if (Constant.strDest.toLowerCase().equals("location 2")) {
				toPosition = new LatLng(22.90021334, 73.63380432);
			} else if (Constant.strDest.toLowerCase().equals("location 3")) {
				toPosition = new LatLng(22.92171755, 73.50608826);
			}
			GMapV2Direction md = new GMapV2Direction();
			Document doc = md.getDocument(fromPosition, toPosition, "driving");
			ArrayList<LatLng> directionPoint = md.getDirection(doc);
			// Every point of GMapV2Direction's direction list is appended in order to the
			// polyline.
			PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.RED);
			for (int i = 0; i < directionPoint.size(); i++) {
				rectLine.add(directionPoint.get(i));
			}
			return rectLine;
		}

		@Override
		protected void onPostExecute(PolylineOptions rectLine) {
			super.onPostExecute(rectLine);
			// Any failure while drawing is swallowed, and then no toast appears.
			try {
				googleMap.addPolyline(rectLine);
				Toast.makeText(getActivity(), "Map Set", Toast.LENGTH_LONG).show();
				googleMap.addMarker(new MarkerOptions().position(toPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.greendot)));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 11-second countdown whose 9-second tick does nothing; only onFinish matters.
	 */
	MyCount counter = new MyCount(11000, 9000);

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Polls only while both places are set, but restarts itself in every case, so the loop
			// runs until onPause cancels it.
			if (!Constant.strStrat.equals("") && !Constant.strDest.equals("")) {
				getMin();
			}
			counter.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * 2-second countdown; each finish checks arrivals and starts it again.
	 */
	AlertCount alertCount = new AlertCount(2000, 1000);

	public class AlertCount extends CountDownTimer {
		public AlertCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				// busesListed is 1 only after a response listed at least one bus, so the alarm is
				// not evaluated before the first result.
				if (busesListed == 1) {
					// Each filled row's arrival text is reduced to its digits, while an empty row
					// keeps "0". A "--" arrival reduces to an empty string, which fails to parse
					// and keeps -1.
					String arrival1 = "0";
					String arrival2 = "0";
					String arrival3 = "0";
					if (!tripId1.equals("")) {
						arrival1 = ((TextView) view.findViewById(R.id.tv3)).getText().toString();
					}
					if (!tripId2.equals("")) {
						arrival2 = ((TextView) view.findViewById(R.id.tv4)).getText().toString();
					}
					if (!tripId3.equals("")) {
						arrival3 = ((TextView) view.findViewById(R.id.tv5)).getText().toString();
					}
					arrival1 = arrival1.replaceAll("[^0-9]+", "");
					arrival2 = arrival2.replaceAll("[^0-9]+", "");
					arrival3 = arrival3.replaceAll("[^0-9]+", "");
					long minAlert = -1;
					long minAlert1 = -1;
					long minAlert2 = -1;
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
					SharedPreferences data0 = getActivity().getSharedPreferences("Alert", getActivity().MODE_PRIVATE);
					minAlert = minAlert * 60 * 1000;
					minAlert1 = minAlert1 * 60 * 1000;
					minAlert2 = minAlert2 * 60 * 1000;
					// The alarm fires only when the set lead time equals a displayed arrival time
					// exactly. Example: "|     Arriving in 7 min" reduces to "7", which becomes
					// 420000 ms and matches a lead time of 0 h 7 min. An empty slot keeps "0", which
					// leadTimeMillis != 0L excludes. Unparsable text keeps -1, which becomes -60000
					// and never matches.
					if (data0.getString("Data", "YES").equals("YES") && Constant.leadTimeMillis == minAlert && Constant.leadTimeMillis != 0L) {
						try {
							if (!mMediaPlayer.isPlaying()) {
								mMediaPlayer.prepareAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (data0.getString("Data", "YES").equals("YES") && Constant.leadTimeMillis == minAlert1 && Constant.leadTimeMillis != 0L) {
						try {
							if (!mMediaPlayer.isPlaying()) {
								mMediaPlayer.prepareAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (data0.getString("Data", "YES").equals("YES") && Constant.leadTimeMillis == minAlert2 && Constant.leadTimeMillis != 0L) {
						try {
							if (!mMediaPlayer.isPlaying()) {
								mMediaPlayer.prepareAsync();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.stop();
						}
					}
				}
				// Restarts even when no buses are listed; an exception thrown earlier in this
				// method skips the restart, and the checks stay stopped until onResume.
				alertCount.start();
			} catch (Exception e) {

			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Logs the remaining time on each 1-second tick.
			Log.e("", " " + millisUntilFinished);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both timers stop while the screen is paused, and a playing alarm stops with them.
		counter.cancel();
		alertCount.cancel();
		if (mMediaPlayer.isPlaying())
			mMediaPlayer.stop();
		Constant.fragNo = 0;
	}

	/**
	 * Starts again what onPause stopped, for a view that outlived the pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Constant.fragNo = 2;
		// Cancelling before starting keeps a single polling loop running. AlertCount starts only
		// when a lead time is stored, the same check onCreateView makes.
		counter.cancel();
		counter.start();
		if (Constant.leadHours != -5 && Constant.leadMinutes != -5) {
			alertCount.cancel();
			alertCount.start();
		}
	}

	/**
	 * Fetches the location list of one trip and keeps its last entry as the first row's position,
	 * then redraws all three markers. An empty array gives index -1, which throws inside the try
	 * and leaves ltlg1 unchanged.
	 */
	private void getBusLoc1(String tripId) {
		StringRequest strReq = new StringRequest(Request.Method.GET, Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-location/trip-info-id/" + tripId, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("", response);
				try {
					JSONArray jArray;
					jArray = new JSONArray(response);
					// The last element is taken as the newest fix.
					JSONObject jObj = jArray.getJSONObject(jArray.length() - 1);
					ltlg1 = new LatLng(Double.parseDouble(jObj.getString("latitude")), Double.parseDouble(jObj.getString("longitude")));
					googleMap.clear();
					if (!tripId1.equals("") && ltlg1 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg1).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr1)).showInfoWindow();
					}
					if (!tripId2.equals("") && ltlg2 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg2).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr2)).showInfoWindow();
					}
					if (!tripId3.equals("") && ltlg3 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg3).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr3)).showInfoWindow();
					}
				} catch (Exception e1) {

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
	 * Same as getBusLoc1, storing the result as the second row's position in ltlg2.
	 */
	private void getBusLoc2(String tripId) {
		StringRequest strReq = new StringRequest(Request.Method.GET, Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-location/trip-info-id/" + tripId, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("", response);
				try {
					JSONArray jArray;
					jArray = new JSONArray(response);
					JSONObject jObj = jArray.getJSONObject(jArray.length() - 1);
					ltlg2 = new LatLng(Double.parseDouble(jObj.getString("latitude")), Double.parseDouble(jObj.getString("longitude")));
					googleMap.clear();
					if (!tripId1.equals("") && ltlg1 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg1).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr1)).showInfoWindow();
					}
					if (!tripId2.equals("") && ltlg2 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg2).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr2)).showInfoWindow();
					}
					if (!tripId3.equals("") && ltlg3 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg3).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr3)).showInfoWindow();
					}
				} catch (Exception e1) {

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
	 * Same as getBusLoc1, storing the result as the third row's position in ltlg3.
	 */
	private void getBusLoc3(String tripId) {
		StringRequest strReq = new StringRequest(Request.Method.GET, Constant.portletUrl + "api/jsonws/BusTrackingSystem-portlet.buslocationhistory/get-running-bus-location/trip-info-id/" + tripId, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("", response);
				try {
					JSONArray jArray;
					jArray = new JSONArray(response);
					JSONObject jObj = jArray.getJSONObject(jArray.length() - 1);
					ltlg3 = new LatLng(Double.parseDouble(jObj.getString("latitude")), Double.parseDouble(jObj.getString("longitude")));
					googleMap.clear();
					if (!tripId1.equals("") && ltlg1 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg1).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr1)).showInfoWindow();
					}
					if (!tripId2.equals("") && ltlg2 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg2).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr2)).showInfoWindow();
					}
					if (!tripId3.equals("") && ltlg3 != null) {
						googleMap.addMarker(new MarkerOptions().position(ltlg3).icon(BitmapDescriptorFactory.fromResource(R.drawable.busicon)).title(ltlgStr3)).showInfoWindow();
					}
				} catch (Exception e1) {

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
