/*
 * Robolectric checks of MainActivity's start-up, its options menu and how billing setup decides
 * stage availability. Each test builds the activity through start() after preparing Cache, the
 * owned products or static flags. It then reads Cache or the logged analytics hits. The statics
 * the tests change are reset after each one.
 */
package air.com.llingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.activities.AboutUsActivity;
import air.com.llingo.activities.AccountActivity;
import air.com.llingo.activities.BasicPurchaseActivity;
import air.com.llingo.activities.ExplorerActivity;
import air.com.llingo.activities.LessonLogActivity;
import air.com.llingo.activities.MainActivity;
import air.com.llingo.activities.SettingsActivity;
import air.com.llingo.activities.StoreActivity;
import air.com.llingo.entities.Bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.internal.view.menu.MenuBuilder;
import com.android.vending.billing.BillingHelper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Start, main menu, purchase state and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Both statics are set by tests here: isTablet by the large qualifier and isFullVertion by
	 * fullVersionLocksOnlyStageThree. Resetting them keeps them from carrying into the next test.
	 */
	@After
	public void resetStatics() {
		Application.isTablet = false;
		Application.isFullVertion = false;
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startShowsTitleLessonsAndLogsLaunch() {
		MainActivity activity = start();
		String title = activity.getActionBar().getTitle().toString();
		String name = " " + activity.getString(R.string.app_name);
		// Only the ending is pinned: the title must be something followed by a space and the app
		// name.
		assertTrue(title.endsWith(name) && title.length() > name.length());
		// The list and Cache agree on five lessons.
		assertEquals(5, activity.listLessonsFragment.list.getCount());
		assertEquals(5, Cache.getLessonsSize(context));
		// The analytics tracker in this build logs each hit under the tag GAv4, so the launch
		// event is found in Robolectric's log by its action and category fields.
		assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log ->
				log.msg.contains("&ea=app_launched") && log.msg.contains("&ec=ll_custom_tracking_android")));
	}

	/**
	 * getNextStartedActivity removes the intent it returns. Each click therefore yields the intent
	 * that the click itself started, in order.
	 */
	private Intent click(MainActivity activity, int itemId) {
		shadowOf(activity).clickMenuItem(itemId);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void assertOpens(Class<? extends Activity> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void menuOpensScreensAndQuitSavesPosition() {
		MainActivity activity = start();
		activity.onCreateOptionsMenu(new MenuBuilder(activity));
		assertOpens(SettingsActivity.class, click(activity, R.id.action_settings));
		assertOpens(AboutUsActivity.class, click(activity, R.id.about));
		assertOpens(StoreActivity.class, click(activity, R.id.store));
		Intent bookmarks = click(activity, R.id.bookmark);
		assertOpens(ExplorerActivity.class, bookmarks);
		assertTrue(bookmarks.getBooleanExtra(Bookmark.BOOKMARKS, false));
		assertOpens(LessonLogActivity.class, click(activity, R.id.logs));
		assertOpens(AccountActivity.class, click(activity, R.id.action_account));

		// A value of 3 is stored first. Quitting must overwrite it with the list's real first
		// visible position, or the check after it would compare against this stale 3.
		Cache.saveFirstVisiblePosition(3, context);
		shadowOf(activity).clickMenuItem(R.id.quit);
		assertEquals(activity.listLessonsFragment.list.getFirstVisiblePosition(),
				Cache.getFirstVisiblePosition(context));
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenHasAboutAndSettingsItems() {
		MainActivity activity = start();
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		// On a large screen the items with ids 3 and 4 are shown. Clicking them opens About and
		// Settings.
		assertTrue(menu.findItem(3).isVisible() && menu.findItem(4).isVisible());
		assertOpens(AboutUsActivity.class, click(activity, 3));
		assertOpens(SettingsActivity.class, click(activity, 4));
	}

	@Test
	public void billingSetupLocksUnownedStagesUnlessSubscribed() {
		// All stages are made available first, so the checks below show that billing setup itself
		// locked them again.
		Cache.setAvailabilityForAllStages(context, true);
		start();
		assertTrue(Cache.hasInApps(context));
		for (int stage = 1; stage <= 3; stage++) {
			// Nothing is owned through billing here, so every stage ends up locked.
			assertFalse(Cache.isStageAvailable(stage, context));
		}

		Cache.setAvailabilityForAllStages(context, true);
		// An active subscription keeps stage 2 available through the same setup.
		Cache.setSubscriptionActive(context, true);
		start();
		assertTrue(Cache.isStageAvailable(2, context));
	}

	@Test
	public void fullVersionLocksOnlyStageThree() {
		// The full-version flag keeps stages 1 and 2 without any purchase, and only stage 3 is
		// locked.
		Application.isFullVertion = true;
		Cache.setAvailabilityForAllStages(context, true);
		start();
		assertTrue(Cache.isStageAvailable(1, context) && Cache.isStageAvailable(2, context));
		assertFalse(Cache.isStageAvailable(3, context));
	}

	@Test
	public void ownedStageIsUnlockedAndHidesTheStoreBanner() {
		// getSku maps a stage number to its billing product. Marking all three as owned lets setup
		// unlock every stage.
		BillingHelper.markOwned(context, BasicPurchaseActivity.getSku(1));
		BillingHelper.markOwned(context, BasicPurchaseActivity.getSku(2));
		BillingHelper.markOwned(context, BasicPurchaseActivity.getSku(3));
		// downloaded content: the images folder and each stage's download date
		new File(context.getFilesDir(), "images").mkdirs();
		for (int stage = 1; stage <= 3; stage++) {
			Cache.saveLastDownloadedDate(stage, context);
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int stage = 1; stage <= 3; stage++) {
			assertTrue(Cache.isStageAvailable(stage, context));
		}
		// With every stage available, the store banner above the list is gone.
		assertEquals(View.GONE, activity.listLessonsFragment.llingoStore.getVisibility());
	}
}
