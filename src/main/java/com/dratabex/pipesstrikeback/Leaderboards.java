/*
 * Game-level score handling built from the ScoreManager base on the game's services, keeping the
 * game and its font manager at hand. It also defines the three leaderboards, each with a display
 * title, a numeric id and a key string.
 */
package com.dratabex.pipesstrikeback;

import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.ScoreManager;

/**
 * Score manager of the game, together with the leaderboards it reports to.
 */
public final class Leaderboards extends ScoreManager {
	PipesGame2 game;
	FontManager fontManager;
	
	
	/**
	 * The game is read twice here, first for its services in the super call, so a null game throws
	 * NullPointerException before any field is set.
	 */
	public Leaderboards(PipesGame2 game) {
		super(game.services);
		this.game = game;
		fontManager = game.fontManager;
	}
	
	
	public static enum LeaderboardId {
		HIGHSCORE("High Scores", 3345, "LEADERBOARD_ID_HIGHSCORE"),
		MOSTBIRDS("Most Birds In A Game", 4236, "LEADERBOARD_ID_MOSTBIRDS"),
		TOTALBIRDS("Total Birds", 2003, "LEADERBOARD_ID_TOTALBIRDS");
		
		public String title;
		public int boardId;
		public String leaderboardKey;

		private LeaderboardId(String title, int id, String key) {
			this.title = title;
			boardId = id;
			leaderboardKey = key;
		}
	}
}
