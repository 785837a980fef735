/*
 * Robolectric checks of the lesson list, the lesson pane and bookmarks, each run against a freshly
 * built MainActivity. The list is read through its adapter, so each check sees the Cache state at
 * that moment. Fragment changes are flushed by hand before the pane is read. Bookmarks made in the
 * pane are then listed and removed in ExplorerActivity.
 */
package air.com.llingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.activities.ExplorerActivity;
import air.com.llingo.activities.MainActivity;
import air.com.llingo.activities.StoreActivity;
import air.com.llingo.entities.Bookmark;
import air.com.llingo.fragments.QuizMenuFragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Lesson list, lesson pane and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class LessonScreensTest {
	/**
	 * The one application context that Cache reads and writes. The activities built in each test
	 * see the same preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Application.isTablet is a static that the large-screen test leaves true. Resetting it after
	 * each test keeps later tests from inheriting it.
	 */
	@After
	public void resetTablet() {
		Application.isTablet = false;
	}

	/**
	 * Asks the adapter for a new row with no view to reuse, so the row is built from current data.
	 * This is why later checks call row() again instead of keeping an older view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Fires the list's item click with a freshly built row, passing the position as the row id as
	 * well.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	@Test
	public void lessonRowsShowLockAndResultAndOpenStoreOrPane() {
		// Saved before the activity is built, so the first row already has a result when the list
		// is created.
		Cache.saveResult(1, 80, context);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.listLessonsFragment.list;
		assertEquals("Lesson 1", text(row(list, 0), R.id.lesson_name));
		// The 80 saved above, with 0 days because the result was just stored. Row 1 has no saved
		// result and shows an empty text.
		assertEquals("80%, 0 days ago", text(row(list, 0), R.id.lesson_result));
		assertEquals("", text(row(list, 1), R.id.lesson_result));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.lock).getVisibility());
		// lesson 6 is past the trial, lesson 36 is in stage 2
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.lock).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.lock).getVisibility());
		// With no stage owned, the store banner above the list is showing.
		assertEquals(View.VISIBLE, activity.listLessonsFragment.llingoStore.getVisibility());
		// No rebuild is needed, because row() asks the adapter again and the lock is re-evaluated
		// from Cache.
		Cache.setAvailabilityForStage(2, true, context);
		assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.lock).getVisibility());

		// Tapping row 4 starts StoreActivity rather than opening the pane, yet the tapped lesson
		// id and list position are still kept.
		tap(list, 4);
		assertEquals(StoreActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(71, activity.listLessonsFragment.mLessonId);
		assertEquals(4, Cache.getSelectedPosition(context));

		tap(list, 1);
		// Fragment transactions are committed asynchronously. Without this flush the pane may not
		// be attached, and isVisible would fail.
		activity.getSupportFragmentManager().executePendingTransactions();
		QuizMenuFragment pane = activity.quizzesFragment;
		assertTrue(pane.isVisible());
		assertEquals("Lesson 2", text(pane.getView(), R.id.quiz_title));
		assertEquals("Lesson 2", activity.listLessonsFragment.getSelectedLesson().getName());
	}

	@Test
	public void lessonPaneShowsGrammarWordsAndBookmarks() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens a lesson by its number rather than by a tap on the list.
		activity.listLessonsFragment.startLesson(1);
		activity.getSupportFragmentManager().executePendingTransactions();
		View pane = activity.quizzesFragment.getView();
		assertEquals("Lesson 1", text(pane, R.id.quiz_title));
		assertTrue(text(pane, R.id.grammar).startsWith("Italian nouns"));
		// Lesson 1 hides the store banner in the pane. Lesson 6, opened at the end, shows it.
		assertEquals(View.GONE, activity.quizzesFragment.llingoStore.getVisibility());
		ListView words = (ListView) pane.findViewById(R.id.words);
		assertEquals(3, words.getCount());
		View word = row(words, 0);
		assertEquals("ciao", text(word, R.id.translation_word));
		assertEquals("hello", text(word, R.id.locale_word));
		assertEquals(View.INVISIBLE, word.findViewById(R.id.bookmark_mark).getVisibility());

		// A tap toggles the word's bookmark under its key. The row is re-read so that the mark
		// reflects the new state, and a second tap removes it again.
		tap(words, 0);
		assertTrue(Bookmark.isBookmarked("1-1-1-1"));
		assertEquals(View.VISIBLE, row(words, 0).findViewById(R.id.bookmark_mark).getVisibility());
		tap(words, 0);
		assertFalse(Bookmark.isBookmarked("1-1-1-1"));

		// The pane is already attached here, so the banner is checked without flushing
		// transactions.
		activity.listLessonsFragment.startLesson(6);
		assertEquals(View.VISIBLE, activity.quizzesFragment.llingoStore.getVisibility());
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsPaneBesideList() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Application.isTablet);
		assertTrue(activity.listLessonsFragment.isVisible() && activity.quizzesFragment.isVisible());
		assertEquals("Lesson 1", text(activity.quizzesFragment.getView(), R.id.quiz_title));
		// On the large screen a tap updates the pane in place, and the list stays visible.
		tap(activity.listLessonsFragment.list, 1);
		assertTrue(activity.listLessonsFragment.isVisible());
		assertEquals("Lesson 2", text(activity.quizzesFragment.getView(), R.id.quiz_title));
	}

	@Test
	public void bookmarksListWordsAndTapRemovesThem() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.listLessonsFragment.startLesson(2);
		main.getSupportFragmentManager().executePendingTransactions();
		// Bookmarks word 1 of lesson 2 from the pane, so that exactly one bookmark exists.
		tap((ListView) main.quizzesFragment.getView().findViewById(R.id.words), 1);
		shadowOf(main).clickMenuItem(R.id.bookmark);
		// This intent carries the bookmarks flag, so ExplorerActivity built from it lists
		// bookmarks.
		Intent intent = shadowOf(main).getNextStartedActivity();

		ExplorerActivity explorer = Robolectric.buildActivity(ExplorerActivity.class, intent).setup().get();
		ListView words = (ListView) explorer.findViewById(R.id.words);
		assertEquals(1, words.getCount());
		assertEquals("Vivo in Italia.", text(row(words, 0), R.id.translation_word));
		assertEquals(View.GONE, explorer.findViewById(R.id.empty_view).getVisibility());
		// A tap in the explorer removes the bookmark and its row. With the list empty, the empty
		// view becomes visible.
		tap(words, 0);
		assertEquals(0, words.getCount());
		assertFalse(Bookmark.isBookmarked("1-2-2-3"));
		assertEquals(View.VISIBLE, explorer.findViewById(R.id.empty_view).getVisibility());
	}
}
