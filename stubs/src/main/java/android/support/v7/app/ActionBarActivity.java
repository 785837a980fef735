// Stand-in for appcompat-v7's ActionBarActivity, which no reachable registry serves: a
// FragmentActivity whose support action bar wraps the platform action bar of the theme.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
	private ActionBar mActionBar;

	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			mActionBar = new ActionBar(getActionBar());
		}
		return mActionBar;
	}
}
