/*
 * Screen of bookmarked words. When it is started with the Bookmark.BOOKMARKS extra set to true, a
 * WordsAdapter is filled from Bookmark.getBookmarkedItems. Without the extra the list stays empty
 * and shows empty_view. Tapping a row calls Bookmark.toggle with that word's resId and then drops
 * the row from the adapter.
 */
package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.R;
import air.com.llingo.adapters.WordsAdapter;
import air.com.llingo.entities.Bookmark;
import air.com.llingo.entities.Item;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * With the Bookmark.BOOKMARKS extra, lists the bookmarked words; a tap removes a word's bookmark.
 */
public class ExplorerActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are held in portrait; tablets keep rotating.
		if (!Application.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.bookmarks));
		setContentView(R.layout.activity_explorer);

		final WordsAdapter adapter = new WordsAdapter(this);
		if (getIntent().getBooleanExtra(Bookmark.BOOKMARKS, false)) {
			adapter.addAll(Bookmark.getBookmarkedItems());
		}
		ListView words = (ListView) findViewById(R.id.words);
		words.setEmptyView(findViewById(R.id.empty_view));
		words.setAdapter(adapter);
		words.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = adapter.getItem(position);
				// Every listed word had a bookmark when the list was built, so toggle removes it
				// here; its return value is not used.
				Bookmark.toggle(item.resId);
				// Removing from the adapter updates the list at once without querying again.
				adapter.remove(item);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up arrow acts like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
