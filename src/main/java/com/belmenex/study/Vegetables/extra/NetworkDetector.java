/*
 * Answers whether the device has a connected active network, asking the system connectivity
 * service anew on each call.
 */
package com.belmenex.study.Vegetables.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether the device is online, so that they add the ad banner only then.
 */
public class NetworkDetector {

	/**
	 * True while the device has a connected network.
	 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this gives null, which the next line counts as offline instead of
		// dereferencing it.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
