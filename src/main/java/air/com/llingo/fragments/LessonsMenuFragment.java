/*
 * Lesson list of the main screen. The MainActivity constructor loads the lessons, builds the
 * adapter and picks the selected lesson from Cache before any view exists. onCreateView then binds
 * the list, restores its scroll position, and shows the store link while some stage is
 * unavailable. A tap saves the position and records mLessonId and mLessonName. It then opens
 * StoreActivity for a locked lesson, or hands the id to MainActivity.quizzesFragment through
 * startLesson. mActivity and mLessons are set only by that constructor.
 */
package air.com.llingo.fragments;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.activities.MainActivity;
import air.com.llingo.activities.StoreActivity;
import air.com.llingo.entities.Lesson;
import air.com.llingo.entities.Stages;
import air.com.llingo.utils.TimeUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * The lesson list of the main screen. A tap selects the lesson; a locked one opens the store,
 * an open one its lesson pane. The list and the selection are built with the fragment, so the
 * billing callbacks can reach them before its view exists.
 */
public class LessonsMenuFragment extends Fragment {

	public ListView list;
	public ArrayAdapter<Lesson> mAdapter;
	public View llingoStore;
	/**
	 * The selected lesson's id and name, set at construction and on each tap.
	 */
	public int mLessonId;
	public String mLessonName;

	private MainActivity mActivity;
	private List<Lesson> mLessons;

	/** Used only when the system restores the fragment; MainActivity removes it then. */
	public LessonsMenuFragment() {
	}

	/**
	 * Lesson.getLessons parses the bundled content into the Items table on the first run, so this
	 * constructor can run that parse and the query on the calling thread.
	 */
	public LessonsMenuFragment(MainActivity activity) {
		mActivity = activity;
		// Must precede getSelectedLesson, which indexes mLessons.
		mLessons = Lesson.getLessons(activity);
		// The adapter wraps the same list, so adapter positions and mLessons positions match in
		// the click handler.
		mAdapter = new LessonsAdapter(activity, mLessons);
		Lesson selected = getSelectedLesson();
		mLessonId = selected.getLessonId();
		mLessonName = selected.getName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lessons, container, false);
		list = (ListView) view.findViewById(R.id.lessons);
		list.setAdapter(mAdapter);
		list.setSelection(Cache.getFirstVisiblePosition(mActivity));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is saved before the lock check, so a locked lesson still becomes
				// the selected one next time.
				Cache.saveSelectedLesson(position, mActivity);
				Lesson lesson = mLessons.get(position);
				mLessonId = lesson.getLessonId();
				mLessonName = lesson.getName();
				// Lessons 1 to 5 are never locked; any other lesson is locked while Cache says its
				// stage is unavailable.
				if (lesson.isLocked(mActivity)) {
					startActivity(new Intent(mActivity, StoreActivity.class));
				} else {
					startLesson(mLessonId);
				}
			}
		});
		llingoStore = view.findViewById(R.id.llingo_store);
		llingoStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, StoreActivity.class));
			}
		});
		// Computed once per view creation; the billing callbacks do not change it here.
		llingoStore.setVisibility(isAnyStageLocked() ? View.VISIBLE : View.GONE);
		return view;
	}

	private boolean isAnyStageLocked() {
		for (Stages stage : Stages.values()) {
			// E.g. with stages 1 and 2 available and stage 3 not, the store link is shown.
			if (!Cache.isStageAvailable(stage.getStageNumber(), mActivity)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The lesson saved by the last tap, or the first one.
	 */
	public Lesson getSelectedLesson() {
		int position = Cache.getSelectedPosition(mActivity);
		// A saved position beyond the list, e.g. 40 with 30 lessons, falls back to the first
		// lesson.
		return mLessons.get(position < mLessons.size() ? position : 0);
	}

	/**
	 * Shows the lesson's pane: beside the list on large screens, in the list's place on phones.
	 */
	public void startLesson(int lessonId) {
		// Depends on MainActivity having created quizzesFragment before any tap.
		QuizMenuFragment pane = mActivity.quizzesFragment;
		pane.setLesson(lessonId, Lesson.getName(mActivity, lessonId));
		// On tablets only setLesson runs, updating the pane beside the list; on phones the pane
		// replaces the list, and the back stack entry makes back return to the list.
		if (!Application.isTablet) {
			mActivity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.list_lessons, pane).addToBackStack(null).commit();
		}
	}

	private static class LessonsAdapter extends ArrayAdapter<Lesson> {

		LessonsAdapter(Context context, List<Lesson> lessons) {
			super(context, R.layout.lesson_item, lessons);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.lesson_item, parent, false);
			}
			Lesson lesson = getItem(position);
			((TextView) convertView.findViewById(R.id.lesson_name)).setText(lesson.getName());
			// INVISIBLE keeps the lock icon's space in the row.
			convertView.findViewById(R.id.lock).setVisibility(
					lesson.isLocked(getContext()) ? View.VISIBLE : View.INVISIBLE);
			HashMap<String, Object> result = Cache.getLastResult(lesson.getLessonId(), getContext());
			// The cast expects Cache to put a Long under KEY_DATE; a date of 0 is taken as no
			// recorded result and blanks the text.
			long date = (Long) result.get(Cache.KEY_DATE);
			TextView resultView = (TextView) convertView.findViewById(R.id.lesson_result);
			if (date == 0) {
				resultView.setText("");
			} else {
				// last_result is filled with the stored result and the date formatted by
				// TimeUtil.getTimeForList.
				resultView.setText(getContext().getString(R.string.last_result,
						result.get(Cache.KEY_RESULT), TimeUtil.getTimeForList(date)));
			}
			return convertView;
		}
	}
}
