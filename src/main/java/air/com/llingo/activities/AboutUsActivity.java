/*
 * Shows an about screen whose tappable entries open app store pages through a view intent: two
 * fixed listings, plus a dialog of products from AppsListAdapter where tapping one opens a listing
 * built from its iso code. onCreate wires every entry to the activity's onClick, then hides
 * entries based on the operating system name and on FilesUtil checks. onClick routes each tap by
 * view id.
 */
package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.adapters.AppsListAdapter;
import air.com.llingo.entities.Product;
import air.com.llingo.utils.FilesUtil;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

public class AboutUsActivity extends ActionBarActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Null is passed instead of savedInstanceState, so the superclass gets no saved state to
		// restore.
		super.onCreate(null);

		// Phones are locked to portrait; tablets keep free rotation.
		if (!Application.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Cache.sendGAEvent("about_us_launched");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.about_us));
		setContentView(R.layout.activity_about);

		LinearLayout phrasepackLayout = (LinearLayout) findViewById(R.id.phrasepack);
		phrasepackLayout.setOnClickListener(this);
		LinearLayout voclabLayout = (LinearLayout) findViewById(R.id.voclab);
		voclabLayout.setOnClickListener(this);
		Button listAppsButton = (Button) findViewById(R.id.list_apps);
		listAppsButton.setOnClickListener(this);
		String osName = System.getProperty("os.name");
		// The comparison is case-sensitive, so only the exact value "qnx" hides the entries.
		if ("qnx".equals(osName))
		{
			// hide the store links on QNX devices
			phrasepackLayout.setVisibility(View.GONE);
			voclabLayout.setVisibility(View.GONE);
			listAppsButton.setVisibility(View.GONE);
		}
		// These checks run whatever the QNX test decided. Either one can hide an entry, and
		// nothing here makes a hidden entry visible again.
		if (!FilesUtil.hasVocLabApp("ita")) {
			voclabLayout.setVisibility(View.GONE);
		}
		if (!FilesUtil.hasPhrasepackApp("ita")) {
			phrasepackLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.phrasepack:
				String url = "https://play.google.com/store/apps/details?id=air.com.phrasepack.pp_ita";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
			case R.id.voclab:
				url = "https://play.google.com/store/apps/details?id=air.com.voclab.voclabv2ita";
				i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				break;
			case R.id.list_apps:
				// A new dialog is built on every tap rather than kept in a field.
				AlertDialog diag = createSelectionDialog();
				diag.show();
			default:
				break;
		}
	}

	private AlertDialog createSelectionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.apps_dialog, null);
		ListView lv = (ListView) view.findViewById(R.id.list);
		// The adapter is final so the item listener below can read the tapped Product from it.
		final AppsListAdapter listAdapter = new AppsListAdapter(this, R.id.app_name);
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Product p = listAdapter.getItem(position);
				String sku = p.getIso();
				// Example: a product whose getIso() returns "ita" opens the listing with id
				// air.com.llingo.ita_l65_trl.
				String url = "https://play.google.com/store/apps/details?id=air.com.llingo." + sku + "_l65_trl";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}

		});
		builder.setView(view);
		return builder.create();
	}
}
