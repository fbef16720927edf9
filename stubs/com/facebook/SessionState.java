// Stands in for the Facebook SDK's SessionState, for builds and tests that have no Facebook SDK.
package com.facebook;

/** The states a login session goes through. */
public enum SessionState {
	/** Made, not yet logged in. */
	CREATED,
	/** Logged in. */
	OPENED,
	/** Logged out after being open. */
	CLOSED,
	/** The login did not go through. */
	CLOSED_LOGIN_FAILED
}
