/*
 * Platform backend behind GameServices, covering sign-in, achievements, scores, sharing, rating,
 * banners and saved state. Every GameServices wrapper skips the call, or returns false, while
 * GameServices.platform is null.
 */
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
	
	void loadState(int stateKey, ScoreListener listener);
	void updateState(int stateKey, String data);
	void resolveState(int stateKey, String resolvedVersion, String data, ScoreListener listener);
	void syncAchievements(ArrayList<SpriteItem> items, StateListener listener);
}
