/*
 * Callback that GameServices.writeText invokes with a path and the caller's sink.
 */
package com.dratabex.achievement;

public interface ResultListener {
	void onResult(String contents, MessageSink saver);
}
