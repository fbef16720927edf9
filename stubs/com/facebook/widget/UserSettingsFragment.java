// Stands in for the Facebook SDK's UserSettingsFragment, for builds and tests that have no Facebook SDK.
package com.facebook.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * A login screen part: it shows a LoginButton and starts a new active session; while it lives,
 * the status callback set on it hears that session's changes.
 */
public class UserSettingsFragment extends Fragment {

	private Session session;
	private Session.StatusCallback statusCallback;

	private final Session.StatusCallback forwarder = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (statusCallback != null) {
				statusCallback.call(session, state, exception);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = Session.newActiveSession();
		session.addCallback(forwarder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new LoginButton(inflater.getContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		session.removeCallback(forwarder);
	}

	public void setSessionStatusCallback(Session.StatusCallback callback) {
		statusCallback = callback;
	}
}
