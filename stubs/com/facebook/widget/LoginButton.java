// Stands in for the Facebook SDK's LoginButton, for builds and tests that have no Facebook SDK.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Labels itself "Log in". A tap logs in at once: the active session opens, its status callbacks
 * hear it, and then the user-info callback gets the user.
 */
public class LoginButton extends Button {

	/** Hears that the logged-in user's details have arrived. */
	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	public LoginButton(Context context) {
		super(context);
		setUp();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	/** The stand-in asks no one for permissions, so it keeps none. */
	public void setReadPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
	}

	private void setUp() {
		setText("Log in");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session == null) {
					session = Session.newActiveSession();
				}
				// Unlike the SDK's button, which starts a login that finishes later and logs out a
				// session already open, this one never logs out.
				session.open();
				if (userInfoChangedCallback != null) {
					userInfoChangedCallback.onUserInfoFetched(new GraphUser() {
					});
				}
			}
		});
	}
}
