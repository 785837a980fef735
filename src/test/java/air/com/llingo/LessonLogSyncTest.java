/*
 * Covers sending the lesson logs to the server and the log screen that shows them. After
 * mergeRequest the server holds the logs and the local rows are deleted, while notification 10002
 * shows only during the sync; a device key the server refuses leaves the local logs in place. The
 * log screen lists the server's logs, not the local ones, and both its refresh and a confirmed
 * removal restart it with a new activity. The tests follow that restart through the next started
 * intent.
 */
package air.com.llingo;

import static air.com.llingo.TestSupport.signUp;
import static air.com.llingo.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.llingo.activities.LessonLogActivity;
import air.com.llingo.entities.LessonLog;
import air.com.llingo.utils.SyncManager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class LessonLogSyncTest extends TestSupport {

	private static final String EMAIL = "ben@example.com";

	@Test
	public void syncPostsLogsThenDeletesThemLocally() throws Exception {
		signUp(EMAIL);
		LessonLog.saveLog(1, 0, 1, 2);
		LessonLog.saveLog(36, 1, 0, 3);
		SyncManager.mergeRequest();
		// The notification is posted at once, before the server answers.
		assertNotNull(notifications().getNotification(10002));
		waitFor(() -> events.contains("ll_refreshed:ok"));
		assertEquals(2, server.getLogCount(EMAIL));
		assertTrue(LessonLog.getLogs().isEmpty());
		// Once the sync has finished, the notification is removed again.
		assertNull(notifications().getNotification(10002));
	}

	@Test
	public void refusedSyncKeepsLocalLogs() throws Exception {
		// A device key unknown to the server makes it refuse the merge.
		Cache.saveDeviceKey(app, "unknown");
		LessonLog.saveLog(1, 0, 1, 2);
		SyncManager.mergeRequest();
		waitFor(() -> events.contains("forgot_pass_dialog:notAuthorized"));
		assertEquals(1, LessonLog.getLogs().size());
		// A refused sync also removes the notification.
		assertNull(notifications().getNotification(10002));
	}

	@Test
	public void refreshSyncsAndShowsTheServerLogs() throws Exception {
		signUp(EMAIL);
		LessonLog.saveLog(1, 0, 1, 2);
		LessonLog.saveLog(36, 1, 0, 3);
		LessonLog.saveLog(71, 2, 3, 1);
		LessonLogActivity before = open(null);
		// Three logs exist locally, yet the list is empty: the screen shows only what the server
		// returns.
		assertEquals(0, list(before).getCount());
		assertEquals(View.VISIBLE, before.findViewById(R.id.empty_view).getVisibility());

		// Refresh syncs, finishes this activity and starts a new one, which the next line opens.
		shadowOf(before).clickMenuItem(R.id.action_refresh);
		waitFor(before::isFinishing);
		LessonLogActivity activity = open(shadowOf(before).getNextStartedActivity());
		ListView list = list(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
		// One log each of quiz types 0, 1 and 2 gives one guided, one picture and one translation
		// quiz, and no training.
		assertEquals("Duration: 0 hours 1 minutes | Count Training: 0 | Count Guided Quiz: 1 | Count Picture Quiz: 1"
				+ " | Count Translation Quiz: 1", join(activity.getWindow().getDecorView(), R.id.tv_duration,
				R.id.tv_training_count, R.id.tv_guided_count, R.id.tv_picture_count, R.id.tv_translation_count));
		assertEquals(3, list.getCount());
		String date = join(list.getAdapter().getView(0, null, list), R.id.tv_date);
		// The logs were saved during the test, so the shown date must be near the current time;
		// the pattern has no seconds, which is why the check allows up to an hour.
		long shown = new SimpleDateFormat("dd MMMM yyyy, HH:mm").parse(date).getTime();
		assertTrue(Math.abs(shown - System.currentTimeMillis()) < 3_600_000);
		// Percentages are correct out of all answers: 2/3 gives 66, 3/3 gives 100 and 1/4 gives
		// 25.
		assertEquals("Lesson 1, Guided Quiz | ✓: 2 | ✗: 1:  | 66%", row(list, 0));
		assertEquals("Lesson 36, Picture Quiz | ✓: 3 | ✗: 0:  | 100%", row(list, 1));
		assertEquals("Lesson 71, Translation Quiz | ✓: 1 | ✗: 3:  | 25%", row(list, 2));
	}

	@Test
	public void longPressAsksAndYesRestartsKeepingLocalLogs() throws Exception {
		signUp(EMAIL);
		LessonLog.saveLog(1, 0, 1, 2);
		SyncManager.mergeRequest();
		waitFor(() -> events.contains("ll_refreshed:ok"));
		// This log stays local only, so the list shows the single log already on the server.
		LessonLog.saveLog(2, 0, 0, 1);
		LessonLogActivity activity = open(null);
		ListView list = list(activity);
		assertEquals(1, list.getCount());
		// The long-press handler is called directly with a null view; it needs only the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Removal", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(LessonLogActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Confirming the removal restarts the screen but leaves the local log in place.
		assertEquals(1, LessonLog.getLogs().size());
	}

	/** Starts the log screen and waits for the server's answer to fill its list. */
	private LessonLogActivity open(Intent intent) throws Exception {
		ActivityController<LessonLogActivity> controller = Robolectric.buildActivity(LessonLogActivity.class, intent).setup();
		started.add(controller);
		// The adapter is set only once the server's answer arrives.
		waitFor(() -> list(controller.get()).getAdapter() != null);
		return controller.get();
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static ListView list(LessonLogActivity activity) {
		return (ListView) activity.findViewById(R.id.logs);
	}

	private static String row(ListView list, int position) {
		return join(list.getAdapter().getView(position, null, list), R.id.tv_lesson, R.id.tv_correct, R.id.tv_wrong, R.id.result);
	}

	/**
	 * Reads the text of each view id in order and joins the texts with " | ", so a row can be
	 * compared as a single string.
	 */
	private static String join(View parent, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(((TextView) parent.findViewById(id)).getText().toString());
		}
		return String.join(" | ", texts);
	}
}
