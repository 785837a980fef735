/*
 * Keeps one process-wide analytics tracker, built on first use from the R.xml.global_tracker
 * configuration. onCreate must run before getInstance or getDefaultTracker, because it sets both
 * the static instance and the analytics handle those two read.
 */
package air.com.llingo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
	private static GoogleAnalytics sAnalytics;
	private static Tracker sTracker;

	private static AnalyticsApplication sApplication;

	public static AnalyticsApplication getInstance() {
		return sApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sAnalytics = GoogleAnalytics.getInstance(this);
		sApplication = this;
	}

	public synchronized Tracker getDefaultTracker() {
		if (sTracker == null) {
			sTracker = sAnalytics.newTracker(R.xml.global_tracker);
		}
		return sTracker;
	}
}
