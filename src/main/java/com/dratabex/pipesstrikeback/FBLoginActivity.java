/*
 * Shows a Facebook login screen and reports the outcome to the activity that started it through
 * the activity result. It gives RESULT_OK once a session opens or user info arrives for an open
 * session, and RESULT_CANCELED on a session error, the cancel button or back. The
 * UiLifecycleHelper built in onCreate tracks the session, so the lifecycle callbacks and
 * onActivityResult forward to it, which lets the SDK complete the login flow it launches. Each
 * result hands back the launching intent unchanged and then finishes.
 */
package com.dratabex.pipesstrikeback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.badlogic.gdx.Gdx;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import java.util.Arrays;

public class FBLoginActivity extends Activity {
	
	private UiLifecycleHelper lifecycleHelper;
	private LoginButton loginButton;
	private Button cancelButton;
	
	
	/**
	 * Only logs the outcome of dialogs passed through onActivityResult; it sets no result and does
	 * not finish the activity.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
			Log.d("FBLoginActivity", String.format("Error: %s", error.toString()));
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
			Log.d("FBLoginActivity", "Success!");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebooklogin);
		// Session changes drive the result: an exception cancels, OPENED succeeds, and any other
		// state, CLOSED included, leaves the screen open.
		lifecycleHelper = new UiLifecycleHelper(FBLoginActivity.this, new Session.StatusCallback() {
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            if (exception != null) {
	            	Intent intent = getIntent();
	            	setResult(Activity.RESULT_CANCELED, intent);
	    			finish();
	            } else if (state == SessionState.OPENED) {
	            	Intent intent = getIntent();
	            	setResult(Activity.RESULT_OK, intent);
	    			finish();
	            } else if (state == SessionState.CLOSED) {
	            	// Ignore for now
	            }
	        }
	    });
		if (null != lifecycleHelper) {
			// Passes the saved state to the helper so it can restore the session when the activity
			// is recreated.
			lifecycleHelper.onCreate(savedInstanceState);
		}

		loginButton = (LoginButton) findViewById(R.id.login_button);

		// Requests only these two read permissions when the button starts a login.
		loginButton.setReadPermissions(Arrays.asList(new String[]{"user_likes", "user_status"}));
		// A second success path: once the button has fetched the user, the activity finishes with
		// RESULT_OK only if the active session is open, so a fetch without an open session keeps
		// the screen up.
		loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			@Override
			public void onUserInfoFetched(GraphUser user) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					Gdx.app.log("onUserInfoFetched", "session != null");
					Intent intent = getIntent();
	            	setResult(Activity.RESULT_OK, intent);
			    	finish();
				}
			}
		});
		
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gdx.app.log("onUserInfoFetched", "session == null");
				Intent intent = getIntent();
            	setResult(Activity.RESULT_CANCELED, intent);
		    	finish();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		Gdx.app.log("OnBackPressed", "called");
		// Sets RESULT_CANCELED with the launching intent and finishes without calling super.
		setResult(Activity.RESULT_CANCELED, getIntent());
    	finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarding each lifecycle step keeps the helper's session tracking in step with the
		// activity.
		if (null != lifecycleHelper) {
			lifecycleHelper.onResume();
		}	
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != lifecycleHelper) {
			lifecycleHelper.onPause();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != lifecycleHelper) {
			lifecycleHelper.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (lifecycleHelper != null) {
			// Login screens launched by the SDK return here, and forwarding lets the helper
			// complete the session, which then reaches the status callback set in onCreate.
			lifecycleHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != lifecycleHelper) {
			lifecycleHelper.onDestroy();
		}
	}

}
