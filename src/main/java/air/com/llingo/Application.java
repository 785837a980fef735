/*
 * Runs app-wide startup: starts the BugSense session, derives the locale keys from the saved
 * language choice, and initialises the account, sync and ActiveAndroid helpers. ActiveAndroid is
 * disposed again on terminate.
 */
package air.com.llingo;

import air.com.llingo.activeandroid.ActiveAndroid;
import air.com.llingo.utils.AccountManager;
import air.com.llingo.utils.FilesUtil;
import air.com.llingo.utils.SyncManager;

import com.bugsense.trace.BugSenseHandler;

public class Application extends android.app.Application {

	public static final String KEY_TRANSCRIPTION = "ita1";
	public static final String KEY_TRANSLATION_WORLD = "ita";
	public static String KEY_LOCALE_WORLD;
	public static String LOCALE;
	public static boolean isTablet;
	public static boolean isFullVertion = false;
	public static final String BILLING_KEY = "YOUR_BILLING_PUBLIC_KEY";

	@Override
	public void onCreate() {
		super.onCreate();

		BugSenseHandler.initAndStartSession(Application.this, "YOUR_BUGSENSE_API_KEY");

		// The saved language index picks an entry of R.array.languages, and an unsaved index is 0,
		// the first entry. LOCALE must be set before the next step, which derives KEY_LOCALE_WORLD
		// from it.
		Application.LOCALE = FilesUtil
				.getLanguageKey(getResources().getStringArray(R.array.languages)[Cache
						.getLanguageNumber(Application.this)]);
		Application.KEY_LOCALE_WORLD = FilesUtil
				.getLanguageKeyForItems(Application.LOCALE);

		AccountManager.init(this);
		SyncManager.init(this);

		ActiveAndroid.initialize(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ActiveAndroid.dispose();
	}
}
