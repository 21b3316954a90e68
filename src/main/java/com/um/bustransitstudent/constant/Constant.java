/*
 * Holds the app's state as public static fields that screens read and write directly. Every value
 * is therefore shared across the process and keeps its last assignment until it is changed.
 */
package com.um.bustransitstudent.constant;

import com.google.android.gms.maps.model.LatLng;
import com.um.bustransitstudent.model.NearModel;
import com.um.bustransitstudent.model.RouteDetail;
import com.um.bustransitstudent.model.RouteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Constant {
	
	/**
	 * The bus server's address; a run may point it elsewhere with the system property portletUrl.
	 */
	public static final String portletUrl = System.getProperty("portletUrl", "http://203.0.113.17/");
	
	public static String strDest = "";
	public static String strStrat = "";
	/**
	 * Starts at latitude 0, longitude 0 until code assigns a real position.
	 */
	public static LatLng currentPos = new LatLng(0,0);
	/**
	 * Sorted in place by distance whenever a NearListTextView is built, which lists only its first
	 * three entries.
	 */
	public static ArrayList<NearModel> nearModel = new ArrayList<NearModel>();
	public static ArrayList<RouteInfo> routeNames = new ArrayList<RouteInfo>();
	public static ArrayList<RouteDetail> routeDetail = new ArrayList<RouteDetail>();
	public static Map<String, String> allStartLATLANG = new HashMap<String, String>();
	public static Double allStartLAT = 0.0;
	public static Double allStartLANG = 0.0;
	public static int timeHome = 0;
	public static int routeInfoNumber = -1;
	public static long leadTimeMillis = 0L;
	
	public static int leadHours = -5;
	public static int leadMinutes = -5;
	public static int fragNo = 0;


}
