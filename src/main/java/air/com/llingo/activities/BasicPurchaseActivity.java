package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.entities.BillingListener;
import air.com.llingo.entities.Stages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.android.vending.billing.BillingHelper;

/**
 * Base of the screens that show what the stages cost and whether they are bought. The billing
 * service is set up in onCreate; what it reports for each stage is stored in Cache and told to
 * billingListener, which the subclass sets before calling super.onCreate.
 */
public class BasicPurchaseActivity extends ActionBarActivity {
	protected static final int PURCHASE_REQUEST = 10001;
	/**
	 * The SKU of stage n is this prefix plus n; for example, stage 2 is "stage_2".
	 */
	private static final String SKU_PREFIX = "stage_";

	protected BillingListener billingListener;
	protected BillingHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup starts here, and its callbacks use billingListener with no null check, so
		// subclasses must set it before calling super.onCreate.
		mHelper = new BillingHelper(this, Application.BILLING_KEY);
		mHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
			@Override
			public void onSetupFinished(boolean success) {
				// The setup result is stored whether or not setup worked.
				Cache.setInApps(BasicPurchaseActivity.this, success);
				boolean isSubscribed = Cache.getSubscriptionActive(BasicPurchaseActivity.this);
				if (!success) {
					// A failed setup locks every stage only when no subscription is active;
					// subscribers keep their cached availability.
					if (!isSubscribed) {
						Cache.setAvailabilityForAllStages(BasicPurchaseActivity.this, false);
						billingListener.onLockAll();
					}
					return;
				}
				for (Stages stage : Stages.values()) {
					int number = stage.getStageNumber();
					String price = mHelper.getPrice(getSku(number));
					// A null price leaves the cached price in place.
					if (price != null) {
						Cache.savePriceForStage(BasicPurchaseActivity.this, price, number);
						billingListener.onPriceUpdateForStage(number);
					}
					if (mHelper.isOwned(getSku(number))) {
						Cache.setAvailabilityForStage(number, true, BasicPurchaseActivity.this);
						billingListener.onUnlockForStage(number, false);
					} else if (!isSubscribed) {
						billingListener.onLockForStage(number);
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the billing helper consumes its own purchase results first
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static String getSku(int stage) {
		return SKU_PREFIX + stage;
	}

	/**
	 * Asks the billing service to buy the stage; only a paid purchase makes it available.
	 */
	protected void purchaseStage(final int stage) {
		mHelper.launchPurchaseFlow(this, getSku(stage), PURCHASE_REQUEST,
				new BillingHelper.OnPurchaseFinishedListener() {
					@Override
					public void onPurchaseFinished(String sku, boolean isPaid) {
						// A cancelled or unpaid purchase changes nothing.
						if (isPaid) {
							Cache.setAvailabilityForStage(stage, true, BasicPurchaseActivity.this);
							billingListener.onUnlockForStage(stage, true);
						}
					}
				});
	}
}
