/*
 * Callback that GameServices.notifyReady invokes unless GameServices.suppressed is set.
 */
package com.dratabex.achievement;

public interface ReadyListener {
	void onReady();
}
