package com.dratabex.pipesstrikeback;

import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.UserInfo;

/**
 * Keeps the local high scores and the other statistics that are kept between games.
 */
public final class StatsTracker extends UserInfo {
	//main game stats
	//highScore holds the birds captured in all games, mostBirds the best capture streak and
	//totalBirds the best hit streak; the Stats rows show them so
	int highScore;
	int totalBirds;
	int mostBirds;
	
	//other stats
	int totalRounds;
	int lastStat = -1;
	int bestStreak;
	int totalShots;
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
	 * Returns true only when the stored value changed; unknown ids are ignored. The first call
	 * turns lastStat's unset marker into 0 before any value is applied.
	 */
	@Override
	public final boolean applyOther(int id, int number) {
		boolean dirty = false;
		if (lastStat == -1) { //-1 marks that nothing was applied yet
			lastStat = 0;
		}
		if (id == 12) {
			if (highScore != number) {
				highScore = number;
				dirty = true;
			}
		} else if (id == 14) {
			if (mostBirds != number) {
				mostBirds = number;
				dirty = true;
			}
		} else if (id == 13) {
			if (totalBirds != number) {
				totalBirds = number;
				dirty = true;
			}
		} else if (id == 15) {
			if (totalRounds != number) {
				totalRounds = number;
				dirty = true;
			}
		} else if (id == 16) {
			if (lastStat != number) {
				lastStat = number;
				dirty = true;
			}
		} else if (id == 17) {
			if (bestStreak != number) {
				bestStreak = number;
				dirty = true;
			}
		} else if (id == 18) {
			if (totalShots != number) {
				totalShots = number;
				dirty = true;
			}
		} else if (id == 19) {
			if (totalScore != number) {
				totalScore = number;
				dirty = true;
			}
		} else if (id == 20) {
			if (creditsEarned != number) {
				creditsEarned = number;
				dirty = true;
			}
		} else if (id == 21) {
			if (highestLevel != number) {
				highestLevel = number;
				dirty = true;
			}
		} else if (id == 22) {
			if (musicOff != number) {
				musicOff = number;
				dirty = true;
			}
		} else if (id == 23) {
			if (soundOff != number) {
				soundOff = number;
				dirty = true;
			}
		}
		return dirty;
	}


	/**
	 * Appends one "id=value;" pair per stat, using the ids applyOther reads. For example, a high
	 * score of 120 gives "12=120;".
	 */
	@Override
	public final String encode(String data) {
		data += "12=" + highScore + ";";
		data += "14=" + mostBirds + ";";
		data += "13=" + totalBirds + ";";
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
	
	
	public final boolean isMusicOff() {
		return musicOff == 1;
	}
	
	
	public final boolean isSoundOff() {
		return soundOff == 1;
	}
}
