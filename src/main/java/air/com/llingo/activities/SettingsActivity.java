/*
 * Single-choice list of the native languages from R.array.languages. The checked row starts at
 * Cache.getLanguageNumber, and each tap stores the tapped position through Cache.saveLanguage.
 * Because the stored value is a list position, the order of the array entries defines what each
 * saved number means.
 */
package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.R;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Chooses the native language from R.array.languages; the app reads the choice when it next
 * starts.
 */
public class SettingsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are held in portrait; tablets keep rotating.
		if (!Application.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.action_settings));
		setContentView(R.layout.activity_settings);

		ListView languages = (ListView) findViewById(R.id.languages);
		languages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		languages.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.languages)));
		// The saved number is used directly as a list position, so it has to lie within the array.
		languages.setItemChecked(Cache.getLanguageNumber(this), true);
		languages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The choice is stored on every tap, with no confirm step, so leaving by back
				// keeps the last row tapped.
				Cache.saveLanguage(SettingsActivity.this, position);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts like the back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
