package com.dratabex.achievement;

import java.util.ArrayList;

public interface PlatformServices {

	void setAudioEnabled(boolean flag);
	boolean isSignedIn();
	boolean unlockAchievement(String achievementId);
	boolean submitScoreValue(String leaderboardId, long score);
	boolean isAchievementUnlocked(String achievementId);

	void signIn();
	void showLeaderboards();
	
	void requestScores(int leaderboardId, ScoreListener activity);
	void reportAchievement(int achievementId, String achievementName);
	void reportScore(int leaderboardId, String scoreId, String key, ScoreListener activity);
	void submitScores(ArrayList<SpriteItem> items, StateListener activity);
}
