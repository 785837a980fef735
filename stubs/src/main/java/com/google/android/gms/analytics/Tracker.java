// Stand-in for Google Analytics' Tracker: a hit is logged under the tag "GAv4" instead of sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
	private final int mConfigResId;

	Tracker(int configResId) {
		mConfigResId = configResId;
	}

	public void send(Map<String, String> params) {
		Log.i("GAv4", "hit for tracker 0x" + Integer.toHexString(mConfigResId) + ": " + new TreeMap<String, String>(params));
	}
}
