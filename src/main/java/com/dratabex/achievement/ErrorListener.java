/*
 * Callback that GameServices.notifyError invokes with the MessageSink it was given.
 */
package com.dratabex.achievement;

public interface ErrorListener {
	void onError(MessageSink saver);
}
