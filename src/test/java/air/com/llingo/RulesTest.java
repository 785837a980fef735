/*
 * Unit-level checks of the rules kept by Cache, TimeUtil and FilesUtil under Robolectric's
 * application context. Each test writes preferences through Cache and reads them back, or calls
 * the static helpers directly. Where the default locale is changed, it is restored in a finally
 * block so other tests are unaffected.
 */
package air.com.llingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import air.com.llingo.entities.Item;
import air.com.llingo.entities.Stages;
import air.com.llingo.utils.FilesUtil;
import air.com.llingo.utils.TimeUtil;

import android.content.Context;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preferences, time and language rules. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void lessonResultsCountRuns() {
		// A lesson never saved reads with date 0.
		assertEquals(0L, Cache.getLastResult(12, context).get(Cache.KEY_DATE));
		Cache.saveResult(12, 80, context);
		Cache.saveResult(12, 90, context);
		HashMap<String, Object> last = Cache.getLastResult(12, context);
		assertEquals(90, last.get(Cache.KEY_RESULT));
		// Runs count the saves, so two saves give 2, while the result is the latest one, 90.
		assertEquals(2, last.get(Cache.KEY_RUNS));
		assertTrue((Long) last.get(Cache.KEY_DATE) > 0);
	}

	@Test
	public void lessonStatisticFromStrings() throws Exception {
		Locale locale = Locale.getDefault();
		// A German default locale shows that the English day and month names in the date still
		// parse.
		Locale.setDefault(Locale.GERMAN);
		try {
			Cache.saveLessonStatistic(context, statistic("7", "Mon Mar 3 14:05:09 GMT+0100 2014"));
			HashMap<String, Object> last = Cache.getLastResult(7, context);
			assertEquals(55, last.get(Cache.KEY_RESULT));
			// 14:05:09 at GMT+0100 is 13:05:09 UTC on that day, which is 1393851909000 ms.
			assertEquals(1393851909000L, last.get(Cache.KEY_DATE));
			assertEquals(4, last.get(Cache.KEY_RUNS));
			try {
				Cache.saveLessonStatistic(context, statistic("8", "yesterday"));
				fail("ParseException expected");
			} catch (ParseException expected) {
				// After the failed parse, lesson 8 reads a result of 0, as for a lesson never
				// saved.
				assertEquals(0, Cache.getLastResult(8, context).get(Cache.KEY_RESULT));
			}
		} finally {
			Locale.setDefault(locale);
		}
	}

	/**
	 * Builds statistic attributes as strings. The score "55" and runs "4" come back as the numbers
	 * checked above.
	 */
	private static HashMap<String, String> statistic(String lesson, String date) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("lesson_number", lesson);
		attributes.put("latestScore", "55");
		attributes.put("latestDate", date);
		attributes.put("numberRuns", "4");
		return attributes;
	}

	@Test
	public void syncModeAndSyncFailedKeptApart() {
		// The defaults are sync mode on and sync failed off. Changing both below shows they are
		// stored apart.
		assertTrue(Cache.getSyncMode(context));
		assertFalse(Cache.getSyncFailed(context));
		Cache.setSyncMode(context, false);
		Cache.setSyncFailed(context, true);
		assertFalse(Cache.getSyncMode(context));
		assertTrue(Cache.getSyncFailed(context));
	}

	@Test
	public void allStagesAndDownloadDate() {
		// Both values are tried, so the check cannot pass just because the stages already held one
		// of them.
		for (boolean available : new boolean[] { true, false }) {
			Cache.setAvailabilityForAllStages(context, available);
			for (int stage = 1; stage <= Stages.values().length; stage++) {
				assertEquals(available, Cache.isStageAvailable(stage, context));
			}
		}
		Cache.saveLastDownloadedDate(2, context);
		// Two digits, two digits and a four-digit year, separated by slashes. Once removed, the
		// date reads as an empty string.
		assertTrue(Cache.getLastDownloadedDate(2, context).matches("\\d\\d/\\d\\d/\\d{4}"));
		Cache.removeLastDownloadedDate(2, context);
		assertEquals("", Cache.getLastDownloadedDate(2, context));
	}

	@Test
	public void timeInDaysAndSeconds() {
		long hour = 60 * 60 * 1000L;
		// 36 hours is 1.5 days and gives 1, so only whole days are counted.
		assertEquals(1, TimeUtil.getTimeForList(System.currentTimeMillis() - 36 * hour));
		long before = System.currentTimeMillis() / 1000;
		long seconds = TimeUtil.timeInSecFromEpoche();
		// The result must fall between the seconds read just before and just after the call.
		assertTrue(seconds >= before && seconds <= System.currentTimeMillis() / 1000);
	}

	@Test
	public void languageNamesMapToLocaleAndItemColumn() throws Exception {
		String[] names = context.getResources().getStringArray(R.array.languages);
		assertEquals("German", names[1]);
		assertEquals("de", FilesUtil.getLanguageKey(names[1]));
		assertEquals("ger", FilesUtil.getLanguageKeyForItems("de"));
		// every listed language has its own locale and a column of Item
		for (int i = 1; i < names.length; i++) {
			String locale = FilesUtil.getLanguageKey(names[i]);
			assertNotEquals(names[i], "en", locale);
			Item.class.getField(FilesUtil.getLanguageKeyForItems(locale));
		}
		// A locale that is not one of the main ones falls back to "en". A main locale such as "de"
		// is returned unchanged.
		assertEquals("en", FilesUtil.mainLocales("xx"));
		assertEquals("de", FilesUtil.mainLocales("de"));
	}
}
