/*
 * Holds twelve cumulative statistics and sound settings as numbers saved under ids 12 to 23.
 * applyOther sets one field from a loaded id and value pair and reports whether it changed. encode
 * writes all twelve as "id=value;" pairs, and isMusicOff and isSoundOff read the two settings.
 */
package com.dratabex.pipesstrikeback;

import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.UserInfo;

/**
 * Keeps the local high scores and the other statistics that are kept between games.
 */
public final class StatsTracker extends UserInfo {
	//main game stats
	int totalBirdsCaptured;
	int bestHitStreak;
	int bestCaptureStreak;
	
	//other stats
	int totalRounds;
	/**
	 * Starts at -1, so encode writes -1 before any load. The first applyOther call turns it into
	 * 0, unless that call or a later one sets id 16.
	 */
	int lastStat = -1;
	int bestStreak;
	int totalShots;
	/**
	 * The field is a long, but applyOther receives an int, so loaded totals stay within int range.
	 */
	long totalScore;
	int creditsEarned;
	int highestLevel;
	
	//settings, 1 = off
	int musicOff;
	int soundOff;
	
	
	public StatsTracker(GameServices services) {
		super(services);
	}
	
	
	/**
	 * Unlike the upgrade levels, each stat is overwritten by the loaded value, even a smaller one:
	 * totalShots 40 with value 25 becomes 25 and returns true. Unknown ids return false.
	 */
	@Override
	public final boolean applyOther(int id, int value) {
		boolean dirty = false;
		if (lastStat == -1) { //-1 marks that nothing was applied yet
			lastStat = 0;
		}
		if (id == 12) {
			if (totalBirdsCaptured != value) {
				totalBirdsCaptured = value;
				dirty = true;
			}
		} else if (id == 14) {
			if (bestCaptureStreak != value) {
				bestCaptureStreak = value;
				dirty = true;
			}
		} else if (id == 13) {
			if (bestHitStreak != value) {
				bestHitStreak = value;
				dirty = true;
			}
		} else if (id == 15) {
			if (totalRounds != value) {
				totalRounds = value;
				dirty = true;
			}
		} else if (id == 16) {
			if (lastStat != value) {
				lastStat = value;
				dirty = true;
			}
		} else if (id == 17) {
			if (bestStreak != value) {
				bestStreak = value;
				dirty = true;
			}
		} else if (id == 18) {
			if (totalShots != value) {
				totalShots = value;
				dirty = true;
			}
		} else if (id == 19) {
			if (totalScore != value) {
				totalScore = value;
				dirty = true;
			}
		} else if (id == 20) {
			if (creditsEarned != value) {
				creditsEarned = value;
				dirty = true;
			}
		} else if (id == 21) {
			if (highestLevel != value) {
				highestLevel = value;
				dirty = true;
			}
		} else if (id == 22) {
			if (musicOff != value) {
				musicOff = value;
				dirty = true;
			}
		} else if (id == 23) {
			if (soundOff != value) {
				soundOff = value;
				dirty = true;
			}
		}
		return dirty;
	}


	/**
	 * All twelve values are appended on every call, zeros included. The order is not the id order:
	 * 13 follows 14, and 16 and 17 come last.
	 */
	@Override
	public final String encode(String data) {
		data += "12=" + totalBirdsCaptured + ";";
		data += "14=" + bestCaptureStreak + ";";
		data += "13=" + bestHitStreak + ";";
		data += "15=" + totalRounds + ";";
		data += "18=" + totalShots + ";";
		data += "19=" + totalScore + ";";
		data += "20=" + creditsEarned + ";";
		data += "21=" + highestLevel + ";";
		data += "22=" + musicOff + ";";
		data += "23=" + soundOff + ";";
		data += "16=" + lastStat + ";";
		data += "17=" + bestStreak + ";";
		return data;
	}
	
	
	/**
	 * Any value other than 1, including the default 0, means music is on.
	 */
	public final boolean isMusicOff() {
		return musicOff == 1;
	}
	
	
	public final boolean isSoundOff() {
		return soundOff == 1;
	}
}
