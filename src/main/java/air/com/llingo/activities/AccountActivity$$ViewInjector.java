/*
 * Binds AccountActivity's annotated fields and click handlers to views in a layout. inject looks
 * up each required id in source through the ButterKnife Finder and casts it into the matching
 * target field. For ids bound to a method, it attaches a DebouncingOnClickListener that calls that
 * method on the target; four ids get only a listener and no field. reset sets the field references
 * back to null. inject must run after the target's layout is in place, since every lookup is
 * required.
 */
package air.com.llingo.activities;

import air.com.llingo.R;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T can be any AccountActivity subtype, so the same injector serves subclasses that inherit these
 * fields.
 */
public class AccountActivity$$ViewInjector
<T extends air.com.llingo.activities.AccountActivity> implements ButterKnife.Injector<T> {

		@Override
		public void inject(ButterKnife.Finder finder, final T target, Object source) {
			// One local is reused for every lookup. Each setOnClickListener call below therefore
			// applies to the view found in the lines just above it.
			View view;
			// The description string names the field, and the method where one is bound.
			// ButterKnife puts it in the error raised when the id is not found in source, so
			// findRequiredView fails instead of returning null.
			view = finder.findRequiredView(source, R.id.acc_subscription, "field 'acc_subscription'");
			// castView casts to the type of the field being assigned, here TextView; a view of
			// another type at this id fails here.
			target.acc_subscription = finder.castView(view, R.id.acc_subscription, "field 'acc_subscription'");
			view = finder.findRequiredView(source, R.id.acc_expirydate, "field 'acc_expirydate'");
			target.acc_expirydate = finder.castView(view, R.id.acc_expirydate, "field 'acc_expirydate'");
			view = finder.findRequiredView(source, R.id.acc_user, "field 'acc_user'");
			target.acc_user = finder.castView(view, R.id.acc_user, "field 'acc_user'");
			view = finder.findRequiredView(source, R.id.acc_email, "field 'acc_email'");
			target.acc_email = finder.castView(view, R.id.acc_email, "field 'acc_email'");
			// The field name differs from the id here: layout_account is looked up under
			// R.id.layout_account_menu.
			view = finder.findRequiredView(source, R.id.layout_account_menu, "field 'layout_account'");
			target.layout_account = finder.castView(view, R.id.layout_account_menu, "field 'layout_account'");
			view = finder.findRequiredView(source, R.id.layout_signin, "field 'layout_signin'");
			target.layout_signin = finder.castView(view, R.id.layout_signin, "field 'layout_signin'");
			view = finder.findRequiredView(source, R.id.layout_signup, "field 'layout_signup'");
			target.layout_signup = finder.castView(view, R.id.layout_signup, "field 'layout_signup'");
			view = finder.findRequiredView(source, R.id.edittext_signin_email, "field 'signin_email'");
			target.signin_email = finder.castView(view, R.id.edittext_signin_email, "field 'signin_email'");
			view = finder.findRequiredView(source, R.id.edittext_signin_password, "field 'signin_password'");
			target.signin_password = finder.castView(view, R.id.edittext_signin_password, "field 'signin_password'");
			view = finder.findRequiredView(source, R.id.edittext_signup_username, "field 'edittext_signup_username'");
			target.edittext_signup_username = finder.castView(view, R.id.edittext_signup_username, "field 'edittext_signup_username'");
			view = finder.findRequiredView(source, R.id.edittext_signup_email, "field 'edittext_signup_email'");
			target.edittext_signup_email = finder.castView(view, R.id.edittext_signup_email, "field 'edittext_signup_email'");
			view = finder.findRequiredView(source, R.id.edittext_signup_password, "field 'edittext_signup_password'");
			target.edittext_signup_password = finder.castView(view, R.id.edittext_signup_password, "field 'edittext_signup_password'");
			view = finder.findRequiredView(source, R.id.checkbox_signup_newsletter, "field 'checkbox_signup_newsletter'");
			target.checkbox_signup_newsletter = finder.castView(view, R.id.checkbox_signup_newsletter, "field 'checkbox_signup_newsletter'");
			view = finder.findRequiredView(source, R.id.button_logout, "field 'button_logout' and method 'button_logout'");
			target.button_logout = finder.castView(view, R.id.button_logout, "field 'button_logout'");
			// DebouncingOnClickListener ignores clicks that follow the previous one too closely,
			// then forwards the rest to doClick.
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_logout();
				}
			});
			view = finder.findRequiredView(source, R.id.button_show_new_account, "field 'button_show_new_account' and method 'button_show_new_account'");
			target.button_show_new_account = finder.castView(view, R.id.button_show_new_account, "field 'button_show_new_account'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_show_new_account();
				}
			});
			// The checkbox gets a click listener, not a checked-change listener. toggle_cb_sync
			// runs on user taps but not when code calls setChecked.
			view = finder.findRequiredView(source, R.id.cb_auto_sync, "field 'cb_auto_sync' and method 'toggle_cb_sync'");
			target.cb_auto_sync = finder.castView(view, R.id.cb_auto_sync, "field 'cb_auto_sync'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.toggle_cb_sync();
				}
			});
			view = finder.findRequiredView(source, R.id.button_show_login, "field 'button_show_login' and method 'button_show_login'");
			target.button_show_login = finder.castView(view, R.id.button_show_login, "field 'button_show_login'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_show_login();
				}
			});
			view = finder.findRequiredView(source, R.id.progress_signin, "field 'progress_signin'");
			target.progress_signin = finder.castView(view, R.id.progress_signin, "field 'progress_signin'");
			view = finder.findRequiredView(source, R.id.button_signin, "field 'button_signin' and method 'button_sign_in'");
			target.button_signin = finder.castView(view, R.id.button_signin, "field 'button_signin'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_sign_in();
				}
			});
			// No field exists for this view; only its click handler is bound, so reset has nothing
			// to clear for it.
			view = finder.findRequiredView(source, R.id.button_sign_in_cancel, "method 'button_sign_in_cancel'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_sign_in_cancel();
				}
			});
			view = finder.findRequiredView(source, R.id.button_cancel_signup, "method 'button_cancel_signup'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_cancel_signup();
				}
			});
			view = finder.findRequiredView(source, R.id.button_ok_signup, "method 'button_ok_signup'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.button_ok_signup();
				}
			});
			view = finder.findRequiredView(source, R.id.textview_forgot_password, "method 'textview_forgot_password'");
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View p0
				) {
					target.textview_forgot_password();
				}
			});
		}

		@Override
		public void reset(T target) {
			target.acc_subscription = null;
			target.acc_expirydate = null;
			target.acc_user = null;
			target.acc_email = null;
			target.layout_account = null;
			target.layout_signin = null;
			target.layout_signup = null;
			target.signin_email = null;
			target.signin_password = null;
			target.edittext_signup_username = null;
			target.edittext_signup_email = null;
			target.edittext_signup_password = null;
			target.checkbox_signup_newsletter = null;
			target.button_logout = null;
			target.button_show_new_account = null;
			target.cb_auto_sync = null;
			target.button_show_login = null;
			target.progress_signin = null;
			target.button_signin = null;
		}
	}
