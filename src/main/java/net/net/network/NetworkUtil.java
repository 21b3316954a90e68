package net.net.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the phone's connection; screens treat only "Not connected to Internet" as offline.
 */
public class NetworkUtil {

	public static String getConnectivityStatusString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return "Connected to Internet";
		}
		return "Not connected to Internet";
	}
}
