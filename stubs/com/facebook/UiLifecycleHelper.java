// Stands in for the Facebook SDK's UiLifecycleHelper, for builds and tests that have no Facebook SDK.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

/**
 * Ties a login screen to a session: from the screen's onCreate to its onDestroy the status
 * callback hears the session's changes. The stand-in shows no dialogs, so the other lifecycle
 * calls have nothing to do.
 */
public class UiLifecycleHelper {

	private final Session.StatusCallback callback;
	private Session session;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Always a new session here; the SDK's helper keeps an existing active session.
		session = Session.newActiveSession();
		session.addCallback(callback);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
	}

	public void onDestroy() {
		session.removeCallback(callback);
	}
}
