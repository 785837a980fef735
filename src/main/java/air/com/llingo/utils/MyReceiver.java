package air.com.llingo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The receiver that the sync notification's intent names; it only logs what it receives.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Concatenation uses Intent.toString, which shows action and component but not extras
		// values.
		Log.d("llingo_log", "sync notification intent: " + intent);
	}
}
