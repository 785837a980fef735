// Stand-in for the Google Play in-app billing service, which can't be had here. Setup succeeds,
// no price is known, nothing is owned and every purchase comes back unpaid; answers arrive
// through the main looper, as the service's would. Only a test's own call to markOwned may make
// a product owned; the device's purchases are kept in a private preferences file.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper {

	public interface OnSetupFinishedListener {
		void onSetupFinished(boolean success);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean isPaid);
	}

	private static final String PURCHASES = "billing_purchases";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SharedPreferences mPurchases;
	private int mRequestCode = -1;

	public BillingHelper(Context context, String base64PublicKey) {
		mPurchases = context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE);
	}

	/** For tests: the product counts as bought on this device from now on. */
	public static void markOwned(Context context, String sku) {
		context.getSharedPreferences(PURCHASES, Context.MODE_PRIVATE).edit().putBoolean(sku, true).commit();
	}

	public void startSetup(final OnSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSetupFinished(true);
			}
		});
	}

	public boolean isOwned(String sku) {
		return mPurchases.getBoolean(sku, false);
	}

	/** The localized price of a product, or null when the service gave none. */
	public String getPrice(String sku) {
		return null;
	}

	public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
			final OnPurchaseFinishedListener listener) {
		mRequestCode = requestCode;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(sku, false);
			}
		});
	}

	/** Whether the result belongs to a purchase that this helper launched. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mRequestCode != -1 && requestCode == mRequestCode;
	}
}
