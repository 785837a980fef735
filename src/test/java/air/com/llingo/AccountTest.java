/*
 * Drives the account screen and the main screen under Robolectric, checking sign-up, sign-in,
 * logout, server error toasts, field validation, and how subscription checks lock or unlock the
 * three stages. The app, the server object, the recorded events and the started controllers come
 * from TestSupport. Requests answer asynchronously, so after an action the tests wait with waitFor
 * on a visible change or an event. Only then do they read ShadowToast, the Cache preferences or
 * the stage flags.
 */
package air.com.llingo;

import static air.com.llingo.TestSupport.signUp;
import static air.com.llingo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.activities.AccountActivity;
import air.com.llingo.activities.MainActivity;
import air.com.llingo.activities.StoreActivity;
import air.com.llingo.utils.AccountManager;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {

	private static final String EMAIL = "anna@example.com";
	/**
	 * Seconds in a day, since the times here are Unix seconds (currentTimeMillis / 1000).
	 */
	private static final int DAY = 86400;
	@Test
	public void signUpSyncBoxAndLogOut() throws Exception {
		AccountActivity activity = account();
		assertLoggedOut(activity);
		// Opens the sign-up form; the fields typed next belong to it.
		click(activity, R.id.button_show_new_account);
		type(activity, R.id.edittext_signup_username, "Anna");
		type(activity, R.id.edittext_signup_email, EMAIL);
		type(activity, R.id.edittext_signup_password, "secret1");
		click(activity, R.id.button_ok_signup);
		// The logout button appearing marks the end of the asynchronous sign-up.
		waitFor(() -> visible(activity, R.id.button_logout));
		assertTrue(visible(activity, R.id.layout_account_menu));
		assertEquals(app.getString(R.string.account_signed_up), ShadowToast.getTextOfLatestToast());

		// The first click must turn sync mode off, so sign-up leaves the box checked; the second
		// click turns it back on.
		click(activity, R.id.cb_auto_sync);
		assertFalse(Cache.getSyncMode(app));
		click(activity, R.id.cb_auto_sync);
		assertTrue(Cache.getSyncMode(app));

		click(activity, R.id.button_logout);
		waitFor(() -> visible(activity, R.id.button_show_login));
		// Logging out must also clear the stored device key, not only hide the views.
		assertEquals("", Cache.getDeviceKey(app));
		assertLoggedOut(activity);
	}

	@Test
	public void serverErrorsShowTheirStrings() throws Exception {
		// The account exists beforehand, so a wrong password gives the password error rather than
		// an unknown-email error.
		signUp(EMAIL);
		AccountActivity activity = account();
		type(activity, R.id.edittext_signin_email, EMAIL);
		type(activity, R.id.edittext_signin_password, "wrong1");
		click(activity, R.id.button_signin);
		waitFor(() -> app.getString(R.string.error_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
		// The password field is still filled; only the email changes, to one the server has no
		// account for.
		type(activity, R.id.edittext_signin_email, "nobody@example.com");
		click(activity, R.id.textview_forgot_password);
		waitFor(() -> app.getString(R.string.error_email_not_found).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void emptyFieldsSendNoRequest() throws Exception {
		AccountActivity activity = account();
		// A username of only spaces is refused like an empty one.
		type(activity, R.id.edittext_signup_username, "  ");
		type(activity, R.id.edittext_signup_email, EMAIL);
		type(activity, R.id.edittext_signup_password, "secret1");
		assertRefused(activity, R.id.button_ok_signup, "All fields required");
		// Sign-in with an email but no password is refused.
		type(activity, R.id.edittext_signin_email, EMAIL);
		assertRefused(activity, R.id.button_signin, "All fields required");
		// Forgot-password needs only the email, so it is refused only once the email is emptied.
		type(activity, R.id.edittext_signin_email, "");
		assertRefused(activity, R.id.textview_forgot_password, "email required");
	}

	@Test
	public void trialSignInLocksStagesAndGoesToStore() throws Exception {
		// Stages start open, so the test can show that a sign-in without a paid subscription
		// closes them.
		signUp(EMAIL);
		AccountManager.setStages(true);
		Cache.setInApps(app, true);
		AccountActivity activity = account();
		type(activity, R.id.edittext_signin_email, EMAIL);
		type(activity, R.id.edittext_signin_password, "secret1");
		click(activity, R.id.button_signin);
		// By the time the dialog's event is recorded, the toast and the store event are already
		// there.
		waitFor(() -> events.contains("sing_in_dialog:ok"));
		assertEquals(app.getString(R.string.successfully_logged_in), ShadowToast.getTextOfLatestToast());
		assertTrue(events.contains("go_store:ok"));
		assertStages(false);
		assertEquals(StoreActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshUnlocksOnlyActivePremiumUnexpired() throws Exception {
		signUp(EMAIL);
		AccountActivity activity = account();
		int now = (int) (System.currentTimeMillis() / 1000);
		// Four cases, each followed by a refresh. Active premium expiring in a day unlocks the
		// stages, and the same plan expired a day ago locks them. A null expiry unlocks them. An
		// inactive status locks them even with a future expiry.
		server.setSubscription(EMAIL, "premium", "active", now + DAY);
		refresh(activity);
		assertEquals("Subscription: premium (active)", text(activity, R.id.acc_subscription));
		assertStages(true);
		server.setSubscription(EMAIL, "premium", "active", now - DAY);
		refresh(activity);
		assertStages(false);
		server.setSubscription(EMAIL, "premium", "active", null);
		refresh(activity);
		assertStages(true);
		server.setSubscription(EMAIL, "premium", "inactive", now + DAY);
		refresh(activity);
		assertStages(false);
	}

	@Test
	public void mainScreenCheckWarnsOfflineAndAsksServerOnline() throws Exception {
		signUp(EMAIL);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Offline, the outcome depends only on the age of the last check. At 4 days there is no
		// dialog; at 6 days the Check dialog appears but the stages stay open; at 11 days the
		// dialog appears and the stages lock.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertNull(startMain(4));
		assertStages(true);
		assertEquals("Check", startMain(6).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertStages(true);
		assertEquals("Check", startMain(11).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertStages(false);

		// online: the server is asked
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Online at the same age, no dialog appears; the server's answer sets the plan to trial,
		// which keeps the stages locked.
		assertNull(startMain(11));
		waitFor(() -> "trial".equals(Cache.getPlan(app)));
		assertStages(false);
	}

	private AccountActivity account() {
		// setup runs the activity up to resumed; its controller joins the others in started.
		ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
		started.add(controller);
		return controller.get();
	}

	/**
	 * Creates the main screen (onCreate checks the subscription) for a subscriber last checked the
	 * given days ago; returns the dialog it shows.
	 */
	private AlertDialog startMain(int daysSinceCheck) {
		// Stages are reopened first, so each call shows only what this check did.
		AccountManager.setStages(true);
		// Writes the last check time straight into the preferences, e.g. 11 days gives now minus
		// 950400 seconds; commit is synchronous, so onCreate reads the new value.
		app.getSharedPreferences("llingo_cache", Context.MODE_PRIVATE).edit().putInt(Cache.INTDATE_LASTSUB_CHECK,
				(int) (System.currentTimeMillis() / 1000) - daysSinceCheck * DAY).commit();
		// Reset so that a create which shows no dialog returns null, not an earlier dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).create();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void refresh(AccountActivity activity) throws Exception {
		// Clearing events keeps an earlier subs_checked:ok from ending the wait early.
		events.clear();
		shadowOf(activity).clickMenuItem(R.id.action_refresh);
		waitFor(() -> events.contains("subs_checked:ok"));
	}

	private void assertRefused(AccountActivity activity, int button, String toast) {
		// Resetting first means a toast left from a previous step cannot pass the check.
		ShadowToast.reset();
		click(activity, button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The hidden progress bar shows that no request was started.
		assertFalse(visible(activity, R.id.progress_signin));
	}

	private void assertStages(boolean available) {
		// The subscription flag and each of stages 1 to 3 must agree.
		assertEquals(available, Cache.getSubscriptionActive(app));
		for (int stage = 1; stage <= 3; stage++) {
			assertEquals(available, Cache.isStageAvailable(stage, app));
		}
	}

	private static void assertLoggedOut(AccountActivity activity) {
		for (int id : new int[] { R.id.acc_subscription, R.id.acc_expirydate, R.id.acc_user,
				R.id.acc_email, R.id.button_logout }) {
			assertFalse(visible(activity, id));
		}
	}

	/** Clicks and lets the click's debouncer re-enable clicks. */
	private static void click(AccountActivity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(AccountActivity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(AccountActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean visible(AccountActivity activity, int id) {
		// Only VISIBLE counts, so both INVISIBLE and GONE read as hidden.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
