package air.com.llingo.fragments;

import air.com.llingo.R;
import air.com.llingo.activities.StoreActivity;
import air.com.llingo.adapters.WordsAdapter;
import air.com.llingo.entities.Bookmark;
import air.com.llingo.entities.Grammar;
import air.com.llingo.entities.Item;
import air.com.llingo.entities.Lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The pane of one lesson: its title, its grammar text and its words. A tap on a word sets or
 * clears its bookmark. The store banner shows while the lesson is locked.
 */
public class QuizMenuFragment extends Fragment {

	/**
	 * Set in onCreateView; null until the first view is created.
	 */
	public View llingoStore;

	private int mLessonId;
	private String mLessonName;
	private TextView mTitle;
	private TextView mGrammar;
	private WordsAdapter mAdapter;

	/** Used only when the system restores the fragment; MainActivity removes it then. */
	public QuizMenuFragment() {
	}

	/**
	 * The lesson lives only in fields, not in the arguments Bundle, so a system-restored instance
	 * has lesson 0 and no name.
	 */
	public QuizMenuFragment(int lessonId, String lessonName) {
		mLessonId = lessonId;
		mLessonName = lessonName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quizzes, container, false);
		mTitle = (TextView) view.findViewById(R.id.quiz_title);
		mGrammar = (TextView) view.findViewById(R.id.grammar);
		mAdapter = new WordsAdapter(getActivity());
		ListView words = (ListView) view.findViewById(R.id.words);
		words.setAdapter(mAdapter);
		words.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The result of toggle becomes the item's state, so the row redraws without
				// reloading the lesson.
				Item item = mAdapter.getItem(position);
				item.isBookmark = Bookmark.toggle(item.resId);
				mAdapter.notifyDataSetChanged();
			}
		});
		llingoStore = view.findViewById(R.id.llingo_store);
		llingoStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), StoreActivity.class));
			}
		});
		// Must come after every view field and the adapter are set, since showLesson writes to all
		// of them.
		showLesson();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only mTitle is cleared: setLesson reads a null mTitle as "no view" and leaves the lesson
		// for the next onCreateView.
		mTitle = null;
	}

	/**
	 * Shows another lesson in this pane, at once when its view exists.
	 */
	public void setLesson(int lessonId, String lessonName) {
		mLessonId = lessonId;
		mLessonName = lessonName;
		if (mTitle != null) {
			showLesson();
		}
	}

	/**
	 * Precondition: onCreateView has set mTitle, mGrammar, mAdapter and llingoStore.
	 */
	private void showLesson() {
		mTitle.setText(mLessonName);
		mGrammar.setText(Grammar.getGrammarText(getActivity(), mLessonId));
		List<Item> items = Item.getList(mLessonId);
		for (Item item : items) {
			item.isBookmark = Bookmark.isBookmarked(item.resId);
		}
		// Clearing first keeps the previous lesson's words out of the list.
		mAdapter.clear();
		mAdapter.addAll(items);
		boolean isLocked = new Lesson(mLessonId, mLessonName).isLocked(getActivity());
		llingoStore.setVisibility(isLocked ? View.VISIBLE : View.GONE);
	}
}
