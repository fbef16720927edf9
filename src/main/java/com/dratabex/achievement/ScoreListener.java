package com.dratabex.achievement;

public interface ScoreListener {
	void onAchievement(int id, String key);

	void onScoreResult(int id, String key, String displayRank, String displayScore);
}
