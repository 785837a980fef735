package air.com.llingo.utils;

import android.content.Context;
import android.os.Build;

public class BlackberryUtil {

	/**
	 * True on a BlackBerry Q-series device (Q5, Q10), whose small square screen has no room for
	 * the main screen's picture.
	 */
	public static boolean isBBQModel(Context context) {
		// Build.MODEL is null-checked before toUpperCase; equalsIgnoreCase already gives false for
		// a null manufacturer.
		return "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER)
				&& Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("Q");
	}
}
