package com.dalroto.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Network state and HTTP clients for the API threads.
 */
public class NetworkUtils {

	private static NetworkUtils instance;

	public static synchronized NetworkUtils getInstance() {
		if (instance == null)
			instance = new NetworkUtils();
		return instance;
	}

	/**
	 * True when the connectivity service reports a connected active network.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline.
		return netInfo != null && netInfo.isConnected();
	}

	public DefaultHttpClient getNewHttpClient() {
		// A new client on each call; nothing is shared between requests.
		return new DefaultHttpClient();
	}
}
