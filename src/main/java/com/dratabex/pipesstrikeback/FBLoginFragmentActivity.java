/*
 * Hosts the UserSettingsFragment declared in the layout and turns its session changes into an
 * activity result. OPENED gives RESULT_OK, while CLOSED or CLOSED_LOGIN_FAILED give
 * RESULT_CANCELED, and both finish the activity. Back also cancels, and onActivityResult hands
 * results to the fragment so the SDK can complete a login it started.
 */
package com.dratabex.pipesstrikeback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.UserSettingsFragment;

public class FBLoginFragmentActivity extends FragmentActivity {

	private UserSettingsFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_fragment_activity);
		// The cast expects the layout's login_fragment to be a UserSettingsFragment.
		fragment = (UserSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
		fragment.setSessionStatusCallback(new Session.StatusCallback() {
			@Override
			public final void call(Session session, SessionState state, Exception exception) {
				if (state == SessionState.OPENED) {
					notifyLoginResult(Activity.RESULT_OK);
					FBLoginFragmentActivity.this.finish();
				} else if (state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED) {
					notifyLoginResult(Activity.RESULT_CANCELED);
					FBLoginFragmentActivity.this.finish();
				}
				// Logged for every state, including states that neither set a result nor finish.
				Log.d("LoginUsingLoginFragmentActivity", String.format("New session state: %s", state.toString()));
			}
		});
	}

	/**
	 * Returns the launching intent with the given code; the caller finishes the activity, not this
	 * method.
	 */
	public final void notifyLoginResult(int result) {
		getParent();
		setResult(result, getIntent());
		MainActivity.doNothing();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // The fragment receives the result before the superclass does.
	   fragment.onActivityResult(requestCode, resultCode, data);
	   super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED, getIntent());
		finish();
	}
}
