/*
 * Single-method callback with no arguments or result; GameServices keeps a list of these as
 * pendingActions.
 */
package com.dratabex.achievement;

public interface ActionListener {
	void onAction();
}
