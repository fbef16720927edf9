/*
 * Receives loadState and resolveState results: the loaded data, or both the local and server
 * copies on a conflict.
 */
package com.dratabex.achievement;

public interface ScoreListener {
	void onStateLoaded(int stateKey, String data);

	void onStateConflict(int stateKey, String resolvedVersion, String localData, String serverData);
}
