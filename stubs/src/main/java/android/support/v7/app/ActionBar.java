// Stand-in for appcompat-v7's ActionBar: hands the called members on to the platform bar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar mBar;

	ActionBar(android.app.ActionBar bar) {
		mBar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		mBar.setDisplayShowHomeEnabled(showHome);
	}

	public void setTitle(CharSequence title) {
		mBar.setTitle(title);
	}
}
