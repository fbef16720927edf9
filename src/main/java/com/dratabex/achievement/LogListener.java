/*
 * Callback that GameServices.log hands each message to, when one is registered.
 */
package com.dratabex.achievement;

public interface LogListener {
	void onLog(String message);
}
