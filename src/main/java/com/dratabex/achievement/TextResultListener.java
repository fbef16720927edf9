/*
 * Callback that GameServices.readText invokes with a path and the caller's sink.
 */
package com.dratabex.achievement;

public interface TextResultListener {
	void onText(String text, MessageSink callback);
}
