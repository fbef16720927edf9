/*
 * Callback that GameServices.broadcastLog calls once for each added sink.
 */
package com.dratabex.achievement;

public interface MessageListener {
	void onMessage(String message);
}
