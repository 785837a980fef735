package air.com.llingo.adapters;

import air.com.llingo.R;
import air.com.llingo.entities.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Words of a lesson or of the bookmarks in word_item rows: the Italian word, its transcription,
 * the word in the native language and a mark when the word is bookmarked.
 */
public class WordsAdapter extends ArrayAdapter<Item> {

	public WordsAdapter(Context context) {
		super(context, R.layout.word_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view is set on each call to avoid showing an older word.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.word_item, parent, false);
		}
		Item item = getItem(position);
		((TextView) convertView.findViewById(R.id.translation_word)).setText(item.getTranslationWord());
		((TextView) convertView.findViewById(R.id.transcription_word)).setText(item.getTranscription());
		((TextView) convertView.findViewById(R.id.locale_word)).setText(item.getLocaleWord());
		ImageView mark = (ImageView) convertView.findViewById(R.id.bookmark_mark);
		// INVISIBLE rather than GONE keeps the mark's space, so every row lays out the same way.
		mark.setVisibility(item.isBookmark ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
