// Stand-in for the Google Play in-app billing service, which can't be had here. Setup succeeds,
// no price is known, nothing is owned and every purchase comes back unpaid; answers arrive
// through the main looper, as the service's would. Only a test's own call to markOwned may make
// a product owned.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {

	public interface OnSetupFinishedListener {
		void onSetupFinished(boolean success);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(String sku, boolean isPaid);
	}

	private static final Set<String> sOwned = new HashSet<String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mRequestCode = -1;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	/** For tests: the product counts as bought from now on. */
	public static void markOwned(String sku) {
		sOwned.add(sku);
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
		return sOwned.contains(sku);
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
