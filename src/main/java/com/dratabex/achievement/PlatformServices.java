package com.dratabex.achievement;

import java.util.ArrayList;

public interface PlatformServices {

	void setAudioEnabled(boolean flag);
	boolean isSignedIn();
	boolean unlockAchievement(String achievementId);
	boolean submitScoreValue(String leaderboardId, long score);
	boolean isAchievementUnlocked(String achievementId);

	void signIn(boolean silent);
	void signOut();
	void showLeaderboards();
	void hideBanner();

	boolean canShare();
	void share(int score, int birds, String text);
	boolean canTweet();
	void tweet(int score, int birds, String text);
	boolean canRate();
	void openRating();
	
	void requestScores(int leaderboardId, ScoreListener activity);
	void reportAchievement(int achievementId, String achievementName);
	void reportScore(int leaderboardId, String scoreId, String key, ScoreListener activity);
	void submitScores(ArrayList<SpriteItem> items, StateListener activity);
}
