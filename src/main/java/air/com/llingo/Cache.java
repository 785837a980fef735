/*
 * Stores settings, per-lesson scores, per-stage download data and account details through static
 * getters and setters over one private SharedPreferences file named by SHARED_NAME. Each getter
 * fetches that file through the given Context and returns a fixed default when its key is absent.
 * Each setter writes with commit(), so the value is on disk when the call returns. Per-lesson
 * entries use the lesson number plus a one-letter suffix, and per-stage entries use a prefix plus
 * the stage number, so a getter finds a value only when given the same number its setter was. Two
 * methods send analytics through the tracker held by AnalyticsApplication.
 */
package air.com.llingo;

import air.com.llingo.entities.Grammar;
import air.com.llingo.entities.Stages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Cache {

	private static final String SHARED_NAME = "llingo_cache";
	/**
	 * Public map keys under which getLastResult returns a lesson's score, save time and run count;
	 * callers use them to read that map.
	 */
	public static String KEY_RESULT = "result";
	public static String KEY_DATE = "date";
	public static String KEY_RUNS = "runs";
	private static String KEY_POSITION = "position";
	private static String KEY_DELAY = "delay";
	private static String KEY_SCRIPT = "script_mode";
	private static String KEY_BANNER = "banner";
	private static String KEY_SYNC = "sync";
	private static String KEY_SYNC_FAILED = "sync_failed";
	private static String KEY_ORIENTATION = "orientation";
	private static String KEY_LANGUAGE = "language";
	private static String KEY_LESSONS = "isLessonsCached";
	private static String KEY_LESSONS_SIZE = "lessonsSize";
	private static String KEY_PRICE = "price";
	private static String KEY_POSITION_SELECTED = "position_selected";
	private static String KEY_VERSION_NAME = "version_name";
	/**
	 * Prefix for per-stage availability flags, so stage 3 uses key "version3". KEY_CONTENT is the
	 * prefix for each stage's version string, and LAST_DATE is the prefix for its download date.
	 */
	private static final String KEY_VERSION = "version";
	private static final String KEY_CONTENT = "content";
	private static final String LAST_DATE = "last_date";
	/**
	 * Pattern for the stored download date: two-digit day and month, then a four-digit year,
	 * separated by slashes.
	 */
	private static final String DATE_FORMAT = "dd/MM/yyyy";
	private static final String KEY_ALL_CLUSTERS = "all_clusters";
	private static final String KEY_FONTS = "fonts";
	private static final String KEY_GRAMMAR_IN_ENGLISH = "grammar_in_english";
	private static final String KEY_GRAMMAR_IN_ENGLISH_STATE = "grammar_in_english_state";
	/**
	 * Public keys for account and subscription values. INTDATE_LASTSUB_CHECK holds whole seconds,
	 * not milliseconds.
	 */
	public static final String KEY_DEVICE_KEY = "device_key";
	public static final String KEY_PLAN = "plan_key";
	public static final String KEY_DEVICE_USER = "user_key";
	public static final String KEY_DEVICE_EMAIL = "email_key";
	public static final String KEY_EXPIRY = "expiry_key";
	public static final String KEY_STATE = "state_key";
	public static final String SUB_ACTIVE = "sub_active";
	public static final String HAS_INAPPS = "has_inapps";
	public static final String INTDATE_LASTSUB_CHECK = "last_sub_check";

	/**
	 * Reads false until setSubscriptionActive has stored a value.
	 */
	public static boolean getSubscriptionActive(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(SUB_ACTIVE, false);
	}
	
	public static void sendGADownloadReferer() {
		Log.d("llingo_log", "GA Event: ");
		AnalyticsApplication application = AnalyticsApplication.getInstance();
		application.getDefaultTracker();
	}
	
	/**
	 * Sends one event with the fixed category "ll_custom_tracking_android" and the given text as
	 * its action. It needs AnalyticsApplication.onCreate to have run, since getInstance returns
	 * null before that.
	 */
	public static void sendGAEvent(String event) {
		Log.d("llingo_log", "GA Event: " + event);
		AnalyticsApplication application = AnalyticsApplication.getInstance();
		Tracker tracker = application.getDefaultTracker(); 		
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("ll_custom_tracking_android")
				.setAction(event)
				.build());
	}

	/**
	 * Overwrites the flag that getSubscriptionActive reads, and commits at once.
	 */
	public static void setSubscriptionActive(Context context, boolean isActive) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(SUB_ACTIVE, isActive);
		editor.commit();
	}

	/**
	 * Reads false until setInApps has stored a value.
	 */
	public static boolean hasInApps(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(HAS_INAPPS, false);
	}

	public static void setInApps(Context context, boolean hasInApps) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(HAS_INAPPS, hasInApps);
		editor.commit();
	}

	/**
	 * Pairs with getScriptMode, which reads false until this has been called.
	 */
	public static void setScriptMode(Context context, boolean isScriptMode) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_SCRIPT, isScriptMode);
		editor.commit();
	}

	public static boolean getScriptMode(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_SCRIPT, false);
	}

	/**
	 * Records one finished run of a lesson: the score under "<n>r", the current time in epoch
	 * milliseconds under "<n>d", and the run count under "<n>n". For lesson 7 with 2 earlier runs,
	 * it writes "7r", "7d" and "7n" = 3.
	 */
	public static void saveResult(int lessonNumber, int result, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		// The count is read before the editor opens, so the increment starts from the stored
		// value. It is 0 for a lesson never run.
		int runs = cache.getInt(String.valueOf(lessonNumber) + "n", 0);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(String.valueOf(lessonNumber) + "r", result);
		editor.putLong(String.valueOf(lessonNumber) + "d", new Date().getTime());
		editor.putInt(String.valueOf(lessonNumber) + "n", runs + 1);
		editor.commit();
	}
	
	/**
	 * Overwrites a lesson's score, date and run count with values from the attributes map, using
	 * the keys lesson_number, latestScore, latestDate and numberRuns. Unlike saveResult, it sets
	 * the run count to the given value rather than adding one.
	 */
	public static void saveLessonStatistic(Context context, HashMap<String, String> attributes) throws ParseException {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		String lessonNumber = attributes.get("lesson_number");
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric score, before
		// anything is committed.
		editor.putInt(lessonNumber + "r", Integer.parseInt(attributes.get("latestScore")));
		String toParse = attributes.get("latestDate");
		// Expects dates such as "Mon Mar 3 14:05:09 GMT+0100 2014", with English day and month
		// names whatever the device's language.
		String format = "EEE MMM d HH:mm:ss 'GMT'Z yyyy";
		SimpleDateFormat formater = new SimpleDateFormat(format, Locale.ENGLISH);
		// If parsing fails, the ParseException leaves the method before commit(), so the score
		// staged above is not written either.
		Date parsed = formater.parse(toParse);
		// Stored as epoch milliseconds, as saveResult does, so getLastResult reads dates from both
		// methods alike.
		editor.putLong(lessonNumber + "d", parsed.getTime());
		editor.putInt(lessonNumber + "n", Integer.parseInt(attributes.get("numberRuns")));
		editor.commit();
	}

	/**
	 * Reads the three per-lesson values written by saveResult or saveLessonStatistic. A lesson
	 * never saved gives score 0, date 0 and runs 0.
	 */
	public static HashMap<String, Object> getLastResult(int lessonNumber,
			Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		int result = cache.getInt(String.valueOf(lessonNumber) + "r", 0);
		long date = cache.getLong(String.valueOf(lessonNumber) + "d", 0);
		int runs = cache.getInt(String.valueOf(lessonNumber) + "n", 0);
		// The values are boxed as Integer, Long and Integer under KEY_RESULT, KEY_DATE and
		// KEY_RUNS, so callers must cast to exactly those types.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(KEY_RESULT, result);
		hashMap.put(KEY_DATE, date);
		hashMap.put(KEY_RUNS, runs);
		return hashMap;
	}

	public static void saveFirstVisiblePosition(int position, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_POSITION, position);
		editor.commit();
	}

	/**
	 * Returns 0 when saveFirstVisiblePosition was never called.
	 */
	public static int getFirstVisiblePosition(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(KEY_POSITION, 0);
	}

	/**
	 * The quiz delay defaults to 3 when saveQuizDelay was never called. The unit is whatever
	 * callers pass to saveQuizDelay.
	 */
	public static int getDelay(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(KEY_DELAY, 3);
	}

	/**
	 * Stores the current time as whole seconds in an int, to match the int that
	 * getLastSubCheckDate returns. For example, 5,432 ms after the epoch is stored as 5.
	 */
	public static void saveLastSubCheckDate(Context context) {
		// number of seconds since 1970.1.1
		int currTime = (int) (System.currentTimeMillis() / 1000);
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(INTDATE_LASTSUB_CHECK, currTime);
		editor.commit();
	}

	/**
	 * Returns 0 when no check time has been saved.
	 */
	public static int getLastSubCheckDate(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(INTDATE_LASTSUB_CHECK, 0);
	}

	/**
	 * Reads false until setBannerMode has stored a value.
	 */
	public static boolean getBannerMode(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_BANNER, false);
	}

	public static void setBannerMode(Context context, boolean isBanner) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_BANNER, isBanner);
		editor.commit();
	}

	/**
	 * Reads false until setSyncFailed has stored a value.
	 */
	public static boolean getSyncFailed(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_SYNC_FAILED, false);
	}

	public static void setSyncFailed(Context context, boolean isSyncFailed) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_SYNC_FAILED, isSyncFailed);
		editor.commit();
	}

	/**
	 * Unlike the other flags, this defaults to true, so sync counts as on until setSyncMode(false)
	 * is stored.
	 */
	public static boolean getSyncMode(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_SYNC, true);
	}

	public static void setSyncMode(Context context, boolean isSync) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_SYNC, isSync);
		editor.commit();
	}

	/**
	 * Read back by getDelay, which falls back to 3 when this was never called.
	 */
	public static void saveQuizDelay(Context context, int delay) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_DELAY, delay);
		editor.commit();
	}

	/**
	 * Stored as given. getOrientation returns 0 until a first save.
	 */
	public static void saveOrientation(Context context, int orientation) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_ORIENTATION, orientation);
		editor.commit();
	}

	public static int getOrientation(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(KEY_ORIENTATION, 0);
	}

	/**
	 * Stores an index into R.array.languages. Application.onCreate reads it back through
	 * getLanguageNumber at startup, where the default 0 means the first entry.
	 */
	public static void saveLanguage(Context context, int position) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_LANGUAGE, position);
		editor.commit();
	}

	public static int getLanguageNumber(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(KEY_LANGUAGE, 0);
	}

	/**
	 * Pairs with getCachedFlag, which reads false until this is called.
	 */
	public static void setCachedFlag(Context context, boolean isCached) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_LESSONS, isCached);
		editor.commit();
	}

	public static boolean getCachedFlag(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_LESSONS, false);
	}

	/**
	 * Pairs with getLessonsSize, which returns 0 until this is called.
	 */
	public static void saveLessonsSize(Context context, int size) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_LESSONS_SIZE, size);
		editor.commit();
	}

	public static int getLessonsSize(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(KEY_LESSONS_SIZE, 0);
	}

	/**
	 * Availability is keyed by "version" plus the stage number. isStageAvailable and
	 * setAvailabilityForAllStages use the same key, and a stage never set reads as unavailable.
	 */
	public static void setAvailabilityForStage(int number, boolean isAvailable,
			Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_VERSION + String.valueOf(number), isAvailable);
		editor.commit();
	}

	public static boolean isStageAvailable(int number, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_VERSION + String.valueOf(number), false);
	}

	/**
	 * The version string is keyed by "content" plus the stage number. getVersionForStage returns
	 * "" for a stage never set.
	 */
	public static void setVersionForStage(int number, String version,
			Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_CONTENT + String.valueOf(number), version);
		editor.commit();
	}

	public static String getVersionForStage(int number, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getString(KEY_CONTENT + String.valueOf(number), "");
	}

	/**
	 * The argument order differs from getPriceForStage: context first, then price, then stage
	 * number. An unset price reads back as "".
	 */
	public static void savePriceForStage(Context context, String price,
			int stageNumber) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_PRICE + String.valueOf(stageNumber), price);
		editor.commit();
	}

	public static String getPriceForStage(int stageNumber, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getString(KEY_PRICE + String.valueOf(stageNumber), "");
	}

	/**
	 * Read back by getSelectedPosition, which returns 0 when nothing is stored.
	 */
	public static void saveSelectedLesson(int position, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_POSITION_SELECTED, position);
		editor.commit();
	}

	public static int getSelectedPosition(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getInt(KEY_POSITION_SELECTED, 0);
	}

	/**
	 * Returns the versionName last stored by saveCurrentAppVersion, or "" if that never ran.
	 */
	public static String getAppVersion(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getString(KEY_VERSION_NAME, "");
	}

	/**
	 * Reads versionName from the PackageManager entry for this app's own package.
	 */
	public static void saveCurrentAppVersion(Context context) {
		PackageInfo pInfo;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = cache.edit();
			editor.putString(KEY_VERSION_NAME, pInfo.versionName);
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the flag for every Stages constant through one editor and one commit, under the same
	 * keys isStageAvailable reads.
	 */
	public static void setAvailabilityForAllStages(Context context,
			boolean isAvailable) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		// The key built here, "version" plus the stage number, matches setAvailabilityForStage for
		// the same number.
		for (Stages stage : Stages.values()) {
			editor.putBoolean(KEY_VERSION + stage.getStageNumber(), isAvailable);
		}
		editor.commit();
	}

	/**
	 * Stores today's date as text in DATE_FORMAT under "last_date" plus the stage number.
	 */
	public static void saveLastDownloadedDate(int number, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		// The formatter uses the device's default locale, because no Locale is passed.
		editor.putString(LAST_DATE + String.valueOf(number),
				new SimpleDateFormat(DATE_FORMAT).format(new Date()));
		editor.commit();
	}

	public static void removeLastDownloadedDate(int number, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		// A null value makes SharedPreferences drop the key, so getLastDownloadedDate returns ""
		// afterwards.
		editor.putString(LAST_DATE + String.valueOf(number), null);
		editor.commit();
	}

	/**
	 * Returns "" both when no download was recorded and after removeLastDownloadedDate.
	 */
	public static String getLastDownloadedDate(int number, Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getString(LAST_DATE + String.valueOf(number), "");
	}

	/**
	 * Reads false until setShowAllClusters has stored a value.
	 */
	public static boolean isShowAllClusters(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_ALL_CLUSTERS, false);
	}

	public static void setShowAllClusters(Context context, boolean isShow) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_ALL_CLUSTERS, isShow);
		editor.commit();
	}

	/**
	 * Reads false until setCheckedGrammarInEnglish has stored a value.
	 */
	public static boolean isGrammarInEnglishChecked(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return cache.getBoolean(KEY_GRAMMAR_IN_ENGLISH, false);
	}

	public static void setCheckedGrammarInEnglish(Context context,
			boolean isShow) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putBoolean(KEY_GRAMMAR_IN_ENGLISH, isShow);
		editor.commit();
	}

	/**
	 * The state is stored as the enum constant's name, and UNDEFINED is returned when nothing is
	 * stored. Enum.valueOf throws IllegalArgumentException if the stored text matches no constant.
	 */
	public static Grammar.GRAMMAR_IN_ENGLISH_STATE getGrammarInEnglishState(
			Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		return Grammar.GRAMMAR_IN_ENGLISH_STATE.valueOf(cache.getString(
				KEY_GRAMMAR_IN_ENGLISH_STATE,
				Grammar.GRAMMAR_IN_ENGLISH_STATE.UNDEFINED.name()));
	}

	/**
	 * Writes state.name(), the form getGrammarInEnglishState parses back. A null state throws
	 * NullPointerException at name().
	 */
	public static void setGrammarInEnglishState(Context context,
			Grammar.GRAMMAR_IN_ENGLISH_STATE state) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_GRAMMAR_IN_ENGLISH_STATE, state.name());
		editor.commit();
	}
	
	/**
	 * The account details from here on are strings that read "" when unset, except expiry, which
	 * is an int that reads 0.
	 */
	public static void saveDeviceKey(Context context, String device_key) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_DEVICE_KEY, device_key);		
		editor.commit();
	}
	
	public static String getDeviceKey(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		return cache.getString(KEY_DEVICE_KEY,"");
	}
	
	public static void savePlan(Context context, String plan) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_PLAN, plan);		
		editor.commit();
	}
	
	public static String getPlan(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		return cache.getString(KEY_PLAN,"");				
	}
	
	public static void saveUser(Context context, String user) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_DEVICE_USER, user);
		editor.commit();	
	}
	
	public static String getUser(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		return cache.getString(KEY_DEVICE_USER,"");				
	}
	
	public static void saveEmail(Context context, String email) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_DEVICE_EMAIL, email);
		editor.commit();	
	}
	
	public static String getEmail(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		return cache.getString(KEY_DEVICE_EMAIL,"");				
	}
	
	/**
	 * Expiry is kept as an int in whatever unit the caller stores, and getExpiry reads 0 when none
	 * was saved.
	 */
	public static void saveExpiry(Context context, int expiry) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putInt(KEY_EXPIRY, expiry);
		editor.commit();	
	}
	
	public static int getExpiry(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		return cache.getInt(KEY_EXPIRY,0);				
	}
	
	/**
	 * Read back by getState, which returns "" until a state is saved.
	 */
	public static void saveState(Context context, String state) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();
		editor.putString(KEY_STATE, state);
		editor.commit();	
	}
	
	public static String getState(Context context) {
		SharedPreferences cache = context.getSharedPreferences(SHARED_NAME, Activity.MODE_PRIVATE);
		return cache.getString(KEY_STATE,"");				
	}
}
