// Stand-in for Google Analytics (play-services-analytics), which no reachable registry serves.
// Trackers log each hit they are sent under the tag "GAv4"; nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	/** The configuration resource (an xml with the tracking id) names the tracker. */
	public Tracker newTracker(int configResId) {
		return new Tracker(configResId);
	}
}
