/*
 * Single boolean callback; GameServices keeps two of them, soundListener and loginListener.
 */
package com.dratabex.achievement;

public interface ToggleListener {
	void onToggle(boolean state);
}
