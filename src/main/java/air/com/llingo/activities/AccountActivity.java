/*
 * Runs the account screen, which switches between three panels (an account menu, a sign-in form
 * and a sign-up form) by setting their visibility. Button handlers bound through ButterKnife check
 * the input, disable the panels with toggleProgressBar and send a request through AccountManager.
 * The outcome comes back as an Event on the EventBus, which this activity receives only between
 * onStart and onStop. onEvent re-enables the panels, switches panels or shows an error, and calls
 * setLayoutComponents, which redraws details and buttons from Cache. The stored device key decides
 * between the signed-in and signed-out views.
 */
package air.com.llingo.activities;

import air.com.llingo.Application;
import air.com.llingo.Cache;
import air.com.llingo.R;
import air.com.llingo.events.Event;
import air.com.llingo.utils.AccountManager;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountActivity extends ActionBarActivity {
	final private static String TAG = AccountActivity.class.getPackage() + "."
			+ AccountActivity.class.getName();
	/**
	 * ButterKnife.inject in onCreate fills these fields, and the injector's reset nulls them; they
	 * are null before inject runs.
	 */
	@InjectView(R.id.acc_subscription)
	TextView acc_subscription;
	@InjectView(R.id.acc_expirydate)
	TextView acc_expirydate;
	@InjectView(R.id.acc_user)
	TextView acc_user;
	@InjectView(R.id.acc_email)
	TextView acc_email;
	@InjectView(R.id.layout_account_menu)
	LinearLayout layout_account;
	@InjectView(R.id.layout_signin)
	LinearLayout layout_signin;
	@InjectView(R.id.layout_signup)
	LinearLayout layout_signup;
	@InjectView(R.id.edittext_signin_email)
	EditText signin_email;
	@InjectView(R.id.edittext_signin_password)
	EditText signin_password;
	@InjectView(R.id.edittext_signup_username)
	EditText edittext_signup_username;
	@InjectView(R.id.edittext_signup_email)
	EditText edittext_signup_email;
	@InjectView(R.id.edittext_signup_password)
	EditText edittext_signup_password;
	@InjectView(R.id.checkbox_signup_newsletter)
	CheckBox checkbox_signup_newsletter;
	@InjectView(R.id.button_logout)
	Button button_logout;
	@InjectView(R.id.button_show_new_account)
	Button button_show_new_account;
	@InjectView(R.id.cb_auto_sync)
	CheckBox cb_auto_sync;
	@InjectView(R.id.button_show_login)
	Button button_show_login;
	@InjectView(R.id.progress_signin)
	ProgressBar progress_signin;
	@InjectView(R.id.button_signin)
	Button button_signin;
	private AlertDialog mSignInDialog;
	private AlertDialog mSignUpDialog;
	private View rootView;

	/**
	 * Opening a form hides the account menu; the matching cancel handler shows the menu again and
	 * hides that form.
	 */
	@OnClick(R.id.button_show_login)
	void button_show_login() {
		layout_account.setVisibility(View.GONE);
		layout_signin.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.button_show_new_account)
	void button_show_new_account() {
		layout_account.setVisibility(View.GONE);
		layout_signup.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.button_sign_in_cancel)
	void button_sign_in_cancel() {
		layout_account.setVisibility(View.VISIBLE);
		layout_signin.setVisibility(View.GONE);
	}

	@OnClick(R.id.button_cancel_signup)
	void button_cancel_signup() {
		layout_account.setVisibility(View.VISIBLE);
		layout_signup.setVisibility(View.GONE);
	}

	/**
	 * The tap has already flipped the checkbox on its own. This handler flips the stored sync mode
	 * in Cache, then sets the box to the new value, so the box matches the stored setting.
	 * Example: stored true becomes false and the box ends unchecked.
	 */
	@OnClick(R.id.cb_auto_sync)
	void toggle_cb_sync() {
		if (Cache.getSyncMode(AccountActivity.this)) {
			Cache.setSyncMode(AccountActivity.this, false);
			cb_auto_sync.setChecked(false);
		} else {
			Cache.setSyncMode(AccountActivity.this, true);
			cb_auto_sync.setChecked(true);
		}
	}

	/**
	 * true means a request is in flight: the bar is shown and the panels are disabled. INVISIBLE
	 * keeps the bar's space, so hiding it does not shift the layout.
	 */
	private void toggleProgressBar(boolean isEnabled) {
		// we show the progress bar when in async mode
		if (isEnabled) {
			progress_signin.setVisibility(View.VISIBLE);
			layout_signin.setEnabled(false);
			layout_account.setEnabled(false);
			layout_signup.setEnabled(false);
		} else {
			progress_signin.setVisibility(View.INVISIBLE);
			layout_signin.setEnabled(true);
			layout_account.setEnabled(true);
			layout_signup.setEnabled(true);
		}
		// A panel's state does not pass to its views, so each button and field is set too.
		for (LinearLayout panel : new LinearLayout[] {layout_signin, layout_account, layout_signup}) {
			// Only direct children are covered; views nested inside a child layout keep their own
			// enabled state.
			for (int i = 0; i < panel.getChildCount(); i++) {
				panel.getChildAt(i).setEnabled(!isEnabled);
			}
		}
	}

	// SIGNUP
	@OnClick(R.id.button_ok_signup)
	void button_ok_signup() {
		// Fields are trimmed before the check, so a value of only spaces counts as empty. The
		// password is sent without leading or trailing spaces.
		final String usernameString = edittext_signup_username.getText().toString().trim();
		final String emailString = edittext_signup_email.getText().toString().trim();
		final String passwordString = edittext_signup_password.getText().toString().trim();

		final EditText myEditText = (EditText) this.findViewById(R.id.edittext_signup_password);
		// The keyboard is hidden before validation, so it closes whether or not a request is sent.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

		if (!TextUtils.isEmpty(emailString) && !TextUtils.isEmpty(passwordString) && !TextUtils.isEmpty(usernameString)) {
			toggleProgressBar(true);
			// Sign-up uses a static AccountManager call while sign-in uses getInstance(); either
			// result arrives later through onEvent.
			AccountManager.callSignUpRequest(usernameString, emailString, passwordString, checkbox_signup_newsletter.isChecked());
		} else {
			Toast.makeText(AccountActivity.this, "All fields required", Toast.LENGTH_LONG).show();
		}

	}

	// SIGNIN
	@OnClick(R.id.button_signin)
	void button_sign_in() {
		final String emailString = signin_email.getText().toString().trim();
		final String passwordString = signin_password.getText().toString().trim();
		final EditText myEditText = (EditText) this.findViewById(R.id.edittext_signin_password);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);

		if (!TextUtils.isEmpty(emailString) && !TextUtils.isEmpty(passwordString)) {
			toggleProgressBar(true);

			AccountManager.getInstance().callSignInRequest(emailString, passwordString);
		} else {
			Toast.makeText(AccountActivity.this, "All fields required", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the email typed in the sign-in form; the password field is used only for its window
	 * token to close the keyboard.
	 */
	@OnClick(R.id.textview_forgot_password)
	void textview_forgot_password() {
		final String emailString = signin_email.getText().toString().trim();
		final EditText myEditText = (EditText) this.findViewById(R.id.edittext_signin_password);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
		if (!TextUtils.isEmpty(emailString)) {
			toggleProgressBar(true);
			AccountManager.callForgotPassRequest(emailString);
		} else {
			Toast.makeText(AccountActivity.this, "email required", Toast.LENGTH_LONG).show();
		}

	}

	@OnClick(R.id.button_logout)
	void button_logout() {
		// Logout is sent without confirmation. The panels stay disabled until onEvent receives an
		// event of any key.
		toggleProgressBar(true);
		AccountManager.callLogoutRequest();
	}

	private void showErrorMessage(String eventMessage) {
		// Known error codes become localized strings; any other value is shown as received. A null
		// value throws NullPointerException at this switch.
		switch (eventMessage) {
			case "notActive": {
				eventMessage = getString(R.string.error_account_not_activated);
				break;
			}
			case "wrongPassword":
				eventMessage = getString(R.string.error_password_wrong);
				break;
			case "passwordInvalid":
				eventMessage = getString(R.string.error_password_invalid);
				break;
			case "nameInvalid":
				eventMessage = getString(R.string.error_username_too_long);
				break;
			case "emailAlreadyExists":
				eventMessage = getString(R.string.error_email_already_exists);
				break;
			case "emailSyntaxWrong":
				eventMessage = getString(R.string.error_email_format);
				break;
			case "emailNotFound":
				eventMessage = getString(R.string.error_email_not_found);
				break;
		}

		Toast.makeText(AccountActivity.this, eventMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Register and unregister are paired with onStart and onStop, so results posted while the
		// activity is stopped are not delivered here.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Every event re-enables the panels first, whatever its key, which ends the in-flight state.
	 * Keys and values are compared exactly. "ok" marks success for every key except
	 * forgot-password, which expects "success".
	 */
	public void onEvent(Event event) {
		toggleProgressBar(false);

		if (event.key.equals("sing_in_dialog")) {

			if (event.value.equals("ok")) {
				layout_account.setVisibility(View.VISIBLE);
				layout_signin.setVisibility(View.GONE);
				setLayoutComponents();
				Toast.makeText(AccountActivity.this, getString(R.string.successfully_logged_in), Toast.LENGTH_LONG).show();
				Cache.sendGAEvent("account_login_success");

			} else {
				showErrorMessage(event.value);
			}
		}
		if (event.key.equals("sign_up_dialog")) {

			if (event.value.equals("ok")) {
				layout_account.setVisibility(View.VISIBLE);
				layout_signup.setVisibility(View.GONE);
				setLayoutComponents();
				Toast.makeText(AccountActivity.this, getString(R.string.account_signed_up), Toast.LENGTH_LONG).show();
				Cache.sendGAEvent("account_created_success");

			} else {
				showErrorMessage(event.value);
			}
		}
		if (event.key.equals("forgot_pass_dialog")) {

			if (event.value.equals("success")) {
				// The device key is stored as empty before the redraw, and setLayoutComponents
				// shows the signed-out buttons when the key it reads is empty.
				Cache.saveDeviceKey(this, "");
				setLayoutComponents();
				Toast.makeText(AccountActivity.this, getString(R.string.account_password_resent), Toast.LENGTH_LONG).show();
			} else {
				showErrorMessage(event.value);
			}
		}
		if (event.key.equals("sign_out")) {
			if (event.value.equals("ok")) {
				Toast.makeText(AccountActivity.this, getString(R.string.account_logout), Toast.LENGTH_LONG).show();
				setLayoutComponents();
			} else {
				showErrorMessage(event.value);
			}
		}
		// A failed status check changes nothing on screen; only "ok" triggers a redraw.
		if(event.key.equals("subs_checked")) {
			if(event.value.equals("ok")) {
				setLayoutComponents();
			}
		}
		if(event.key.equals("go_store")) {
			if(event.value.equals("ok")) {
				Intent mAct = new Intent(AccountActivity.this, StoreActivity.class);
				startActivity(mAct);
			}
		}

	}

	private void goMainMenu() {
		Intent mAct = new Intent(AccountActivity.this, MainActivity.class);
		startActivity(mAct);
	}

	/**
	 * The texts are filled even when signed out; the device key check below only decides what is
	 * visible.
	 */
	private void setLayoutComponents() {
		String plan = Cache.getPlan(AccountActivity.this);
		String status = Cache.getState(AccountActivity.this);
		String user = Cache.getUser(AccountActivity.this);
		String email = Cache.getEmail(AccountActivity.this);
		String expiry;
		long expiryInt = Cache.getExpiry(AccountActivity.this);
		// An expiry of 0 shows "NA". Other values are treated as seconds and multiplied by 1000
		// because Date takes milliseconds, so 86400 becomes 86,400,000. The multiply is done in
		// long, so large values do not overflow int.
		if (expiryInt == 0) {
			expiry = "NA";
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			expiry = formatter.format(new Date(expiryInt * 1000));
		}
		acc_subscription.setText(getString(R.string.account_subscr) + ": " + plan + " (" + status + ")");
		acc_expirydate.setText(getString(R.string.account_expiry) + ": " + expiry);
		acc_email.setText(getString(R.string.email) + ": " + email);
		acc_user.setText(getString(R.string.username) + ": " + user);

		// key check for login
		String deviceId = Cache.getDeviceKey(AccountActivity.this);
		// A null or empty key means signed out: login and new-account buttons are shown, and
		// logout, sync and details are hidden. Otherwise the reverse applies, and the sync box is
		// set from the stored mode.
		if (TextUtils.isEmpty(deviceId)) {
			button_logout.setVisibility(View.GONE);
			cb_auto_sync.setVisibility(View.GONE);
			button_show_login.setVisibility(View.VISIBLE);
			button_show_new_account.setVisibility(View.VISIBLE);
			acc_subscription.setVisibility(View.GONE);
			acc_expirydate.setVisibility(View.GONE);
			acc_email.setVisibility(View.GONE);
			acc_user.setVisibility(View.GONE);

		} else {
			button_logout.setVisibility(View.VISIBLE);
			cb_auto_sync.setVisibility(View.VISIBLE);
			cb_auto_sync.setChecked(Cache.getSyncMode(AccountActivity.this));
			button_show_login.setVisibility(View.GONE);
			button_show_new_account.setVisibility(View.GONE);
			acc_subscription.setVisibility(View.VISIBLE);
			acc_expirydate.setVisibility(View.VISIBLE);
			acc_email.setVisibility(View.VISIBLE);
			acc_user.setVisibility(View.VISIBLE);

		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);

		if (!Application.isTablet) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.title_activity_account));
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_account);
		// inject must follow setContentView so the ids exist, and must come before
		// setLayoutComponents, which uses the injected fields.
		ButterKnife.inject(this);
		setLayoutComponents();
		Cache.sendGAEvent("account_view_launched");

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_account, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_refresh:
				// Calls checkSubStatusRequest without disabling the panels. Refresh and home both
				// return true; other items go to the superclass.
				AccountManager.getInstance().checkSubStatusRequest();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);

		}
		return true;
	}
}
