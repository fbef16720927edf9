package com.dratabex.pipesstrikeback;

import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.UserInfo;

/**
 * Keeps the local high scores and the other statistics that are kept between games.
 */
public final class StatsTracker extends UserInfo {
	//main game stats
	int highScore;
	int totalBirds;
	int mostBirds;
	
	//other stats
	int gamesPlayed;
	int lastStat = -1;
	int bestStreak;
	
	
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
			if (gamesPlayed != number) {
				gamesPlayed = number;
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
		data += "15=" + gamesPlayed + ";";
		data += "16=" + lastStat + ";";
		data += "17=" + bestStreak + ";";
		return data;
	}
}
