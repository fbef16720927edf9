/*
 * Static hub between game code and the platform. Game code calls the static wrappers, which
 * forward to whichever PlatformServices and listener objects were assigned to the public static
 * fields; they do nothing or return false while that field is null. The notify methods carry
 * platform events back to the registered listener. The singleton instance holds the rest of the
 * state: the paused flag that gates ads, the log sinks, queued actions and scores.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.utils.Array;
import com.dratabex.net.LeaderboardScore;

import java.util.ArrayList;

public final class GameServices {

	/** allows the disabling of the ready listener */
	public static boolean suppressed;

	/** static reference to a ToggleListener implementation */
	public static ToggleListener soundListener;
	/** static reference to a TextResultListener implementation */
	public static TextResultListener readListener;
	/** static reference to a ResultListener implementation */
	public static ResultListener writeListener;
	/** static reference to a ErrorListener implementation */
	public static ErrorListener errorListener;
	/** static reference to a LogListener implementation */
	public static LogListener logListener;
	/** static reference to a RankListener implementation */
	public static RankListener scoreListener;
	/** static reference to a RankListener implementation */
	public static RankListener rankListener;
	/** static reference to a ReadyListener implementation */
	public static ReadyListener readyListener;
	/** static reference to a ToggleListener told whether a sign-in succeeded */
	public static ToggleListener loginListener;
	
	/** static instance to a StateQuery implementation */
	public static StateQuery adHandler;

	/** static reference to a PlatformServices implementation */
	public static PlatformServices platform;

	/** singleton instance */
	private static GameServices instance;
	
	/** states whether the game is paused */
	private boolean paused;
	
	/** list of queued actions */
	Array<ActionListener> pendingActions = new Array<ActionListener>();
	
	/**
	 * Receivers for broadcastLog, called in the order addLogSink added them.
	 */
	Array<MessageListener> logSinks = new Array<MessageListener>();
	
	/** list of game scores */
	ArrayList<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
	
	public static GameServices getInstance() {
		if (instance == null) {
			instance = new GameServices();
		}
		
		return instance;
	}

 	private GameServices() {
	}
	
	public static void log(String message) {
		if (logListener != null) {
			logListener.onLog(message);
		}
	}
	
	public static void setAudioEnabled(boolean enabled) {
		if (platform != null) {
			platform.setAudioEnabled(enabled);
		}
	}
	
	public static boolean isSignedIn() {
		// With no platform this reports false, the same as signed out.
		if (platform == null) return false;

		return platform.isSignedIn();
	}
	
	public static void signIn(boolean silent) {
		if (platform != null) {
			platform.signIn(silent);
		}
	}

	public static void signOut() {
		if (platform != null) {
			platform.signOut();
		}
	}

	public static void showLeaderboards() {
		if (platform != null) {
			platform.showLeaderboards();
		}
	}

	public static void submitAchievement(SpriteItem item) {
		if (platform != null) {
			// item.key is used as the achievement id; the platform's boolean result is not passed
			// back.
			platform.unlockAchievement(item.key);
		}
	}
	
	public static void loadState(int stateKey, ScoreListener listener) {
		if (platform != null) {
			// Without a platform the listener is never called, so callers must not wait on it;
			// resolveState below behaves the same way.
			platform.loadState(stateKey, listener);
		}
	}
	
	public static void updateState(int stateKey, String data) {
		if (platform != null) {
			platform.updateState(stateKey, data);
		}
	}

	public static void resolveState(int stateKey, String resolvedVersion, String data, ScoreListener listener) {
		if (platform != null) {
			platform.resolveState(stateKey, resolvedVersion, data, listener);
		}
	}
	
	public static boolean isAchievementUnlocked(String achievementId) {
		if (platform == null) return false;

		return platform.isAchievementUnlocked(achievementId);
	}
	
	public static boolean hasScoreListener() {
		return scoreListener != null;
	}

	public static void notifyScore(int id, int rank, String displayRank) {
		if (scoreListener != null) {
			scoreListener.onRank(id, rank, displayRank);
		}
	}
	
	public static boolean hasReadyListener() {
		return readyListener != null;
	}

	public static void notifyReady() {
		// suppressed takes priority over a registered listener.
		if (!suppressed && readyListener != null) {
			readyListener.onReady();
		}
	}
	
	public static boolean hasRankListener() {
		return rankListener != null;
	}

	public static void notifyRank(int id, int rank, String displayRank) {
		if (rankListener != null) {
			rankListener.onRank(id, rank, displayRank);
		}
	}

	public static void readText(MessageSink saver, String path) {
		if (readListener == null) return;
		
		// The path is passed as onText's first argument, together with the caller's sink.
		readListener.onText(path, saver);
	}
	
	public static void writeText(MessageSink saver, String path) {
		if (writeListener != null) {
			// The path is passed as onResult's first argument.
			writeListener.onResult(path, saver);
		}
	}

	public static void notifyError(MessageSink saver) {
		if (errorListener != null) {
			errorListener.onError(saver);
		}
	}

	public static boolean canShare() {
		if (platform == null) return false;

		return platform.canShare();
	}

	public static void share(int score, int birds, String text) {
		if (platform != null) {
			platform.share(score, birds, text);
		}
	}

	public static boolean canTweet() {
		if (platform == null) return false;

		return platform.canTweet();
	}

	public static void tweet(int score, int birds, String text) {
		if (platform != null) {
			platform.tweet(score, birds, text);
		}
	}

	public static boolean canRate() {
		if (platform == null) return false;

		return platform.canRate();
	}

	public static void openRating() {
		if (platform != null) {
			platform.openRating();
		}
	}


	public final void addLogSink(MessageListener listener) {
		// No duplicate check is made, so adding the same listener twice makes broadcastLog call it
		// twice.
		logSinks.add(listener);
	}
	
	public final void broadcastLog(String message) {
		for (int i = 0; i < logSinks.size; i++) {
			logSinks.get(i).onMessage(message);
		}
	}

	/**
	 * Allows changing the paused state to avoid showing ads when the game is paused.
	 */
	public final void setPaused(boolean state) {
		paused = state;
	}
	
	public final void showAd() {
		// Returns without touching adHandler while paused or when no handler is set.
		if (paused || adHandler == null) return;
		
		adHandler.isReady();
	}

	public final void hideBanner() {
		// Goes to the platform, not to adHandler, so it works while paused.
		if (platform != null) {
			platform.hideBanner();
		}
	}
	
	public final boolean isAdReady() {
		// Paused counts as not ready, whatever adHandler would report.
		if (paused || adHandler == null) return false;
		
		return adHandler.isFinished();
	}
}
