/*
 * Defines the game's achievements and decides when each one unlocks, on top of the
 * AchievementManager base. The AchievementId enum pairs a numeric code with a play-services id.
 * load() turns each pair into a SpriteItem with a badge sprite, title and description, then lets
 * the base add configured entries, restore saved progress and refresh its lists. Three overridden
 * checks read the counters on game.gameplay, and lifetime totals on game.stats, then call
 * unlockAchievement or unlockById once a threshold is met: isUnlocked handles count and score
 * goals, isSolved the accuracy goals and isHidden the no-shot and no-capture goals.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dratabex.achievement.AchievementManager;
import com.dratabex.achievement.GameStateHolder;
import com.dratabex.achievement.SpriteItem;

/**
 * Declares every achievement for this game and the in-game conditions that unlock it. The base
 * manager is built over the game's services.
 */
public final class AchievementList extends AchievementManager {

	/**
	 * Owning game. Every check reads its gameplay counters and stats totals, and load() takes the
	 * badge atlas, UI scale and font manager from it.
	 */
	PipesGame2 game;

	/**
	 * Each code is the value matched against SpriteItem.id in the checks below, so codes must
	 * stay unique. With a duplicate, the if/else chains would always take the first matching
	 * branch. Codes are grouped by tens per family, e.g. 1001..1007 for birds and 1071..1076 for
	 * accuracy.
	 */
	enum AchievementId {
		BYEBYEBIRDIE_25(1001, "PLAY_GAMES_ACHIEVEMENT_ID_1001"),
		BYEBYEBIRDIE_50(1002, "PLAY_GAMES_ACHIEVEMENT_ID_1002"),
		BYEBYEBIRDIE_100(1003, "PLAY_GAMES_ACHIEVEMENT_ID_1003"),
		BYEBYEBIRDIE_250(1004, "PLAY_GAMES_ACHIEVEMENT_ID_1004"),
		BYEBYEBIRDIE_500(1005, "PLAY_GAMES_ACHIEVEMENT_ID_1005"),
		BYEBYEBIRDIE_1000(1006, "PLAY_GAMES_ACHIEVEMENT_ID_1006"),
		BYEBYEBIRDIE_25000(1007, "PLAY_GAMES_ACHIEVEMENT_ID_1007"),
		RACKITUP_1000(1011, "PLAY_GAMES_ACHIEVEMENT_ID_1011"),
		RACKITUP_2500(1012, "PLAY_GAMES_ACHIEVEMENT_ID_1012"),
		RACKITUP_10000(1013, "PLAY_GAMES_ACHIEVEMENT_ID_1013"),
		RACKITUP_25000(1014, "PLAY_GAMES_ACHIEVEMENT_ID_1014"),
		RACKITUP_50000(1015, "PLAY_GAMES_ACHIEVEMENT_ID_1015"),
		RACKITUP_100000(1016, "PLAY_GAMES_ACHIEVEMENT_ID_1016"),
		RACKITUP_2500000(1017, "PLAY_GAMES_ACHIEVEMENT_ID_1017"),
		BLOWINGINTHEWIND_1(1021, "PLAY_GAMES_ACHIEVEMENT_ID_1021"),
		BLOWINGINTHEWIND_5(1022, "PLAY_GAMES_ACHIEVEMENT_ID_1022"),
		BLOWINGINTHEWIND_10(1023, "PLAY_GAMES_ACHIEVEMENT_ID_1023"),
		COLDWINDSBLOWING_1(1031, "PLAY_GAMES_ACHIEVEMENT_ID_1031"),
		COLDWINDSBLOWING_2(1032, "PLAY_GAMES_ACHIEVEMENT_ID_1032"),
		COLDWINDSBLOWING_3(1033, "PLAY_GAMES_ACHIEVEMENT_ID_1033"),
		HAPPYFLOCK(1041, "PLAY_GAMES_ACHIEVEMENT_ID_1041"),
		BIRDLOVER(1051, "PLAY_GAMES_ACHIEVEMENT_ID_1051"),
		NONESHALLPASS_1(1061, "PLAY_GAMES_ACHIEVEMENT_ID_1061"),
		NONESHALLPASS_2(1062, "PLAY_GAMES_ACHIEVEMENT_ID_1062"),
		NONESHALLPASS_5(1063, "PLAY_GAMES_ACHIEVEMENT_ID_1063"),
		HAWKEYE_50(1071, "PLAY_GAMES_ACHIEVEMENT_ID_1071"),
		HAWKEYE_60(1072, "PLAY_GAMES_ACHIEVEMENT_ID_1072"),
		HAWKEYE_70(1073, "PLAY_GAMES_ACHIEVEMENT_ID_1073"),
	    HAWKEYE_80(1074, "PLAY_GAMES_ACHIEVEMENT_ID_1074"),
	    HAWKEYE_90(1075, "PLAY_GAMES_ACHIEVEMENT_ID_1075"),
	    HAWKEYE_95(1076, "PLAY_GAMES_ACHIEVEMENT_ID_1076");

	    
		/**
		 * Numeric id stored in each SpriteItem and compared against item.id in the checks; playId
		 * is handed to the same SpriteItem alongside it.
		 */
		public int code;
	    public String playId;

