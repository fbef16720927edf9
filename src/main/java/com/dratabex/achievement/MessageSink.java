/*
 * Single-method String consumer passed through the read, write and error callbacks.
 */
package com.dratabex.achievement;

public interface MessageSink {
	void accept(String message);
}
