// Stands in for the Facebook SDK's Session, for builds and tests that have no Facebook SDK.
package com.facebook;

import java.util.ArrayList;

/**
 * A login session kept in memory only. Each login screen starts a new one; it opens when the
 * login button is tapped, and every registered status callback hears each change of state.
 */
public class Session {

	/** Hears each change of a session's state; exception is set when a login failed. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private final ArrayList<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	/** Returns the session of the latest login screen, or null before there was one. */
	public static Session getActiveSession() {
		return activeSession;
	}

	/** Makes a new session, not yet open, the active one and returns it. */
	public static Session newActiveSession() {
		activeSession = new Session();
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/** Logs in: the session opens. */
	public void open() {
		changeState(SessionState.OPENED, null);
	}

	/** Ends a login that did not go through, with the reason. */
	public void failLogin(Exception error) {
		changeState(SessionState.CLOSED_LOGIN_FAILED, error);
	}

	/**
	 * Callbacks run at once on the caller's thread here; the SDK's Session posts state changes to
	 * its callbacks through a handler.
	 */
	private void changeState(SessionState newState, Exception exception) {
		state = newState;
		// A callback may remove itself while it runs.
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
