/*
 * Robolectric checks of the store, settings and about screens. Each builds its activity, acts on
 * its views, and reads Cache, Application statics or the intents the screen started. In the
 * purchase test, the billing answer is posted to the main looper, and the looper is run before
 * checking the result.
 */
package air.com.llingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.activities.AboutUsActivity;
import air.com.llingo.activities.SettingsActivity;
import air.com.llingo.activities.StoreActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Store, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storeListsStagesAndUnpaidPurchaseLeavesStageLocked() {
		// Stage 1 is made available and a price is stored for stage 2. The store's state texts are
		// built from this Cache data.
		Cache.setAvailabilityForStage(1, true, context);
		Cache.setSubscriptionActive(context, true);
		Cache.savePriceForStage(context, "2,99 €", 2);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		LinearLayout stages = (LinearLayout) store.findViewById(R.id.stages);
		// One row per stage, three in all.
		assertEquals(3, stages.getChildCount());
		View stage1 = stages.getChildAt(0);
		View stage2 = stages.getChildAt(1);
		assertEquals("Stage 1", ((TextView) stage1.findViewById(R.id.stage_name)).getText().toString());
		assertEquals("Available", ((TextView) stage1.findViewById(R.id.stage_state)).getText().toString());
		assertEquals(View.GONE, stage1.findViewById(R.id.buy).getVisibility());
		// A locked stage shows "Locked" followed by the price stored in Cache for it.
		assertEquals("Locked 2,99 €", ((TextView) stage2.findViewById(R.id.stage_state)).getText().toString());

		stage2.findViewById(R.id.buy).performClick();
		// The purchase answer is posted to the main looper, so it arrives only after idling. The
		// billing helper in this build always answers unpaid.
		shadowOf(store.getMainLooper()).idle();
		assertFalse(Cache.isStageAvailable(2, context));
		// The child is fetched again, and its buy button is still shown because the stage stayed
		// locked.
		assertEquals(View.VISIBLE, stages.getChildAt(1).findViewById(R.id.buy).getVisibility());
	}

	@Test
	public void chosenLanguageIsAppliedAtNextStart() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView languages = (ListView) settings.findViewById(R.id.languages);
		// With nothing chosen yet, the first language is checked.
		assertEquals(0, languages.getCheckedItemPosition());
		languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
		assertEquals(1, Cache.getLanguageNumber(context));

		// Re-running the application's onCreate applies the stored language number, as a new start
		// would. Number 1 gives "de" and "ger".
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("de", Application.LOCALE);
		assertEquals("ger", Application.KEY_LOCALE_WORLD);
	}

	/**
	 * Takes the next started intent, which removes it, checks that it is a VIEW intent and returns
	 * its address.
	 */
	private Uri started(AboutUsActivity about) {
		Intent intent = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getData();
	}

	@Test
	public void aboutLinksOpenStorePages() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		about.findViewById(R.id.phrasepack).performClick();
		// Each link opens a store page whose address ends with the id of the app it names.
		assertTrue(started(about).toString().endsWith("id=air.com.phrasepack.pp_ita"));
		about.findViewById(R.id.voclab).performClick();
		assertTrue(started(about).toString().endsWith("id=air.com.voclab.voclabv2ita"));

		// This button opens a dialog listing four apps. Tapping the first, English, opens its
		// store page the same way as the links above.
		about.findViewById(R.id.list_apps).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView apps = (ListView) shadowOf(dialog).getView().findViewById(R.id.list);
		assertEquals(4, apps.getCount());
		View first = apps.getAdapter().getView(0, null, apps);
		assertEquals("English", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
		apps.performItemClick(first, 0, 0);
		assertTrue(started(about).toString().endsWith("id=air.com.llingo.eng_l65_trl"));
	}
}
