/*
 * Turns stored lesson results into list rows. Each row is inflated from lesson_log_item the first
 * time, its TextViews are cached in a ViewHolder kept as the view's tag, and every getView call
 * refills them from the LessonLog at that position. A row shows the formatted start time, the
 * lesson number with the quiz type name, the correct and wrong counts, and the percentage from
 * getResultInPercents.
 */
package air.com.llingo.adapters;

import air.com.llingo.R;
import air.com.llingo.entities.LessonLog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogsAdapter extends ArrayAdapter<LessonLog> {

	private final Context mContext;

	/**
	 * The layout id goes only to ArrayAdapter; getView inflates lesson_log_item itself.
	 */
	public LogsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the row is built and its views
		// are looked up only once.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lesson_log_item, null);

			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.lesson = (TextView) convertView.findViewById(R.id.tv_lesson);
			holder.correctNumber = (TextView) convertView.findViewById(R.id.tv_correct);
			holder.wrongNumber = (TextView) convertView.findViewById(R.id.tv_wrong);
			holder.result = (TextView) convertView.findViewById(R.id.result);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LessonLog log = getItem(position);

		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd MMMM yyyy, HH:mm");
		String date = formatter.format(new Date(log.timestamp));
		holder.date.setText(date);

		StringBuilder lesson = new StringBuilder(getContext().getString(R.string.lesson)+" ");
		lesson.append(log.lessonID+ ", ");
		// Codes 0, 1 and 2 match those LessonLog assigns for guided, picture and translation
		// quizzes; any other code leaves the text ending in ", ".
		switch (log.quizType){
			case 0:lesson.append(getContext().getResources().getString(R.string.guidedQuizButton));
				break;
			case 1:lesson.append(getContext().getResources().getString(R.string.pictureQuizButton));
				break;
			case 2:lesson.append(getContext().getResources().getString(R.string.translationQuizButton));
				break;
		}
		holder.lesson.setText(lesson.toString());

		holder.correctNumber.setText("✓: "
				+ log.correctAnswers);
		holder.wrongNumber.setText("✗: "
				+ log.wrongAnswers + ": ");
		holder.result.setText(log.getResultInPercents() + "%");

		return convertView;

	}

	private class ViewHolder {
		public TextView type, date, lesson, correctNumber, wrongNumber, result;
	}
}
