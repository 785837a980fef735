// Stand-in for the BugSense crash reporting library, which no reachable registry serves: it
// only logs that a session was asked for; no report leaves the device.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.i("BugSense", "session started for " + context.getPackageName());
	}
}
