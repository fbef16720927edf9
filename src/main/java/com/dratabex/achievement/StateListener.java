/*
 * Callback for PlatformServices.syncAchievements, receiving a changed flag and a signed-in flag.
 */
package com.dratabex.achievement;

public interface StateListener {
	void onStateChanged(boolean changed, boolean signedIn);
}