	    AchievementId(int code, String playId){
	        this.code = code;
	        this.playId = playId;
	    }
	};	
	
	/**
	 * The base is built over game.services before game is stored. load() and every check
	 * dereference game, so they depend on this constructor having finished.
	 */
	public AchievementList(PipesGame2 game) {
		super(game.services);
		this.game = game;
	}

	@Override
	public final void load() {
		
		// One atlas and one scale are fetched once and shared by every SpriteItem built below.
		TextureAtlas atlas = game.atlasByName("badges");
		float scale = game.uiScale; 
		
		// Items are added in a mixed order rather than by code, e.g. 1001, then 1011, then 1021,
		// so a position in this list does not follow the numeric grouping. The arguments are, in
		// order: code, playId, font manager, two nulls, atlas, badge region name, title,
		// description, an extra line, scale and color. The extra line is null for all but the
		// Hawkeye items.
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_25.code, 		AchievementId.BYEBYEBIRDIE_25.playId, 		game.fontManager, null, null, atlas, "bird-25", 			"Bye Bye Birdie", 			"Capture 25 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_1000.code, 			AchievementId.RACKITUP_1000.playId, 		game.fontManager, null, null, atlas, "score-1000", 		"Rack It Up", 				"Score 1000 points", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BLOWINGINTHEWIND_1.code, 		AchievementId.BLOWINGINTHEWIND_1.playId, 	game.fontManager, null, null, atlas, "gust-1", 			"Blowing in the Wind",		"Use 1 Wind Gust", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.NONESHALLPASS_1.code, 		AchievementId.NONESHALLPASS_1.playId, 		game.fontManager, null, null, atlas, "stun-1", 			"None Shall Pass", 			"Use a Stun Bomb", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_2500.code, 			AchievementId.RACKITUP_2500.playId, 		game.fontManager, null, null, atlas, "score-2500", 		"Rack It Up: Level 2", 		"Score 2500 points", null, scale, Color.GREEN)); 
		// The extra line here states a 25-shot minimum, which matches the shotsFired >= 25 guard
		// in isSolved; the other Hawkeye items state 50, matching their guards.
		achievements.add(new SpriteItem(AchievementId.HAWKEYE_50.code, 				AchievementId.HAWKEYE_50.playId, 			game.fontManager, null, null, atlas, "accuracy-50",		"Hawkeye",					"Get birds on 50% of shots","Minimum 25 shots", scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_50.code, 		AchievementId.BYEBYEBIRDIE_50.playId, 		game.fontManager, null, null, atlas, "bird-50", 			"Bye Bye Birdie: Level 2", 	"Capture 50 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_10000.code, 			AchievementId.RACKITUP_10000.playId, 		game.fontManager, null, null, atlas, "score-10000", 		"Rack It Up: Level 3", 		"Score 10000 points", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.HAWKEYE_60.code, 				AchievementId.HAWKEYE_60.playId, 			game.fontManager, null, null, atlas, "accuracy-60",		"Hawkeye: Level 2",			"Get birds on 60% of shots","Minimum 50 shots", scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BLOWINGINTHEWIND_5.code, 		AchievementId.BLOWINGINTHEWIND_5.playId, 	game.fontManager, null, null, atlas, "gust-5", 			"Blowing in the Wind: Level 2", "Use 5 Wind Gusts", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_25000.code, 			AchievementId.RACKITUP_25000.playId, 		game.fontManager, null, null, atlas, "score-25000", 		"Rack It Up: Level 4", 		"Score 25000 points", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_100.code, 		AchievementId.BYEBYEBIRDIE_100.playId, 		game.fontManager, null, null, atlas, "bird-100", 			"Bye Bye Birdie: Level 3", 	"Capture 100 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.COLDWINDSBLOWING_1.code, 		AchievementId.COLDWINDSBLOWING_1.playId, 	game.fontManager, null, null, atlas, "frostmode-1",	 	"Cold Winds Blowing", 		"Activate Frost Bonus", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_50000.code, 			AchievementId.RACKITUP_50000.playId, 		game.fontManager, null, null, atlas, "score-50000", 		"Rack It Up: Level 5", 		"Score 50000 points", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.NONESHALLPASS_2.code, 		AchievementId.NONESHALLPASS_2.playId, 		game.fontManager, null, null, atlas, "stun-2",			 	"None Shall Pass: Level 2", "Use 2 Stun Bombs", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BLOWINGINTHEWIND_10.code, 	AchievementId.BLOWINGINTHEWIND_10.playId, 	game.fontManager, null, null, atlas, "gust-10", 			"Blowing in the Wind: Level 3", "Use 10 Wind Gusts", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.COLDWINDSBLOWING_2.code, 		AchievementId.COLDWINDSBLOWING_2.playId, 	game.fontManager, null, null, atlas, "frostmode-2",	 	"Cold Winds Blowing: Level 2", "Activate Two Frost Bonuses", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_250.code, 		AchievementId.BYEBYEBIRDIE_250.playId, 		game.fontManager, null, null, atlas, "bird-250", 			"Bye Bye Birdie: Level 4", 	"Capture 250 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.HAWKEYE_70.code, 				AchievementId.HAWKEYE_70.playId, 			game.fontManager, null, null, atlas, "accuracy-70",		"Hawkeye: Level 3",			"Get birds on 70% of shots","Minimum 50 shots", scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_100000.code, 		AchievementId.RACKITUP_100000.playId, 		game.fontManager, null, null, atlas, "score-100000", 		"Rack It Up: Level 6", 		"Score 100000 points", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_500.code, 		AchievementId.BYEBYEBIRDIE_500.playId, 		game.fontManager, null, null, atlas, "bird-500", 			"Bye Bye Birdie: Level 5", 	"Capture 500 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.NONESHALLPASS_5.code, 		AchievementId.NONESHALLPASS_5.playId, 		game.fontManager, null, null, atlas, "stun-5",				"None Shall Pass: Level 3",	"Use 5 Stun Bombs", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_1000.code, 		AchievementId.BYEBYEBIRDIE_1000.playId, 	game.fontManager, null, null, atlas, "bird-1000", 			"Bye Bye Birdie: Level 6", 	"Capture 1000 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.HAWKEYE_80.code, 				AchievementId.HAWKEYE_80.playId, 			game.fontManager, null, null, atlas, "accuracy-80",		"Hawkeye: Level 4",			"Get birds on 80% of shots","Minimum 50 shots", scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.COLDWINDSBLOWING_3.code, 		AchievementId.COLDWINDSBLOWING_3.playId, 	game.fontManager, null, null, atlas, "frostmode-3",	 	"Cold Winds Blowing: Level 3", "Activate 3 Frost Bonuses", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.HAWKEYE_90.code, 				AchievementId.HAWKEYE_90.playId, 			game.fontManager, null, null, atlas, "accuracy-90",		"Hawkeye: Level 5",			"Get birds on 90% of shots","Minimum 50 shots", scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BYEBYEBIRDIE_25000.code, 		AchievementId.BYEBYEBIRDIE_25000.playId, 	game.fontManager, null, null, atlas, "bird-25000", 		"Bye Bye Birdie: Lifetime", "Capture 25000 Birds", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.HAWKEYE_95.code, 				AchievementId.HAWKEYE_95.playId, 			game.fontManager, null, null, atlas, "accuracy-95",		"Hawkeye: Master",			"Get birds on 95% of shots","Minimum 50 shots", scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.RACKITUP_2500000.code, 		AchievementId.RACKITUP_2500000.playId, 		game.fontManager, null, null, atlas, "score-2500000", 		"Rack It Up: Lifetime", 	"Score 2,500,000 points", null, scale, Color.GREEN)); 
		// Happy Flock and Bird Lover have no branch in isUnlocked or isSolved; they are awarded
		// only through isHidden.
		achievements.add(new SpriteItem(AchievementId.HAPPYFLOCK.code, 				AchievementId.HAPPYFLOCK.playId, 			game.fontManager, null, null, atlas, "happy", 				"Happy Flock", 				"No birds captured", null, scale, Color.GREEN)); 
		achievements.add(new SpriteItem(AchievementId.BIRDLOVER.code, 				AchievementId.BIRDLOVER.playId, 			game.fontManager, null, null, atlas, "pacifist", 			"Bird Lover", 				"No shots fired", null, scale, Color.GREEN)); 
		// The entries of the achievement config are added after these, so a saved id marks the
		// item above first.
		super.load();
		
		// Saved progress is restored only after both the items above and the configured entries
		// are in the list.
		loadSaved();
		
		refreshLists(2);
	}
	
	/**
	 * Checks one item against the current round's counters, unlocks it when its threshold is
	 * reached, and returns true only on that call. Most goals read game.gameplay alone; the two
	 * lifetime goals add game.stats totals. Codes with no branch in this chain, such as the
	 * Hawkeye, Happy Flock and Bird Lover ones, fall through to false. Thresholds are inclusive:
	 * with birdsCaptured at exactly 25, code 1001 unlocks.
	 */
	@Override
	public final boolean isUnlocked(SpriteItem item) {
		
		// No condition is evaluated while item.achieved is true. Such an item always yields false.
		if (!item.achieved) {
			
			// Only the branch whose code equals item.id is evaluated, so one call unlocks at most
			// one item. With 300 captures, codes 1001 through 1004 each unlock only when their own
			// item is passed in.
			if (item.id == AchievementId.BYEBYEBIRDIE_25.code) {
				if (game.gameplay.birdsCaptured >= 25) {
					unlockAchievement(item);
					return true;
				}
			}

			else if (item.id == AchievementId.BYEBYEBIRDIE_50.code) {
				if (game.gameplay.birdsCaptured >= 50) {
					unlockAchievement(item);
					return true;
				}
			}

			else if (item.id == AchievementId.BYEBYEBIRDIE_100.code) {
				if (game.gameplay.birdsCaptured >= 100) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BYEBYEBIRDIE_250.code) {
				if (game.gameplay.birdsCaptured >= 250) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BYEBYEBIRDIE_500.code) {
				if (game.gameplay.birdsCaptured >= 500) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BYEBYEBIRDIE_1000.code) {
				if (game.gameplay.birdsCaptured >= 1000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BYEBYEBIRDIE_25000.code) {
				// Lifetime goal: the stored total plus this round's captures. For example, 24990 +
				// 10 = 25000 meets the threshold even though the round alone is far below it.
				if ((game.stats.totalBirdsCaptured + game.gameplay.birdsCaptured) >= 25000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_1000.code) {
				if (game.gameplay.score >= 1000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_2500.code) {
				if (game.gameplay.score >= 2500) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_10000.code) {
				if (game.gameplay.score >= 10000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_25000.code) {
				if (game.gameplay.score >= 25000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_50000.code) {
				if (game.gameplay.score >= 50000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_100000.code) {
				if (game.gameplay.score >= 100000) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.RACKITUP_2500000.code) {
				// The long literal makes the comparison run in long. For example, a stored total
				// of 2,499,000 plus a round score of 1,000 reaches exactly 2,500,000 and unlocks.
				if ( (game.stats.totalScore + game.gameplay.score) >= 2500000L) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BLOWINGINTHEWIND_1.code) {
				// For a whole-number count, > 0 means at least one, so a single gust unlocks this
				// first level.
				if (game.gameplay.gustsUsed > 0) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BLOWINGINTHEWIND_5.code) {
				if (game.gameplay.gustsUsed >= 5) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.BLOWINGINTHEWIND_10.code) {
				if (game.gameplay.gustsUsed >= 10) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.COLDWINDSBLOWING_1.code) {
				if (game.gameplay.frostCount > 0) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.COLDWINDSBLOWING_2.code) {
				if (game.gameplay.frostCount >= 2) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.COLDWINDSBLOWING_3.code) {
				if (game.gameplay.frostCount >= 3) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.NONESHALLPASS_1.code) {
				if (game.gameplay.bombsUsed > 0) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.NONESHALLPASS_2.code) {
				if (game.gameplay.bombsUsed >= 2) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.NONESHALLPASS_5.code) {
				if (game.gameplay.bombsUsed >= 5) {
					unlockAchievement(item);
					return true;
				}
			}
		}
		
		// Reached for an already achieved item, an unmet threshold, or a code with no branch here.
		return false;
	}	
	
	/**
	 * Handles the six accuracy goals. The state argument is not read; every value comes from
	 * game.gameplay. Returns true only on the call that unlocks the item.
	 */
	@Override
	public final boolean isSolved(SpriteItem item, GameStateHolder state) {
		
		if (!item.achieved) {
			
			if (item.id == AchievementId.HAWKEYE_50.code) {
				// The shotsFired guard comes first, so && short-circuits before the division and a
				// zero shot count never reaches it. The float casts make the ratio fractional: 15
				// captures over 30 shots gives 0.5 and unlocks, whereas dividing int counts
				// without the casts would truncate that to 0.
				if (game.gameplay.shotsFired >= 25 &&
						((float)game.gameplay.birdsCaptured / (float)game.gameplay.shotsFired) >= .50f) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.HAWKEYE_60.code) {
				// From this level up the minimum is 50 shots. So 45 captures in 49 shots, about
				// 0.92, fails every level here until a 50th shot is fired.
				if (game.gameplay.shotsFired >= 50 &&
						((float)game.gameplay.birdsCaptured / (float)game.gameplay.shotsFired) >= .60f) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.HAWKEYE_70.code) {
				if (game.gameplay.shotsFired >= 50 &&
						((float)game.gameplay.birdsCaptured / (float)game.gameplay.shotsFired) >= .70f) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.HAWKEYE_80.code) {
				if (game.gameplay.shotsFired >= 50 &&
						((float)game.gameplay.birdsCaptured / (float)game.gameplay.shotsFired) >= .80f) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.HAWKEYE_90.code) {
				if (game.gameplay.shotsFired >= 50 &&
						((float)game.gameplay.birdsCaptured / (float)game.gameplay.shotsFired) >= .90f) {
					unlockAchievement(item);
					return true;
				}
			}
			else if (item.id == AchievementId.HAWKEYE_95.code) {
				// At the 50-shot minimum, 0.95 needs at least 48 captures: 47/50 is 0.94 and
				// fails, while 48/50 is 0.96 and passes.
				if (game.gameplay.shotsFired >= 50 &&
						((float)game.gameplay.birdsCaptured / (float)game.gameplay.shotsFired) >= .95f) {
					unlockAchievement(item);
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Awards the two whole-round goals directly rather than testing a passed item. It returns true
	 * whenever one of the two unlockById calls was made, and false otherwise.
	 */
	@Override
	public final boolean isHidden() {
		
		// A round with cheats used awards neither goal and skips both unlockById calls.
		if (game.gameplay.cheatsUsed) {
			return false;
		}
		
		// Tested before the capture count, so a round with 0 shots and 0 captures unlocks only
		// Bird Lover; Happy Flock is not tried in that same call.
		if (game.gameplay.shotsFired == 0 ) {
			unlockById(AchievementId.BIRDLOVER.code);
		}
		else if (game.gameplay.birdsCaptured == 0) {
			unlockById(AchievementId.HAPPYFLOCK.code);				
		}
		else {
			// Shots were fired and at least one bird was captured, so neither goal applies.
			return false;
		}
		
		return true;
	}
}
