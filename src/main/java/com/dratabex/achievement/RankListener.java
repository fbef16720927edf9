/*
 * Callback for GameServices.notifyScore and notifyRank, receiving an id, a numeric rank and its
 * display text.
 */
package com.dratabex.achievement;

public interface RankListener {
	void onRank(int id, int rank, String displayRank);
}
