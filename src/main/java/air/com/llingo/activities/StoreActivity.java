/*
 * Store screen that is also its own BillingListener. onCreate sets billingListener before the base
 * class starts billing setup, and setup reports each stage's price and state back through the
 * callbacks. showStages rebuilds one store_item row per stage from the availability and price in
 * Cache, and every callback redraws the rows after Cache is updated. A Buy tap calls purchaseStage
 * with that row's stage.
 */
package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.entities.BillingListener;
import air.com.llingo.entities.Stages;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The three stages, whether each is available, its price, and a Buy button on each one that is
 * not. Every billing callback redraws the rows.
 */
public class StoreActivity extends BasicPurchaseActivity implements BillingListener {

	private LinearLayout mStages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate: the base class starts billing setup there, and its
		// callback calls billingListener.
		billingListener = this;
		super.onCreate(savedInstanceState);
		if (!Application.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.store));
		setContentView(R.layout.activity_store);
		mStages = (LinearLayout) findViewById(R.id.stages);
		showStages();
	}

	private void showStages() {
		// Cleared first so each redraw replaces the rows instead of adding a second set.
		mStages.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (Stages stage : Stages.values()) {
			// A final copy, so each click listener captures its own row's stage.
			final int number = stage.getStageNumber();
			View row = inflater.inflate(R.layout.store_item, mStages, false);
			((TextView) row.findViewById(R.id.stage_name)).setText(getString(R.string.stage, number));
			// A locked row shows the stage_locked text, a space, then the price cached for that
			// stage.
			boolean isAvailable = Cache.isStageAvailable(number, this);
			((TextView) row.findViewById(R.id.stage_state)).setText(isAvailable
					? getString(R.string.stage_available)
					: getString(R.string.stage_locked) + " " + Cache.getPriceForStage(number, this));
			Button buy = (Button) row.findViewById(R.id.buy);
			// Available stages hide Buy; the listener is still set but cannot be reached.
			buy.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
			buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					purchaseStage(number);
				}
			});
			mStages.addView(row);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPriceUpdateForStage(int stage) {
		showStages();
	}

	@Override
	public void onLockForStage(int stage) {
		// The base class only stores availability when a stage unlocks, so the lock is written to
		// Cache here before the redraw shows it.
		Cache.setAvailabilityForStage(stage, false, this);
		showStages();
	}

	@Override
	public void onUnlockForStage(int stage, boolean isStartLesson) {
		// The base class has already stored the stage as available; isStartLesson plays no part
		// here.
		showStages();
	}

	@Override
	public void onLockAll() {
		showStages();
	}
}
