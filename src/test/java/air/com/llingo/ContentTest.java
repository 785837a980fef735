/*
 * Checks the content classes directly on the Robolectric database and assets, without any
 * activity. Vocabulary counts and texts come from the bundled test content, and the localized
 * words depend on the Application.LOCALE and KEY_LOCALE_WORLD statics that the tests set. The log
 * tests read back what saveLog, fromJson and deleteLog leave in the LessonLog table. The last test
 * shows that rows are kept only when a transaction is marked successful.
 */
package air.com.llingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air.com.llingo.activeandroid.ActiveAndroid;
import air.com.llingo.activeandroid.util.SQLiteUtils;
import air.com.llingo.entities.Configuration;
import air.com.llingo.entities.Grammar;
import air.com.llingo.entities.GuidedQuizConfiguration;
import air.com.llingo.entities.Item;
import air.com.llingo.entities.LessonLog;
import air.com.llingo.entities.PictureQuizConfiguration;
import air.com.llingo.entities.Step;

import android.content.Context;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Vocabulary, grammar, quiz configurations, lesson logs and the ORM under them. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	/**
	 * The application context, which the parsers use to open the bundled assets.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void vocabularyParsedAndWordsLocalized() {
		Item.parseList(context);
		// The bundled vocabulary holds 11 items, three of them in lesson 1.
		assertEquals(11, SQLiteUtils.intQuery("SELECT count(*) FROM Items", null));
		assertEquals(3, Item.getList(1).size());
		List<Item> cluster = Item.getList(1, 1);
		assertEquals(2, cluster.size());
		// Within the same list, the second item's adaptive id carries the "w" prefix of a western
		// picture and the first does not.
		assertEquals("w1-1-1-2", cluster.get(1).getAdaptiveResId());
		assertEquals("1-1-1-1", cluster.get(0).getAdaptiveResId());

		// Switching to German selects the ger column. The words then carry the language and
		// country names: German in the native word, Italian in the translation.
		Application.LOCALE = "de";
		Application.KEY_LOCALE_WORLD = "ger";
		Item language = Item.getList(2, 1).get(0);
		assertEquals("Ich spreche Italienisch.", language.getLocaleWord());
		assertEquals("Parlo italiano.", language.getTranslationWord());
		// The adaptive id gains the target prefix "ita-".
		assertEquals("ita-1-2-1-2", language.getAdaptiveResId());
		Item country = Item.getList(2, 2).get(0);
		assertEquals("Ich wohne in Italien.", country.getLocaleWord());
		assertEquals("Vivo in Italia.", country.getTranslationWord());
		// An item with no texts gives empty strings, not null.
		Item blank = new Item();
		assertEquals("", blank.getLocaleWord());
		assertEquals("", blank.getTranslationWord());
	}

	@Test
	public void trialAndStageEdges() {
		// Each row is a lesson id, the expected trial flag (1 means trial) and the expected stage.
		// Lesson 5 is the last trial lesson; stage 1 ends at lesson 35, stage 2 at lesson 70, and
		// stage 3 starts at lesson 71.
		int[][] lessonTrialStage = { { 5, 1, 1 }, { 6, 0, 1 }, { 35, 0, 1 }, { 36, 0, 2 },
				{ 70, 0, 2 }, { 71, 0, 3 } };
		for (int[] expected : lessonTrialStage) {
			Item item = new Item();
			item.setLessonId(expected[0]);
			assertEquals(expected[1] == 1, item.isTrial());
			assertEquals(expected[2], item.getStageNumber());
		}
	}

	@Test
	public void grammarByLessonAndLocale() {
		assertTrue(Grammar.getGrammarText(context, 1, "en").startsWith("Italian nouns"));
		assertTrue(Grammar.getGrammarText(context, 1, "de").startsWith("Italienische Nomen"));
		String lesson2 = Grammar.getGrammarText(context, 2, "en");
		assertTrue(lesson2.startsWith("The subject pronoun"));
		assertTrue(Grammar.getGrammarText(context, 2, "de").startsWith("Das Subjektpronomen"));
		// An unknown lesson and a locale without a grammar column both give "", not null.
		assertEquals("", Grammar.getGrammarText(context, 99, "en"));
		assertEquals("", Grammar.getGrammarText(context, 1, "fr"));
		assertTrue(Grammar.hasGrammarInEnglish(context));

		// A stored row for lesson 7 is read back through LOCALE, so with "de" the German text is
		// returned; a lesson with no row gives null.
		Grammar saved = new Grammar();
		saved.lessonId = 7;
		saved.grammar_en = "seven";
		saved.grammar_de = "sieben";
		saved.save();
		Application.LOCALE = "de";
		assertEquals("sieben", Grammar.get(7).getText());
		assertNull(Grammar.get(8));
	}

	@Test
	public void quizConfigurationsHaveFiveSteps() {
		// Each step is written as number, repeats, mode, choices, withSound, withText and
		// direction, ended by "|"; both configurations have five steps.
		assertEquals("1 2 PP 6 true true 0|2 3 PP 6 true false 0|3 1 TR 3 true true <|"
				+ "4 1 PP 6 true false 0|5 2 TR 4 false true >|",
				steps(GuidedQuizConfiguration.getGuidedConfiguration()));
		assertEquals("1 2 PP 6 true true 0|2 1 PP 6 true false 0|3 3 PP 6 true true 0|"
				+ "4 1 PP 6 false true 0|5 2 PP 6 true false >|",
				steps(PictureQuizConfiguration.getPictureQuizConfiguration()));
	}

	private static String steps(Configuration configuration) {
		StringBuilder text = new StringBuilder();
		for (Step s : configuration.getSteps()) {
			text.append(s.number + " " + s.repeats + " " + s.mode + " " + s.choices + " "
					+ s.withSound + " " + s.withText + " " + s.direction + "|");
		}
		return text.toString();
	}

	@Test
	public void logsNewestFirstAndDeleted() {
		// The arguments are lesson, quiz type, wrong count and correct count, so lesson 1 has 2
		// correct out of 3.
		LessonLog.saveLog(1, 0, 1, 2);
		LessonLog.saveLog(2, 1, 0, 3);
		// the first saved becomes the newest, so the order is not the insertion order
		for (LessonLog log : LessonLog.getLogs()) {
			// Fixed timestamps make lesson 1 the newer one, so it must be listed first.
			log.timestamp = log.lessonID == 1 ? 2000 : 1000;
			log.save();
		}
		List<LessonLog> logs = LessonLog.getLogs();
		assertEquals(1, logs.get(0).lessonID);
		assertEquals(2, logs.get(1).lessonID);
		// 2 of 3 correct gives 66, since the percentage is truncated, not rounded from 66.7.
		assertEquals(66, logs.get(0).getResultInPercents());

		// A null id deletes nothing.
		LessonLog.deleteLog(null);
		assertEquals(2, LessonLog.getLogs().size());
		LessonLog.deleteLog(logs.get(0).getId());
		logs = LessonLog.getLogs();
		assertEquals(1, logs.size());
		assertEquals(2, logs.get(0).lessonID);
	}

	@Test
	public void logsFromJsonSkipBadElement() throws Exception {
		// One valid log, then a bare number that fromJson must skip.
		JSONArray array = new JSONArray().put(new JSONObject().put("start_at", 100)
				.put("lesson_no", 3).put("quiz_name", "picture").put("correct_count", 3)
				.put("wrong_count", 1)).put(5);
		List<LessonLog> logs = LessonLog.fromJson(array);
		assertEquals(1, logs.size());
		LessonLog log = logs.get(0);
		// start_at is in seconds and becomes milliseconds: 100 × 1000.
		assertEquals(100_000, log.timestamp);
		assertEquals(3, log.lessonID);
		// The quiz_name "picture" maps to quiz type 1, and 3 correct with 1 wrong gives 75.
		assertEquals(1, log.quizType);
		assertEquals(75, log.getResultInPercents());
		// A log with no answers gives 0.
		assertEquals(0, new LessonLog().getResultInPercents());
	}

	@Test
	public void transactionCommitsOnlyWhenSuccessful() {
		String count = "SELECT count(*) FROM LessonLog WHERE lessonID = ?";
		// Ending without setTransactionSuccessful rolls the insert back, so no row remains.
		ActiveAndroid.beginTransaction();
		LessonLog.saveLog(4, 0, 0, 1);
		ActiveAndroid.endTransaction();
		assertEquals(0, SQLiteUtils.intQuery(count, new String[] { "4" }));

		ActiveAndroid.beginTransaction();
		LessonLog.saveLog(4, 0, 0, 1);
		ActiveAndroid.setTransactionSuccessful();
		ActiveAndroid.endTransaction();
		assertEquals(1, SQLiteUtils.intQuery(count, new String[] { "4" }));
	}
}
