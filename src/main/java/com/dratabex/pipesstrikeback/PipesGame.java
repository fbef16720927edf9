/*
 * Runs one play session of a pipe-and-bird arcade game: the constructor lays out the world, HUD
 * and menu buttons from the camera sizes, an inner InputProcessor turns touches into pipe shots,
 * item purchases and menu navigation, update advances everything by a fixed 1/60 s step, and
 * render draws the frame. Within a round, update moves birds, resolves heat bursts against birds
 * and eggs through per-frame contact stamps, steps the Box2D world, then spawns new birds; pipes
 * report results back through birdCaptured, drainBird and birdMissed. The screen field selects
 * which input, update and draw branch runs, while roundState tracks a level from ACTIVE through
 * BONUS to COMPLETE or FAILED. startRound opens play and endRound closes it, saving stats, scores
 * and credits and routing through SHOWAD to an ad, share, rate or menu screen.
 */
package com.dratabex.pipesstrikeback;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.dratabex.achievement.FontManager;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.TextButton;
import com.dratabex.achievement.LogListener;
import com.dratabex.achievement.MessageListener;
import com.dratabex.achievement.MessageSink;
import com.dratabex.achievement.Palette;
import com.dratabex.achievement.ScoreBoard;
import com.dratabex.achievement.ScoreManager;
import com.dratabex.achievement.ToggleListener;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.ContactHandler;
import com.dratabex.pipesstrikeback.entity.Egg;
import com.dratabex.pipesstrikeback.entity.Entity;
import com.dratabex.pipesstrikeback.entity.FloatingText;
import com.dratabex.pipesstrikeback.entity.TimedMessage;
import com.dratabex.pipesstrikeback.entity.HeatBurst;
import com.dratabex.pipesstrikeback.entity.LabeledButton;
import com.dratabex.pipesstrikeback.entity.Pipe;
import com.dratabex.pipesstrikeback.entity.Puff;
import com.dratabex.pipesstrikeback.entity.Seagull;
import com.dratabex.pipesstrikeback.entity.StunBlast;
import com.dratabex.pipesstrikeback.entity.SpriteDrawer;
import com.dratabex.pipesstrikeback.entity.TintedSprite;
import com.dratabex.pipesstrikeback.motion.TouchPoint;

public final class PipesGame {
	/**
	 * Heat bursts the player fired this round; reset by startRound, and endRound adds it to the
	 * lifetime shot total unless the level was already counted.
	 */
	int shotsFired;
	/** Read by the badges, which a game with cheats does not earn; nothing sets it. */
	boolean cheatsUsed;
	/**
	 * Set the first time score passes bestScore in a game and cleared only by resetGame, so it
	 * survives from level to level; it colours the score, share and tweet buttons yellow and picks
	 * the share text.
	 */
	boolean newHighScore;
	/**
	 * The bird-count twin of newHighScore: set when totalBirds first passes bestBirds, cleared
	 * only by resetGame.
	 */
	boolean newBirdHigh;
	/**
	 * Counts games that ended with a new high while sharing was possible; the share screen is
	 * offered only when this reaches 5, after which it restarts at 0.
	 */
	int sharePromptCount;
	/**
	 * Indicators in use this frame, reset to 0 at the start of each update; render draws only the
	 * first indicatorCount entries of the pool.
	 */
	int indicatorCount;
	/**
	 * Mirrors indicators.size so a new SpriteDrawer is created only when every pooled one is
	 * already taken this frame.
	 */
	int indicatorPoolSize;
	/**
	 * Game score, kept across the levels of one game and reset only by resetGame; endRound submits
	 * it to the high-score board at game over.
	 */
	int score;
	/**
	 * True for the 3 seconds a gust pushes birds; windFading then covers the fan spin-down and
	 * windBlowing lasts while any fog sprite is still inside the view.
	 */
	public boolean windActive;
	public float windTimer;
	public float windSpeed;
	public boolean windBlowing;
	public boolean windFading;
	/**
	 * Added to the fan blades' angular velocity every update: +50 while spinning up, 0 once capped
	 * at 1000, -10 while fading. From the idle -10 the cap is passed on the 21st step (-10 + 21 *
	 * 50 = 1040).
	 */
	public float windAccel;
	/**
	 * Recomputed every update; together with credits it decides whether the fan button is drawn
	 * enabled, active or disabled.
	 */
	public boolean gustAvailable;
	/**
	 * Frost makes birds spawn every 0.1 to 0.3 s from just left of the view and suppresses special
	 * birds and foresight arrows until frostTimer runs out.
	 */
	public boolean frostActive;
	public float frostTimer;
	/**
	 * Seconds of frost for the current level: (level - 1) * 2 + 5, capped at 30, set by
	 * startFrost.
	 */
	public int frostDuration;
	/**
	 * Active while big birds are the only spawns; bigBirdTimer counts its remaining seconds and
	 * bigBirdSpawnTimer the time to the next big bird.
	 */
	public boolean bigBirdBonusActive;
	public float bigBirdTimer;
	public int bigBirdDuration;
	/**
	 * Big-bird bonuses this game; each one lasts 5 s longer than the last, up to 30 s, and after
	 * the fifth the spawn interval drops from 12 to 8 s.
	 */
	public int bigBirdBonusCount;
	public float bigBirdInterval;
	public float bigBirdSpawnTimer;
	/**
	 * Reset to 0 at each big-bird bonus and raised by 50 per big bird captured, so successive
	 * catches are worth 50, 100, 150 base points and the same number of credits.
	 */
	public int bigBirdPoints;
	/**
	 * Captures left before a big bird may spawn in normal play; decremented only from level 4 on,
	 * and a big bird comes once it drops below 0.
	 */
	public int bigBirdCountdown;
	public int bigBirdCountdownMax;
	public int gustsUsed;
	public int bombsUsed;
	public int frostCount;
	InputProcessor inputProcessor;
	public boolean rapidFire;
	public float rapidFireTimer;
	/**
	 * Set by a bomb tap; the next update turns it into bombStunFrame, which stays true for exactly
	 * one update so every bird is hit by the stun once.
	 */
	public boolean bombJustUsed;
	public boolean bombStunFrame;
	public float foresightTimer;
	/**
	 * True while the store holds bombs or a blast is still live; with credits it picks the bomb
	 * button's look.
	 */
	public boolean bombAvailable;
	/**
	 * The blast on screen; while non-null a second bomb tap does nothing, and update clears it
	 * once the blast marks itself removed.
	 */
	public StunBlast activeBomb;
	/**
	 * Seconds left on the extra-pipes item; when it runs out every pipe is disabled again unless
	 * the store keeps the item permanently active.
	 */
	public float extraPipesTimer;
	public boolean quitRequested;
	/**
	 * Seconds until the next normal bird; it is reloaded from spawnIntervalMin plus a random part
	 * of spawnIntervalRange, or from 0.1 to 0.3 s during frost.
	 */
	float spawnTimer;
	/**
	 * Frost birds spawned so far; the first white bird waits for frostBirdCountdown, later ones
	 * for 250 and then 500 birds.
	 */
	int frostBirdCount;
	int frostBirdCountdown;
	/**
	 * Which special bird comes next; specials follow PURPLE, ORANGE, BLUE, GOLD, BLACK once per 10
	 * birds, then pick randomly every 25 birds.
	 */
	SpecialCycle specialCycle;
	/**
	 * Makes the "Use any pipe" message appear only for the first orange bird of the session.
	 */
	boolean anyPipeHintShown;
	Entity draggedEntity;
	boolean dragged;
	float dragX;
	float dragY;
	/**
	 * One slot per pointer index 0 to 11; touches from higher pointer numbers are not tracked.
	 */
	public TouchPoint[] touchPoints;
	public Vector2 pinchVector;
	float pinchDistance;
	boolean pinchFromCenter;
	boolean pinchActive;
	int pinchFinger1;
	int pinchFinger2;
	/**
	 * Raised once per update call, even while paused; contactFrame stamps are compared with it, so
	 * a stamp from an earlier frame never counts as contact now.
	 */
	public long updateFrame;
	public long drawFrame;
	int openParenX;
	int totalBirdsX;
	int closeParenX;
	/**
	 * Normal birds spawned since the spawn interval was last shortened; past 10 it shortens the
	 * interval and restarts at 0.
	 */
	int spawnsSinceSpeedup;
	/**
	 * Lives left; birdMissed takes one and ends the round at 0, gold birds and menu bonuses add
	 * more. Only five life icons exist, so a count above 5 draws a "+".
	 */
	int lives;
	/**
	 * Captures this level; compared with birdsTarget (level * 10) to start the bonus phase.
	 */
	int birdsCaptured;
	/**
	 * Captures since the last special bird; specials in the fixed cycle need 10 and random ones
	 * 25.
	 */
	int birdsSinceSpecial;
	int birdsTarget;
	/**
	 * Captures across all levels of one game; it feeds the most-birds board and newBirdHigh.
	 */
	int totalBirds;
	/**
	 * Points are multiplied by multiplier + 1, the value the HUD shows; a missed bird resets it to
	 * 0.
	 */
	int multiplier;
	/**
	 * Captures toward the next multiplier step, 0 to 7; the HUD stacks one bar per capture and the
	 * 8th capture raises multiplier.
	 */
	int multiplierProgress;
	/**
	 * Captures since the last miss; birdMissed saves the best one to stats before clearing it.
	 */
	int captureStreak;
	/**
	 * Consecutive hits reported through recordHit; its best value is saved to stats on a miss and
	 * at round end.
	 */
	int hitStreak;
	int multiplierDrawY;
	/**
	 * Credits granted at round end for accuracy; endRound works it out and caps it at
	 * birdsCaptured.
	 */
	int accuracyBonus;
	int achievementBonus;
	/**
	 * Credits won from captures this round, added to the lifetime stats at round end and then
	 * zeroed.
	 */
	int creditsEarned;
	int creditsX;
	int creditsWidth;
	int scoreX;
	int multiplierXMarkX;
	int multiplierValueX;
	int birdsLabelX;
	int slashX;
	int birdsCountX;
	int birdsTargetX;
	/**
	 * Extra lives won on the menu by catching a bird in a pipe of its own colour. startRound adds
	 * 3, 2 and 1 for the set flags and clears them, and endRound clears any that were not used.
	 */
	boolean bonusLivesThree;
	boolean bonusLivesTwo;
	boolean bonusLivesOne;
	AdFreeScreen adFreeScreen;
	RateItLayout rateIt;
	ResultScreen shareScreen;
	/**
	 * Pipe linked to a second pipe by the tap pattern; a tap on it also fires the linked pipe,
	 * without counting that shot.
	 */
	Pipe connectedPipe;
	/**
	 * Taps recorded in the six-slot ring, capped at 6; the pattern check runs only once it is
	 * full.
	 */
	int tapCount;
	/**
	 * Next slot to write in tapHistory; after each write it points at the oldest of the last six
	 * taps.
	 */
	int tapIndex;
	/**
	 * Seconds left on the top vacuum; bottomVacuumTimer is its twin, and the vacuum sound stops
	 * only when both reach 0.
	 */
	float topVacuumTimer;
	float bottomVacuumTimer;
	/**
	 * Seconds until achievement progress is checked again during play; first 5 s after the round
	 * starts, then every second.
	 */
	float achievementCheckTimer;
	float touchX;
	float touchY;
	/**
	 * Blocks a second sign-in request while one is in flight; the login listener clears it on
	 * success or failure.
	 */
	private boolean loginPending;
	private boolean logoutPending;
	/**
	 * Interval for polling the sign-out state after a logout request, reloaded to 0.5 s each time
	 * it expires.
	 */
	private float logoutCheckTimer;
	/**
	 * Charges held in the store for each item, copied from the store at the top of every unpaused
	 * update; a held charge is spent before any credits.
	 */
	int bombCount;
	int gustCount;
	int foresightCount;
	int extraPipesCount;
	int messageCount;
	/**
	 * Raised by the birds captured each round rather than by games; once above 25 without the
	 * premium item, a game over shows an interstitial.
	 */
	int gamesSinceAd;
	/**
	 * Completed levels since the last ad; on the third level completed the interstitial is shown.
	 */
	int levelsSinceAd;
	/**
	 * Seconds the SHOWAD screen waits before moving on to CONTINUE or the start menu.
	 */
	float adDelay;
	/**
	 * Seconds a menu hint keeps flashing its item; hintBlinkTimer toggles hintBlinkOn every 0.25 s
	 * within that time.
	 */
	float hintFlashTimer;
	float hintBlinkTimer;
	boolean hintBlinkOn;
	/**
	 * Set when the level bonus is frost rather than big birds.
	 */
	public boolean frostLevelBonus;
	int level;
	/**
	 * Delay after startRound before spawning resumes in level mode, so the level and target
	 * messages show over an empty sky.
	 */
	float levelIntroTimer;
	String levelText;
	String completeText;
	int completeTextX;
	/**
	 * Set once the first round starts; from then on the menus draw GAME OVER and the HUD, and the
	 * next PLAY can advance the level.
	 */
	boolean gamePlayed;
	/**
	 * Desktop-only freeze toggled with the P key; while set, update skips the whole simulation.
	 */
	boolean debugPaused;
	public ShopScreen shop;
	public SettingsMenu settings;
	public BadgeMenu badges;
	public StatsMenu scores;
	/**
	 * Only LEVELS is ever assigned here; outside it, startRound always resets the game and white
	 * birds use their own countdown.
	 */
	GameMode gameMode = GameMode.LEVELS;
	/**
	 * Selects the input, update and draw branch for the frame.
	 */
	Screen screen = Screen.START_MENU;
	/**
	 * Level progress: ACTIVE until the target is met, BONUS while the frost or big-bird bonus
	 * plays out, then COMPLETE or FAILED from endRound.
	 */
	RoundState roundState = RoundState.ACTIVE;
	float panX = 0.0F;
	float panY = 0.0F;
	/**
	 * Ring buffers of the last six pipe taps and their times in milliseconds, indexed together by
	 * tapIndex.
	 */
	Pipe[] tapHistory = new Pipe[6];
	long[] tapTimes = new long[6];
	public PipesGame2 game;
	public OrthographicCamera uiCamera;
	public OrthographicCamera camera;
	GameServices services;
	PurchaseStore store;
	FontManager fontManager;
	ScoreManager scoreManager;
	StatsTracker stats;
	AchievementList achievements;
	public World world;
	public Array<Pipe> pipes;
	Array<Bird> birds;
	public Array<Seagull> bigBirds;
	Array<Egg> eggs;
	Array<Entity> clouds;
	Array<Entity> mountainList;
	Array<Entity> effects;
	Array<HeatBurst> bursts;
	Array<FloatingText> scorePopups;
	Array<FloatingText> creditPopups;
	Array<Entity> overlayQueue;
	Array<SpriteDrawer> indicators;
	/**
	 * Heights of "0" in several fonts, measured once and used to place text rows and item counts.
	 */
	public int fontDigitHeight;
	public int fontDigitHeightSmall;
	public int halfDigitHeight;
	public int xWidth;
	BitmapFont titleFont;
	BitmapFont mediumFont;
	BitmapFont buttonFont;
	BitmapFont smallFont;
	public int buttonDigitHeight;
	int smallDigitHeight;
	BitmapFont hudFont;
	BitmapFont popupFont;
	int popupDigitHeight;
	int birdsSuffixWidth;
	/**
	 * Holds viewportHeight / 1200, the reciprocal of the zoom play uses.
	 */
	float defaultZoom;
	public int hudRowHeight;
	/**
	 * World size in camera units; the constructor's zoom makes the height 1200.
	 */
	public int worldWidth;
	public int worldHeight;
	public int halfWorldWidth;
	public int halfWorldHeight;
	public int worldCenterX;
	public int worldCenterY;
	public int worldLeft;
	public int worldTop;
	public int worldRight;
	public int worldBottom;
	/**
	 * Area birds live in, 2250 units either side of the world centre and 900 above and below;
	 * birds enter at spawnLeft.
	 */
	public int spawnLeft;
	public int spawnTop;
	public int spawnRight;
	public int spawnBottom;
	public int cloudMinX;
	public int cloudMaxX;
	/**
	 * Width of the strip between spawnLeft and the view's left edge; arrow indicators fade out
	 * over this distance.
	 */
	public int offscreenWidth;
	/**
	 * UI camera size in pixels, used for HUD and menu layout.
	 */
	public int viewWidth;
	public int viewHeight;
	public int halfViewWidth;
	public int halfViewHeight;
	public int centerX;
	public int centerY;
	public int viewLeft;
	public int viewTop;
	public int viewRight;
	public int viewBottom;
	/**
	 * How far credit popups rise: 40% of half the view height.
	 */
	int popupRise;
	/**
	 * Top of the ground pipes in world units, taken from a probe pipe in the constructor.
	 */
	float groundHeight;
	int leftPipeX;
	int rightPipeX;
	/**
	 * Screen y of the first message line, just under the lowest point of the top-left pipe.
	 */
	int messageTopY;
	Entity mountainsBackdrop;
	Entity hills;
	Sprite leftArrow;
	int leftArrowX;
	Sprite rightArrow;
	int rightArrowX;
	Sprite enabledTop;
	Sprite enabledBottom;
	Sprite disabledTop;
	Sprite disabledBottom;
	Sprite activeBottom;
	Entity bomb;
	Entity fanCage;
	Entity fanBlades;
	Entity binoculars;
	Entity extraPipes;
	/**
	 * Credit prices of the four items and the screen spots where they are drawn under each button.
	 */
	String gustPrice;
	int gustPriceX;
	int gustPriceY;
	String bombPrice;
	int bombPriceX;
	int bombPriceY;
	String extraPipesPrice;
	int extraPipesPriceX;
	int extraPipesPriceY;
	String foresightPrice;
	int foresightPriceX;
	int foresightPriceY;
	/**
	 * Widest a bird can be; frost birds spawn this far left of the view so they enter fully
	 * formed.
	 */
	float birdSpawnOffset;
	/**
	 * Lowest spawn height for normal birds; birdRangeY is the band above it, sized so the band is
	 * centred vertically.
	 */
	float birdMinY;
	float birdRangeY;
	/**
	 * Same band for big birds, sized for a bird three times as tall.
	 */
	float bigBirdMinY;
	float bigBirdRangeY;
	Sprite titleCloud;
	int gameOverX;
	int pausedX;
	int titleY;
	Sprite messageCloud;
	LabeledButton moreButton;
	LabeledButton settingsButton;
	LabeledButton scoresButton;
	LabeledButton stuffButton;
	LabeledButton rateButton;
	LabeledButton badgesButton;
	LabeledButton playButton;
	LabeledButton loginButton;
	Sprite multiplierSprite;
	int multiplierHeight;
	int multiplierWidth;
	int multiplierGap;
	int multiplierMargin;
	/**
	 * Width the multiplier column takes at the right edge: the bar width plus a margin on each
	 * side.
	 */
	int multiplierTotalWidth;
	Sprite scoresIcon;
	Sprite badgesIcon;
	Sprite loginIcon;
	LabeledButton quitButton;
	LabeledButton resumeButton;
	LabeledButton nextButton;
	int highLabelY;
	int highScoreY;
	int highBirdsY;
	int credits;
	int creditsRowY;
	int livesLabelWidth;
	int creditsLabelWidth;
	int scoreLabelWidth;
	int livesX;
	int spaceWidth;
	int birdsLabelWidth;
	int gapWidth;
	int slashWidth;
	int openParenWidth;
	int closeParenWidth;
	int zeroWidth;
	int xMarkWidth;
	int multiplierTopY;
	int birdsRowY;
	LabeledButton tweetButton;
	LabeledButton shareButton;
	BitmapFont bonusFont;
	int bonusTimerY;
	int bonusLabelX;
	int bonusValueX;
	Rectangle scratchRect;
	Rectangle dividerRect;
	LabeledButton pauseButton;
	float wrapRight;
	float wrapLeft;
	float wrapSpan;
	/**
	 * Fog sprites swept across the view by a gust; loaded by name from fog0 until a name is
	 * missing.
	 */
	public Array<Entity> fogs;
	/**
	 * Colours for random special birds; startRound removes purple when foresight is permanent and
	 * orange when rapid fire is.
	 */
	Array<Color> specialColors;
	/**
	 * Five bird icons in red, yellow, yellow, green, green; one is drawn per remaining life.
	 */
	Array<TintedSprite> lifeIcons;
	int extraLifeX;
	Vector2 tmpA;
	Vector2 tmpB;
	/**
	 * Pool of message slots: the first messageCount are live, the rest are reused before new ones
	 * are made.
	 */
	Array<TimedMessage> messages;
	Rectangle messageRect;
	/**
	 * Normal spawn interval is spawnIntervalMin plus a random share of spawnIntervalRange; both
	 * shrink as a round goes on.
	 */
	float spawnIntervalMin;
	float spawnIntervalRange;
	/**
	 * Best score and bird count known to the leaderboards, reloaded at game over and raised live
	 * when beaten.
	 */
	long bestScore;
	long bestBirds;
	public MessageSink purchaseListener;
	public MessageSink restoreListener;
	boolean isAndroid;
	/**
	 * Seconds until the next menu hint; hint is the current entry in the Hint chain, or null
	 * between cycles.
	 */
	float hintTimer;
	Hint hint;
	/**
	 * When false no birds spawn; it is off during the level intro and after a bonus ends.
	 */
	boolean spawning;
	/**
	 * Whether the game-services account is signed in; on non-Android platforms it starts true.
	 */
	boolean signedIn;

	/**
	 * Reads shared services from the owning game, builds the world and all layout from the camera
	 * sizes, installs input and sets up listeners; the cameras must already be sized.
	 */
	public PipesGame(PipesGame2 game) {
		this.game = game;
		uiCamera = game.uiCamera;
		camera = game.camera;
		services = game.services;
		store = game.store;
		fontManager = game.fontManager;
		scoreManager = game.leaderboards;
		stats = game.stats;
		achievements = game.achievements;
		// Game-service log lines show as a large message on menus and as a red four-second line
		// during play, always with a sound.
		services.addLogSink(new MessageListener() {
			@Override
			public final void onMessage(String message) {
				if (screen != Screen.ACTIVE) {
					showShortMessage(message);
				} else {
					showTimedMessage(message, 4.0F, Palette.red);
				}
				AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
			}
		});
		// Zero gravity: bird motion comes from their own velocities and impulses.
		world = new World(new Vector2(0.0F, 0.0F), true);
		ContactHandler contacts = new ContactHandler();
		world.setContactListener(contacts);
		// Forces are cleared by world.clearForces in render, once per drawn frame, not after each
		// step.
		world.setAutoClearForces(false);
		pipes = new Array<>();
		birds = new Array<>();
		bigBirds = new Array<>();
		eggs = new Array<>();
		clouds = new Array<>();
		mountainList = new Array<>();
		effects = new Array<>();
		bursts = new Array<>();
		scorePopups = new Array<>();
		creditPopups = new Array<>();
		overlayQueue = new Array<>();
		indicators = new Array<>();
		// Digit heights and the width of "x" are measured once here; the multiplier layout and
		// item counts reuse them.
		fontDigitHeight = (int) FontManager.measureHeightWithFont(fontManager.secondaryFont, "0");
		fontDigitHeightSmall = (int) (FontManager.measureHeightWithFont(fontManager.secondaryFont, "0") * 0.75F);
		halfDigitHeight = (int) FontManager.measureHeightWithFont(fontManager.tertiaryFont, "0") / 2;
		xWidth = (int) FontManager.measureWidth("x");
		// the buttons use this font; on larger screens it is the title font
		BitmapFont labelFont;
		// On small screens the UI drops to smaller fonts, and labelFont follows the button font
		// instead of the title font.
		if (game.uiScale < 1.0F) {
			titleFont = fontManager.getTertiaryFont();
			mediumFont = fontManager.getLargeFont();
			buttonFont = fontManager.getSmallFont();
			labelFont = buttonFont;
			smallFont = fontManager.getHugeFont();
		} else {
			titleFont = fontManager.getSecondaryFont();
			mediumFont = fontManager.getSmallFont();
			smallFont = fontManager.getLargeFont();
			buttonFont = fontManager.getTertiaryFont();
			labelFont = titleFont;
		}
		buttonDigitHeight = (int) FontManager.measureHeightWithFont(buttonFont, "0");
		smallDigitHeight = (int) FontManager.measureHeightWithFont(smallFont, "0");
		hudFont = mediumFont;
		popupFont = mediumFont;
		popupDigitHeight = (int) FontManager.measureHeightWithFont(popupFont, "0");
		birdsSuffixWidth = (int) FontManager.measureWidthWithFont(mediumFont, " birds");
		gameMode = GameMode.LEVELS;
		// The first assignment only records viewportHeight / 1200 as defaultZoom; the second makes
		// the visible world 1200 units tall. Example: a 1000 by 600 viewport gives zoom 2, a 2000
		// by 1200 world and a camera centre of (1000, 600).
		camera.zoom = camera.viewportHeight / 1200.0F;
		defaultZoom = camera.zoom;
		camera.zoom = 1200.0F / camera.viewportHeight;
		camera.position.x = camera.viewportWidth * camera.zoom / 2.0F;
		camera.position.y = camera.viewportHeight * camera.zoom / 2.0F;
		camera.update();
		// HUD row height, 10% taller than a button digit.
		hudRowHeight = (int) (buttonDigitHeight * 1.1F);
		worldWidth = (int) (camera.viewportWidth * camera.zoom);
		worldHeight = (int) (camera.viewportHeight * camera.zoom);
		halfWorldWidth = worldWidth / 2;
		halfWorldHeight = worldHeight / 2;
		worldCenterX = (int) camera.position.x;
		worldCenterY = worldHeight / 2;
		worldLeft = worldCenterX - halfWorldWidth;
		worldTop = worldCenterY + halfWorldHeight;
		worldRight = worldCenterX + halfWorldWidth;
		worldBottom = worldCenterY - halfWorldHeight;
		// With a 2000-wide world centred at 1000, spawnLeft is -1250, so offscreenWidth is 1250.
		spawnLeft = (int) (worldCenterX - 2250.0);
		spawnTop = (int) (worldCenterY + 900.0F);
		spawnRight = (int) (worldCenterX + 2250.0);
		spawnBottom = (int) (worldCenterY - 900.0F);
		cloudMinX = spawnLeft;
		cloudMaxX = spawnRight;
		offscreenWidth = worldLeft - spawnLeft;
		viewWidth = (int) uiCamera.viewportWidth;
		viewHeight = (int) uiCamera.viewportHeight;
		halfViewWidth = viewWidth / 2;
		halfViewHeight = viewHeight / 2;
		centerX = (int) uiCamera.position.x;
		centerY = (int) uiCamera.position.y;
		viewLeft = centerX - halfViewWidth;
		viewTop = centerY + halfViewHeight;
		viewRight = centerX + halfViewWidth;
		viewBottom = centerY - halfViewHeight;
		popupRise = (int) (halfViewHeight * 0.4F);
		// Height of the ground pipe art, used below for the bird and big-bird height bands.
		float groundRegionHeight = game.atlasByName("background").findRegion("bottom-green").getRegionHeight() * 1;
		// A throwaway pipe built only to read its offsetY as the ground height; it is marked
		// removed at once.
		Pipe groundProbe = new Pipe(game, this, "background", "bottom-green", worldCenterX, 0.0F, 0.0F, 1.0F, false);
		groundHeight = (int) (groundProbe.offsetY * 1.0F);
		groundProbe.markRemoved();
		// World x of the left and right pipe columns, 360 units either side of the centre.
		leftPipeX = (int) (worldCenterX - 360.0F);
		rightPipeX = (int) (worldCenterX + 360.0F);
		// Four ground pipes, red, yellow, green and a second red 720 units right of centre, then
		// the same four mirrored at the top.
		pipes.add(new Pipe(game, this, "background", "bottom-red", leftPipeX, groundHeight, 0.0F, 1.0F, false));
		pipes.add(new Pipe(game, this, "background", "bottom-yellow", worldCenterX, groundHeight, 0.0F, 1.0F, false));
		pipes.add(new Pipe(game, this, "background", "bottom-green", rightPipeX, groundHeight, 0.0F, 1.0F, false));
		pipes.add(new Pipe(game, this, "background", "bottom-red", (int) (worldCenterX + 720.0F), groundHeight, 0.0F, 1.0F,
				false, true));
		// The top-left pipe is kept: its lowest point sets messageTopY and its left edge the
		// spacing of the item buttons.
		Pipe topPipe = new Pipe(game, this, "background", "bottom-red", leftPipeX, worldHeight - groundHeight, 0.0F, 1.0F,
				true);
		pipes.add(topPipe);
		pipes.add(new Pipe(game, this, "background", "bottom-yellow", worldCenterX, worldHeight - groundHeight, 0.0F, 1.0F,
				true));
		pipes.add(new Pipe(game, this, "background", "bottom-green", rightPipeX, worldHeight - groundHeight, 0.0F, 1.0F,
				true));
		pipes.add(new Pipe(game, this, "background", "bottom-red", (int) (worldCenterX + 720.0F), worldHeight - groundHeight,
				0.0F, 1.0F, true, true));
		// leftPipeX and rightPipeX are reused: they hold world x for the pipes above and UI x
		// from here on.
		leftPipeX = centerX - (int) (viewWidth * 0.09F);
		rightPipeX = centerX + (int) (viewWidth * 0.09F);
		// Messages start just below the top pipes so they stay clear of the HUD.
		messageTopY = (int) screenY(topPipe.minY);
		// The mountain backdrop is placed in UI pixels and drawn with the UI camera, so it does
		// not zoom.
		mountainsBackdrop = new Entity(game, this, "background", "mountains", halfViewWidth, halfViewHeight, 0.0F, 1.0F);
		float baseWidth = mountainsBackdrop.getBaseWidth();
		float scale = 0.5F;
		// Scale grows in steps of 0.5 until the backdrop spans the view or reaches 2. Example: a
		// 400-wide image on a 1000-wide view goes 0.5, 1.0, 1.5, 2.0 and stops at 2 (800 wide); an
		// 800-wide image stops at 1.5 (1200 wide).
		while (baseWidth * scale < viewWidth) {
			scale += 0.5F;
			if (scale >= 2.0F) {
				break;
			}
		}
		float scaledWidth = baseWidth * scale;
		mountainsBackdrop.setUniformScale(scale);
		// Random centre within half the width difference either way of the view centre; when the
		// art is wider than the view the difference is negative and the range flips, which gives
		// the same spread.
		int mountainsX = (int) ((viewWidth - scaledWidth) * Math.random() - (viewWidth - scaledWidth) / 2.0F) + halfViewWidth;
		mountainsBackdrop.setPosition(mountainsX, (int) (mountainsBackdrop.getScaledHeight() / 2.0F) - 5);
		mountainList = new Array<>();
		Entity mountain = new Entity(game, this, "background", "mountain", halfViewWidth, halfViewHeight, 0.0F, scale);
		mountainList.add(mountain);
		mountain.setPosition(
				(int) ((viewWidth - mountain.getScaledWidth()) * Math.random() - (viewWidth - mountain.getScaledWidth()) / 2.0F)
						+ halfViewWidth,
				(int) (mountain.getScaledHeight() / 2.0F) - 5);
		TextureAtlas backgroundAtlas = game.atlasByName("background");
		hills = new Entity(game, this, "background", "hills", halfViewWidth, halfViewHeight, 0.0F, scale);
		int hillsX = (int) ((viewWidth - hills.getScaledWidth()) * Math.random() - (viewWidth - hills.getScaledWidth()) / 2.0F)
				+ halfViewWidth;
		// Hills rest between 50% and 75% of their half height above the bottom, set at random.
		hills.setPosition(hillsX, (int) (hills.getScaledHeight() / 2.0F * (0.75 - Math.random() * 0.25)));
		// Clouds are loaded as cloud1, cloud2 and so on until the atlas has no region by that
		// name.
		int cloudIndex = 1;
		while (true) {
			String name = "cloud" + cloudIndex;
			if (backgroundAtlas.findRegion(name) == null) {
				break;
			}
			clouds.add(new Entity(game, this, "background", name, 0.0F, 0.0F, 0.0F, 3.0F));
			cloudIndex++;
		}
		TextureAtlas arrowAtlas = game.atlasByName("background");
		leftArrow = arrowAtlas.createSprite("arrow");
		// Arrow origins sit at the left edge and mid height; the right arrow is the same art
		// turned 180 degrees.
		leftArrow.setOrigin(0.0F, (int) (leftArrow.getHeight() * 0.5F));
		// Arrow x values convert UI pixels to world units at the current zoom.
		leftArrowX = (int) worldX(leftArrow.getWidth() * 0.05F);
		rightArrow = arrowAtlas.createSprite("arrow");
		rightArrow.setOrigin(0.0F, (int) (leftArrow.getHeight() * 0.5F));
		rightArrow.setRotation(180.0F);
		rightArrowX = (int) worldX(viewRight - leftArrow.getWidth() * 0.05F);
		TextureAtlas pipesAtlas = game.atlasByName("pipes");
		// All item button layers share one scale of 1.6 so the enabled, disabled and active art
		// lines up.
		enabledTop = pipesAtlas.createSprite("enabled-button-top");
		enabledTop.setScale(1.6F);
		enabledBottom = pipesAtlas.createSprite("enabled-button-bottom");
		enabledBottom.setScale(1.6F);
		disabledTop = pipesAtlas.createSprite("disabled-button-top");
		disabledTop.setScale(1.6F);
		disabledBottom = pipesAtlas.createSprite("disabled-button-bottom");
		disabledBottom.setScale(1.6F);
		activeBottom = pipesAtlas.createSprite("active-button-bottom");
		activeBottom.setScale(1.6F);
		// The four item buttons; fanBlades is a Puff so it can spin.
		bomb = new Entity(game, this, "pipes", "bomb", 0.0F, 0.0F, 0.0F, 1.5F);
		fanCage = new Entity(game, this, "pipes", "fan-cage", 0.0F, 0.0F, 0.0F, 1.5F);
		fanBlades = new Puff(game, this, "pipes", "fan-blades", 0.0F, 0.0F, 0.0F, 1.5F);
		binoculars = new Entity(game, this, "pipes", "binoculars", 0.0F, 0.0F, 0.0F, 1.5F);
		extraPipes = new Entity(game, this, "pipes", "extra-pipes", 0.0F, 0.0F, 0.0F, 1.5F);
		// Items sit in the space left of the top-left pipe, split into thirds: bomb and extra
		// pipes at 0.75 of a third, fan and binoculars at two thirds.
		float xSpacing = (topPipe.minX - worldLeft) / 3.0F;
		int xOffset = (int) (leftArrow.getWidth() * 0.75F);
		fanCage.setPosition((int) (2.0F * xSpacing) + xOffset, (int) (worldBottom + fanCage.getScaledHeight() * 0.6F));
		fanBlades.setPosition((int) (2.0F * xSpacing) + xOffset, (int) (worldBottom + fanCage.getScaledHeight() * 0.6F));
		// The blades idle at a slow reverse spin; a gust spins them up from here.
		fanBlades.angularVelocity = -10.0F;
		// Touch radius of the fan shrinks to 85% and the other three items copy it, so all four
		// have the same hit circle.
		fanBlades.radius *= 0.85F;
		fanBlades.radiusSq = fanBlades.radius * fanBlades.radius;
		gustPrice = "50";
		int gustPriceWidth = (int) FontManager.measureWidthWithFont(smallFont, gustPrice);
		// Each price is centred under its button in UI pixels, one small-font digit below the
		// lower edge of the scaled button art.
		gustPriceX = (int) (screenX(fanCage.x) - gustPriceWidth / 2);
		gustPriceY = (int) (screenY(fanCage.y - enabledTop.getHeight() * enabledTop.getScaleX() * 0.4F) + smallDigitHeight);
		bomb.setPosition((int) (0.75F * xSpacing) + xOffset, (int) (worldBottom + bomb.getScaledHeight() * 1.25F));
		bomb.radius = fanBlades.radius;
		bomb.radiusSq = fanBlades.radiusSq;
		bombPrice = "100";
		int bombPriceWidth = (int) FontManager.measureWidth(bombPrice);
		bombPriceX = (int) (screenX(bomb.x) - bombPriceWidth / 2);
		bombPriceY = (int) (screenY(bomb.y - enabledTop.getHeight() * enabledTop.getScaleX() * 0.4F) + smallDigitHeight);
		extraPipes.setPosition((int) (0.75F * xSpacing) + xOffset,
				(int) (worldTop - bomb.getScaledHeight() * 1.25F - worldY(hudRowHeight / 2)));
		extraPipes.radius = fanBlades.radius;
		extraPipes.radiusSq = fanBlades.radiusSq;
		extraPipesPrice = "75";
		int extraPipesPriceWidth = (int) FontManager.measureWidth(extraPipesPrice);
		extraPipesPriceX = (int) (screenX(extraPipes.x) - extraPipesPriceWidth / 2) - 2;
		extraPipesPriceY = (int) (screenY(extraPipes.y - enabledTop.getHeight() * enabledTop.getScaleX() * 0.4F)
				+ smallDigitHeight);
		binoculars.setPosition((int) (xSpacing * 2.0F) + xOffset,
				(int) (worldTop - fanCage.getScaledHeight() * 0.6F - worldY(hudRowHeight / 2)));
		binoculars.radius = fanBlades.radius;
		binoculars.radiusSq = fanBlades.radiusSq;
		foresightPrice = "25";
		int foresightPriceWidth = (int) FontManager.measureWidth(foresightPrice);
		foresightPriceX = (int) (screenX(binoculars.x) - foresightPriceWidth / 2);
		foresightPriceY = (int) (screenY(binoculars.y - enabledTop.getHeight() * enabledTop.getScaleX() * 0.4F)
				+ smallDigitHeight);
		// Spawn offset is the widest a bird frame can scale to.
		birdSpawnOffset = game.atlasByName("bird").findRegion("bird0").getRegionWidth() * Bird.maxScale;
		float birdHeight = game.atlasByName("bird").findRegion("bird0").getRegionHeight();
		// A first bird is placed at spawnLeft so the start menu has something flying.
		Bird firstBird = Bird.obtain(game, this, "bird", spawnLeft, camera.position.y, 0.04F, null);
		birds.add(firstBird);
		// Normal birds spawn in a band centred on the world. Example: ground 100, ground art 200,
		// bird 60 gives birdMinY = 100 + 260 * 0.53 = 237.8 and a 724.4-unit range, so y runs from
		// 237.8 to 962.2 in a 1200-tall world.
		birdMinY = groundHeight + (groundRegionHeight + birdHeight) * 0.53F;
		birdRangeY = worldHeight - birdMinY * 2.0F;
		// Big birds get the same kind of band using three bird heights and a 0.45 factor.
		bigBirdMinY = groundHeight + (3.0F * birdHeight + groundRegionHeight) * 0.45F;
		bigBirdRangeY = worldHeight - bigBirdMinY * 2.0F;
		// Clouds fly from 1.3 times the bird floor up through 75% of the space above it.
		float cloudMinY = (int) (birdMinY * 1.3F);
		float cloudRangeY = (int) ((worldHeight - cloudMinY) * 0.75F);
		TextureAtlas.AtlasRegion outline = game.atlasByName("fonts").findRegion("button-outline");
		// Button size comes from the outline art times uiScale; the gap between buttons is a third
		// of the height.
		int buttonHeight = (int) (outline.getRegionHeight() * game.uiScale);
		int buttonWidth = (int) (outline.getRegionWidth() * game.uiScale);
		int buttonGap = buttonHeight / 3;
		TextureAtlas fontsAtlas = game.atlasByName("fonts");
		titleCloud = fontsAtlas.createSprite("cloud0");
		titleCloud.setOrigin(0.0F, 0.0F);
		// GAME OVER is measured in the title font; its size places the title, sizes the title
		// cloud and sets the high-score rows.
		GlyphLayout titleBounds = FontManager.measureTextWithFont(titleFont, "GAME OVER");
		gameOverX = (int) (centerX - titleBounds.width / 2.0F);
		pausedX = (int) (centerX - FontManager.measureWidthWithFont(titleFont, "Game Paused") / 2.0F);
		titleY = messageTopY + (int) (titleBounds.height * 3.0F);
		// The cloud is stretched to 1.5 times the title width and 3 times its height, then centred
		// behind it.
		titleCloud.setScale(titleBounds.width * 1.5F / titleCloud.getWidth(), titleBounds.height * 3.0F / titleCloud.getHeight());
		titleCloud.setPosition(centerX - titleBounds.width * 1.5F / 2.0F, titleY - titleBounds.height * 2.0F);
		messageCloud = fontsAtlas.createSprite("cloud0");
		// Menu buttons form a three-column grid centred on the screen, with the first row one and
		// a half button heights below centre.
		int firstColumnX = centerX - (buttonWidth * 3 + buttonGap * 2) / 2;
		int firstRowY = centerY - (int) (buttonHeight * 1.5F);
		moreButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "MORE", labelFont,
				Palette.red, firstColumnX, firstRowY, game.uiScale);
		settingsButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "SETTINGS", labelFont,
				Palette.red, firstColumnX, firstRowY, game.uiScale);
		scoresButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "SCORES", labelFont,
				Palette.red, firstColumnX, firstRowY - buttonHeight - buttonGap, game.uiScale);
		int secondColumnX = firstColumnX + (buttonWidth + buttonGap);
		stuffButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "STUFF", labelFont,
				Palette.yellow, secondColumnX, firstRowY, game.uiScale);
		// RATE starts one gap above the bottom but is pulled up to the second row when that lies
		// lower.
		rateButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "RATE", labelFont,
				Palette.blue, secondColumnX, buttonGap, game.uiScale);
		if (rateButton.y > firstRowY - buttonHeight - buttonGap) {
			rateButton.setPosition(rateButton.x, firstRowY - buttonHeight - buttonGap);
		}
		badgesButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "BADGES", labelFont,
				Palette.yellow, secondColumnX, firstRowY - buttonHeight - buttonGap, game.uiScale);
		int thirdColumnX = secondColumnX + (buttonWidth + buttonGap);
		playButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "PLAY", labelFont,
				Palette.lime, thirdColumnX, firstRowY, game.uiScale);
		loginButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "LOGIN", labelFont,
				Palette.lime, thirdColumnX, firstRowY - buttonHeight - buttonGap, game.uiScale);
		TextureAtlas iconAtlas = game.atlasByName("fonts");
		multiplierSprite = iconAtlas.createSprite("multiplier");
		multiplierHeight = (int) (hudRowHeight * 0.2F);
		// Multiplier bars are a fifth of a HUD row high and half a row wide, never larger than the
		// art.
		if (multiplierHeight > multiplierSprite.getHeight()) {
			multiplierHeight = (int) multiplierSprite.getHeight();
		}
		multiplierWidth = hudRowHeight / 2;
		if (multiplierWidth > multiplierSprite.getWidth()) {
			multiplierWidth = (int) multiplierSprite.getWidth();
		}
		// The gap between bars is 30% of a bar, at least 2 pixels; the side margin is twice the
		// gap.
		multiplierGap = (int) (multiplierHeight * 0.3F);
		if (multiplierGap < 2) {
			multiplierGap = 2;
		}
		multiplierMargin = multiplierGap * 2;
		multiplierTotalWidth = multiplierWidth + multiplierMargin * 2;
		scoresIcon = iconAtlas.createSprite("gp-scores");
		scoresIcon.setOrigin(0.0F, 0.0F);
		scoresIcon.setScale(game.uiScale);
		// Each service icon overlaps its button's top-left corner by a quarter of its width and
		// three quarters of its height.
		scoresIcon.setPosition((int) (scoresButton.x - scoresIcon.getWidth() * game.uiScale * 0.25F),
				(int) (scoresButton.y + scoresButton.getScaledHeight() - scoresIcon.getHeight() * game.uiScale * 0.75F));
		badgesIcon = iconAtlas.createSprite("gp-badges");
		badgesIcon.setOrigin(0.0F, 0.0F);
		badgesIcon.setScale(game.uiScale);
		badgesIcon.setPosition((int) (badgesButton.x - badgesIcon.getWidth() * game.uiScale * 0.25F),
				(int) (badgesButton.y + badgesButton.getScaledHeight() - badgesIcon.getHeight() * game.uiScale * 0.75F));
		loginIcon = iconAtlas.createSprite("gp-login");
		loginIcon.setOrigin(0.0F, 0.0F);
		loginIcon.setScale(game.uiScale);
		loginIcon.setPosition((int) (loginButton.x - loginIcon.getWidth() * game.uiScale * 0.25F),
				(int) (loginButton.y + loginButton.getScaledHeight() - loginIcon.getHeight() * game.uiScale * 0.75F));
		// RATE stays hidden until endRound decides a rating can be offered.
		rateButton.enabled = false;
		rateButton.setEnabled(rateButton.enabled);
		// QUIT and RESUME (or NEXT, in the same spot) sit side by side, centred on the screen.
		int quitX = centerX - buttonWidth - buttonGap / 2;
		quitButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "QUIT", labelFont,
				Palette.red, quitX, firstRowY, game.uiScale);
		int resumeX = quitX + (buttonWidth + buttonGap);
		resumeButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "RESUME", labelFont,
				Palette.lime, resumeX, firstRowY, game.uiScale);
		nextButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "NEXT", labelFont,
				Palette.lime, resumeX, firstRowY, game.uiScale);
		// The "High" label sits three button heights above the first row, with the best score and
		// best bird count stacked below it.
		highLabelY = buttonHeight * 3 + firstRowY;
		highScoreY = highLabelY - (int) (titleBounds.height * 1.5F);
		highBirdsY = highScoreY - (int) (titleBounds.height * 0.75F);
		// Credits shown are loaded from the store; addCredits(0) then computes the centred label
		// position without changing the total.
		credits = store.getCredits();
		creditsRowY = viewTop - popupDigitHeight;
		livesLabelWidth = (int) FontManager.measureWidthWithFont(hudFont, "Lives: ");
		creditsLabelWidth = (int) FontManager.measureWidth("Credits: ");
		scoreLabelWidth = (int) FontManager.measureWidth("Score: ");
		addCredits(0);
		livesX = hudRowHeight / 4;
		spaceWidth = (int) FontManager.measureWidth(" ");
		birdsLabelWidth = (int) FontManager.measureWidthWithFont(smallFont, "Birds: ");
		gapWidth = (int) FontManager.measureWidth(" ");
		slashWidth = (int) FontManager.measureWidth("/");
		openParenWidth = (int) FontManager.measureWidth("(");
		closeParenWidth = (int) FontManager.measureWidth(")");
		zeroWidth = (int) FontManager.measureWidth("0");
		xMarkWidth = (int) FontManager.measureWidth("x");
		// The multiplier bars start one digit height plus a bar height plus 4 pixels below the
		// top.
		multiplierTopY = viewTop - (int) FontManager.measureHeight("0") - multiplierHeight - 4;
		spaceWidth = (int) (spaceWidth - FontManager.measureWidth(" "));
		birdsRowY = viewTop - hudRowHeight;
		tweetButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "TWEET", labelFont,
				Palette.blue, buttonGap, birdsRowY - hudRowHeight - buttonHeight, game.uiScale);
		shareButton = new LabeledButton(game, this, "fonts", "button-outline", "button-shadow", "SHARE", labelFont,
				Palette.blue, viewWidth - buttonWidth - buttonGap, birdsRowY - hudRowHeight - buttonHeight, game.uiScale);
		// Tweet and share stay off until endRound checks what the platform supports.
		tweetButton.enabled = false;
		tweetButton.setEnabled(tweetButton.enabled);
		shareButton.enabled = false;
		shareButton.setEnabled(shareButton.enabled);
		bonusFont = fontManager.getSecondaryFont();
		GlyphLayout bonusBounds = FontManager.measureTextWithFont(bonusFont, "Bonus Timer: ");
		bonusTimerY = viewTop - (int) bonusBounds.height;
		int bonusLabelWidth = (int) bonusBounds.width;
		// Label and value of the bonus timer are centred as a pair, with the value sized for one
		// decimal place.
		bonusLabelX = centerX - (int) (bonusLabelWidth + FontManager.measureDecimalWithFont(bonusFont, 0.0F, 10)) / 2;
		bonusValueX = bonusLabelWidth + bonusLabelX;
		scratchRect = new Rectangle();
		dividerRect = new Rectangle(0.0F, viewTop - hudRowHeight - 1, viewRight, 2.0F);
		// The pause button is placed in world units near the bottom-left corner and hit-tested as
		// a circle.
		pauseButton = new LabeledButton(game, this, "pipes", "pause-outline", "pause-shadow", null, null, null,
				-2.0F * game.uiScale, 0.0F, 1.0F);
		pauseButton.radius = pauseButton.getBaseWidth() * 0.9F;
		pauseButton.radiusSq = pauseButton.radius * pauseButton.radius;
		pauseButton.circular = true;
		wrapRight = worldWidth + halfWorldWidth;
		wrapLeft = -halfWorldWidth;
		wrapSpan = wrapRight - wrapLeft;
		for (int i = 0; i < clouds.size; i++) {
			Entity cloud = clouds.get(i);
			// Clouds start at random spots across the spawn width with a speed of 6 to 18 units to
			// the right.
			cloud.setPosition((cloudMaxX - cloudMinX) * (float) Math.random() + cloudMinX,
					(float) Math.random() * cloudRangeY + cloudMinY);
			// syncPrevious matches the interpolation start to the new spot so the first frame does
			// not streak.
			cloud.syncPrevious();
			cloud.velocity.set(6.0F + (float) Math.random() * 6.0F * 2.0F, 0.0F);
		}
		// push overlapping clouds apart until none overlap
		boolean moved;
		do {
			moved = false;
			for (int i = 0; i < clouds.size; i++) {
				Entity first = clouds.get(i);
				for (int j = 0; j < clouds.size; j++) {
					Entity second = clouds.get(j);
					if (second != first) {
						while (second.overlaps(first)) {
							// prevX moves with x so the interpolated draw does not slide the cloud
							// across the 50-unit shift.
							second.minX += 50.0F;
							second.maxX += 50.0F;
							second.x += 50.0F;
							second.prevX += 50.0F;
							moved = true;
						}
					}
				}
			}
		} while (moved);
		// Fog names start at fog0, unlike clouds which start at cloud1.
		fogs = new Array<>();
		int fogIndex = 0;
		while (true) {
			String name = "fog" + fogIndex;
			if (fontsAtlas.findRegion(name) == null) {
				break;
			}
			fogs.add(new Entity(game, this, "fonts", name, 0.0F, 0.0F, 0.0F, 2.0F));
			fogIndex++;
		}
		// Random specials leave out white, which comes only through the frost-bird countdown.
		specialColors = new Array<>();
		specialColors.add(Bird.purpleColor);
		specialColors.add(Bird.orangeColor);
		specialColors.add(Bird.blueColor);
		specialColors.add(Bird.goldColor);
		specialColors.add(Bird.darkColor);
		lifeIcons = new Array<>();
		TintedSprite redIcon = new TintedSprite(game, this, "pipes", "bird", worldLeft, camera.position.y, 0.0F, 0.4F,
				Bird.redColor);
		lifeIcons.add(redIcon);
		lifeIcons.add(new TintedSprite(game, this, "pipes", "bird", worldLeft, camera.position.y, 0.0F, 0.4F,
				Bird.yellowColor));
		lifeIcons.add(new TintedSprite(game, this, "pipes", "bird", worldLeft, camera.position.y, 0.0F, 0.4F,
				Bird.yellowColor));
		lifeIcons.add(new TintedSprite(game, this, "pipes", "bird", worldLeft, camera.position.y, 0.0F, 0.4F,
				Bird.greenColor));
		lifeIcons.add(new TintedSprite(game, this, "pipes", "bird", worldLeft, camera.position.y, 0.0F, 0.4F,
				Bird.greenColor));
		redIcon.getScaledWidth();
		// Life icons start right after the "Lives: " label and sit one icon width apart in UI
		// pixels, converted to world units for the world camera.
		if (lifeIcons.size > 0) {
			float iconWidth = screenX(lifeIcons.get(0).getScaledWidth());
			float iconX = iconWidth / 2.0F + (livesX + livesLabelWidth);
			for (int i = 0; i < lifeIcons.size; i++) {
				lifeIcons.get(i).setPosition((int) worldX(iconX), (int) worldY(viewTop - hudRowHeight * 0.6F));
				iconX += iconWidth;
			}
			// The "+" for lives beyond five sits 0.4 icon widths left of where a sixth icon would
			// start.
			extraLifeX = (int) (iconX - 0.4F * iconWidth);
		}
		tmpA = new Vector2(0.0F, 0.0F);
		tmpB = new Vector2(0.0F, 0.0F);
		// Input needs the buttons above, so it is installed after them.
		setupInput();
		messages = new Array<>();
		messageRect = new Rectangle();
		// Service log lines go to the short message even during play.
		GameServices.logListener = new LogListener() {
			@Override
			public final void onLog(String message) {
				showShortMessage(message);
			}
		};
		// Slow menu spawning; startRound switches to round values and endRound restores these.
		spawnIntervalMin = 0.375F;
		spawnIntervalRange = 1.0F;
		// Boards may be absent, in which case the best values stay 0 and no first-time high-score
		// reward is given.
		ScoreBoard highScoreBoard = scoreManager.findBoard(Leaderboards.LeaderboardId.HIGHSCORE.boardId);
		if (highScoreBoard != null) {
			bestScore = highScoreBoard.bestValue();
		}
		ScoreBoard mostBirdsBoard = scoreManager.findBoard(Leaderboards.LeaderboardId.MOSTBIRDS.boardId);
		if (mostBirdsBoard != null) {
			bestBirds = mostBirdsBoard.bestValue();
		}
		// Both listeners apply the item to the store, name it in a message and tick it in the shop
		// when the shop exists; an unknown SKU only shows a message.
		purchaseListener = new MessageSink() {
			@Override
			public final void accept(String sku) {
				if (store.applyEntry(sku)) {
					showShortMessage("Purchased " + ShopScreen.ShopSku.titleForSku(sku));
					if (shop != null) {
						shop.markPurchased(sku);
					}
				} else {
					showShortMessage("Unknown item " + sku);
				}
			}
		};
		restoreListener = new MessageSink() {
			@Override
			public final void accept(String sku) {
				if (store.applyEntry(sku)) {
					showShortMessage("Restored " + ShopScreen.ShopSku.titleForSku(sku));
					if (shop != null) {
						shop.markPurchased(sku);
					}
				} else {
					showShortMessage("Unknown item " + sku);
				}
			}
		};
		// On Android sign-in is asynchronous and reported through the listener; the button text
		// follows the result.
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			isAndroid = true;
			// After a successful sign-in, purchases are restored and the local achievement, store
			// and stats are merged with the saved game before all scores are submitted again.
			GameServices.loginListener = new ToggleListener() {
				@Override
				public final void onToggle(boolean success) {
					if (success) {
						loginPending = false;
						signedIn = true;
						loginButton.setText("LOGOUT");
						stats.setAutoSignIn(true);
						GameServices.notifyError(restoreListener);
						achievements.submitToServer();
						store.loadFromCloud();
						stats.loadFromCloud();
						scoreManager.submitAll();
					} else {
						loginPending = false;
					}
				}
			};
			// A previous sign-in is resumed silently at start-up.
			if (stats.isAutoSignIn()) {
				startLogin(true);
			}
		} else {
			// Elsewhere there is no sign-in, so the button reads LOGOUT and pressing it exits.
			signedIn = true;
			loginButton.setText("LOGOUT");
		}
		// After 2 s the hint advances from BYE to TAP, the start of the tutorial chain.
		hintTimer = 2.0F;
		hint = Hint.BYE;
		spawning = true;
	}

	/**
	 * Clears birds, then either moves to the next level or resets the game, and primes the round
	 * timers, bonuses and special cycle. In level mode a round that did not fail advances the
	 * level; a failed one or the first game starts over.
	 */
	public final void startRound() {
		// Birds are popped from the end so each removal is cheap and each one is marked removed.
		while (birds.size > 0) {
			birds.removeIndex(birds.size - 1).markRemoved();
		}
		if (bigBirds != null) {
			while (bigBirds.size > 0) {
				bigBirds.removeIndex(bigBirds.size - 1).markRemoved();
			}
		}
		quitRequested = false;
		shotsFired = 0;
		if (gameMode == GameMode.LEVELS) {
			if (roundState != RoundState.FAILED && gamePlayed) {
				level++;
				birdsCaptured = 0;
				Bird.spawnCount /= level;
			} else {
				resetGame();
			}
			roundState = RoundState.ACTIVE;
			// Ten captures per level: level 3 needs 30.
			birdsTarget = level * 10;
			// The intro timer in update turns spawning back on after 2 s.
			spawning = false;
		} else {
			resetGame();
		}
		frostActive = false;
		frostLevelBonus = false;
		bigBirdBonusActive = false;
		spawnsSinceSpeedup = 0;
		birdsSinceSpecial = 0;
		// Captures before a big bird: 23 - level, at least 10. Level 4 gives 19, so the 20th
		// capture from level 4 on makes the countdown negative; level 13 and above wait 10.
		bigBirdCountdownMax = 23 - level;
		if (bigBirdCountdownMax < 10) {
			bigBirdCountdownMax = 10;
		}
		bigBirdCountdown = bigBirdCountdownMax;
		frostBirdCount = 0;
		frostBirdCountdown = 50;
		gustsUsed = 0;
		bombsUsed = 0;
		// Menu bonuses stack: a red catch then yellow then green gives 6 extra lives.
		if (bonusLivesThree) {
			bonusLivesThree = false;
			lives += 3;
		}
		if (bonusLivesTwo) {
			bonusLivesTwo = false;
			lives += 2;
		}
		if (bonusLivesOne) {
			bonusLivesOne = false;
			lives++;
		}
		// Round spawning starts slower than the menu: 0.75 to 2.75 s between birds.
		spawnIntervalMin = 0.75F;
		spawnIntervalRange = 2.0F;
		spawnTimer = 0.0F;
		screen = Screen.ACTIVE;
		services.hideBanner();
		AudioSettings.SoundEffect.START.playWithVolume(0.15F);
		messageCount = 0;
		if (gameMode == GameMode.LEVELS) {
			levelText = "Level: " + level;
			showShortMessage(levelText);
			showShortMessage("Capture " + birdsTarget + " Birds");
			levelIntroTimer = 2.0F;
		}
		// The cycle skips colours the store already makes permanent: without foresight it starts
		// at purple; with rapid fire orange is skipped as well.
		if (store.foresightActive) {
			specialColors.removeValue(Bird.purpleColor, true);
			specialCycle = SpecialCycle.ORANGE;
		} else {
			specialCycle = SpecialCycle.PURPLE;
		}
		if (store.rapidFireActive) {
			specialColors.removeValue(Bird.orangeColor, true);
			if (specialCycle == SpecialCycle.ORANGE) {
				specialCycle = SpecialCycle.BLUE;
			}
		}
		achievementCheckTimer = 5.0F;
		// The HUD layout depends on level, which may just have changed.
		layoutHud();
		gamePlayed = true;
	}

	/**
	 * Resets everything a new game starts from; store items, credits and lifetime stats are
	 * untouched.
	 */
	private void resetGame() {
		spawning = true;
		Bird.spawnCount = 0;
		frostCount = 0;
		score = 0;
		birdsCaptured = 0;
		totalBirds = 0;
		level = 1;
		bigBirdBonusCount = 0;
		lives = 5;
		multiplier = 0;
		multiplierProgress = 0;
		captureStreak = 0;
		hitStreak = 0;
		newHighScore = false;
		newBirdHigh = false;
		// Eggs from a finished game are removed along with the score.
		while (eggs.size > 0) {
			eggs.removeIndex(eggs.size - 1).markRemoved();
		}
	}

	/**
	 * Ends a round, completed or not: stops effects and sounds, works out bonuses, saves stats and
	 * scores, and picks the next screen. Any path sets screen away from ACTIVE, so the scoring
	 * calls that check for ACTIVE ignore later captures.
	 */
	public final void endRound(boolean completed) {
		// Quitting on CONTINUE ends a level whose round endRound(true) has already counted.
		boolean counted = roundState == RoundState.COMPLETE;
		// SHOWAD is the default next screen; the branches below may replace it with a rate,
		// ad-free or share screen.
		screen = Screen.SHOWAD;
		adDelay = 1.0F;
		foresightTimer = 0.0F;
		bigBirdTimer = 0.0F;
		bigBirdBonusActive = false;
		frostTimer = 0.0F;
		rapidFire = false;
		windActive = false;
		spawning = true;
		AudioSettings.MusicTrack.BIGGIE.pause();
		AudioSettings.SoundEffect.stopAll();
		// A completed level raises stats.progress and the highest level; the game continues on
		// CONTINUE.
		if (completed) {
			stats.progress++;
			levelsSinceAd++;
			if (stats.highestLevel < level) {
				stats.highestLevel = level;
			}
			roundState = RoundState.COMPLETE;
			completeText = levelText + " Complete";
			completeTextX = centerX - (int) FontManager.measureWidthWithFont(titleFont, completeText) / 2;
			AudioSettings.SoundEffect.SUCCESS.playWithVolume(0.3F);
		} else {
			roundState = RoundState.FAILED;
			AudioSettings.SoundEffect.END.playWithVolume(0.3F);
			while (eggs.size > 0) {
				eggs.removeIndex(eggs.size - 1).markRemoved();
			}
		}
		// Score popups are dropped, but credit popups stay so the bonuses below can rise into the
		// total.
		while (scorePopups.size > 0) {
			scorePopups.removeIndex(scorePopups.size - 1);
		}
		accuracyBonus = 0;
		// Quitting forfeits the bonus. Example: 20 captures from 40 shots is 0.5 accuracy, above
		// 0.25, so the bonus is 0.5 * 20 = 10 credits; 20 captures from 100 shots gives nothing;
		// captures with no shots give one credit each.
		if (!quitRequested) {
			if (shotsFired > 0) {
				float accuracy = (float) birdsCaptured / shotsFired;
				if (accuracy > 0.25F) {
					accuracyBonus = (int) (accuracy * birdsCaptured + accuracyBonus);
				}
			} else if (birdsCaptured > 0) {
				accuracyBonus = birdsCaptured;
			}
		}
		if (accuracyBonus > birdsCaptured) {
			accuracyBonus = birdsCaptured;
		}
		// Achievement state is evaluated before reading newlyAchieved below.
		achievements.updateLost(null);
		achievements.updateWon(null);
		// Bonus popups start at the best-birds row and stack downward by 1.25 digit heights each.
		int popupY = highBirdsY;
		if (birdsCaptured > 0 && accuracyBonus > 0) {
			addCreditPopup(worldX(creditsX + creditsLabelWidth + xMarkWidth), worldY(popupY), accuracyBonus,
					" accuracy bonus", 0.0F, popupRise, Palette.yellow);
			popupY = (int) (popupY - popupDigitHeight * 1.25F);
		}
		achievementBonus = 0;
		// Each newly earned achievement is worth 25 credits, shown as its own popup.
		for (int i = 0; i < achievements.achievements.size(); i++) {
			if (achievements.achievements.get(i).newlyAchieved) {
				addCreditPopup(worldX(creditsX + creditsLabelWidth + xMarkWidth), worldY(popupY), 25,
						" " + achievements.achievements.get(i).getName(), 0.0F, popupRise, Palette.yellow);
				achievementBonus += 25;
				popupY = (int) (popupY - popupDigitHeight * 1.25F);
			}
		}
		achievements.updatePending();
		achievements.refreshLists(2);
		if (!counted) {
			stats.totalBirdsCaptured += birdsCaptured;
			gamesSinceAd += birdsCaptured;
		}
		// Leaderboards and the total score are updated only at game over, because score and
		// totalBirds keep growing across completed levels.
		if (!completed) {
			stats.totalScore += score;
			scoreManager.submitScore(Leaderboards.LeaderboardId.HIGHSCORE.boardId, score);
			scoreManager.submitScore(Leaderboards.LeaderboardId.MOSTBIRDS.boardId, totalBirds);
			scoreManager.submitScore(Leaderboards.LeaderboardId.TOTALBIRDS.boardId, stats.totalBirdsCaptured);
		}
		// The store is given the full total, bonuses included, right away; the popups only catch
		// the shown total up.
		store.activeCounter.setLevel(credits + accuracyBonus + achievementBonus);
		store.persist();
		if (!counted) {
			stats.totalShots += shotsFired;
			stats.totalRounds = stats.totalRounds + 1;
		}
		// creditsEarned is zeroed after being recorded so a second endRound for the same level
		// adds nothing.
		stats.creditsEarned += creditsEarned + accuracyBonus + achievementBonus;
		creditsEarned = 0;
		if (hitStreak > stats.bestHitStreak) {
			stats.bestHitStreak = hitStreak;
		}
		hitStreak = 0;
		topVacuumTimer = 0.0F;
		bottomVacuumTimer = 0.0F;
		// Birds held in pipes are released, the pipe link is dropped and the vacuum sound stops.
		for (int i = 0; i < pipes.size; i++) {
			pipes.get(i).clearCapturedBirds();
		}
		stats.save();
		tapIndex = 0;
		tapCount = 0;
		if (connectedPipe != null) {
			connectedPipe.disconnect();
			connectedPipe = null;
		}
		AudioSettings.SoundEffect.VACUUM.stop();
		// A new high asks to be shared only on every fifth such game; otherwise the prompt is
		// skipped.
		boolean promptShare = GameServices.canShare();
		if (promptShare && (newHighScore || newBirdHigh)) {
			sharePromptCount++;
			if (sharePromptCount < 5) {
				promptShare = false;
			} else {
				sharePromptCount = 0;
			}
		}
		// Only one follow-up screen is chosen, in this order: level ad, share, rate, ad-free
		// offer, else the plain SHOWAD delay.
		if (completed) {
			if (levelsSinceAd > 2) {
				gamesSinceAd = 0;
				levelsSinceAd = 0;
				services.showAd();
			} else {
				adDelay = 0.1F;
			}
		} else if (promptShare && newHighScore) {
			showShare("New High Score!  ");
		} else if (promptShare && newBirdHigh) {
			showShare("New Bird High!  ");
		} else if (stats.isDue()) {
			screen = Screen.RATEIT;
			if (rateIt == null) {
				rateIt = new RateItLayout(game, this);
			} else {
				rateIt.reset();
			}
		} else if (!store.active && gamesSinceAd > 25) {
			gamesSinceAd = 0;
			levelsSinceAd = 0;
			services.showAd();
			// After the interstitial, players without the premium item are offered it.
			screen = Screen.ADFREE;
			if (adFreeScreen == null) {
				adFreeScreen = new AdFreeScreen(game, this);
			} else {
				adFreeScreen.reset();
			}
		} else {
			adDelay = 0.1F;
		}
		messageCount = 0;
		// Spawning returns to the menu pace.
		spawnIntervalMin = 0.375F;
		spawnIntervalRange = 1.0F;
		bigBirdCountdown = 0;
		// Best values are reloaded from the boards after the submits above, only at game over.
		if (!completed) {
			ScoreBoard highScoreBoard = scoreManager.findBoard(Leaderboards.LeaderboardId.HIGHSCORE.boardId);
			if (highScoreBoard != null) {
				bestScore = highScoreBoard.bestValue();
			}
			ScoreBoard mostBirdsBoard = scoreManager.findBoard(Leaderboards.LeaderboardId.MOSTBIRDS.boardId);
			if (mostBirdsBoard != null) {
				bestBirds = mostBirdsBoard.bestValue();
			}
		}
		bonusLivesThree = false;
		bonusLivesTwo = false;
		bonusLivesOne = false;
		// Share and tweet turn yellow after a new high and are enabled only where the platform
		// supports them.
		tweetButton.setColor(!newBirdHigh && !newHighScore ? Palette.blue : Palette.yellow);
		tweetButton.enabled = GameServices.canTweet();
		tweetButton.setEnabled(tweetButton.enabled);
		shareButton.setColor(!newBirdHigh && !newHighScore ? Palette.blue : Palette.yellow);
		shareButton.enabled = GameServices.canShare();
		shareButton.setEnabled(shareButton.enabled);
		// RATE appears on the menu only after one or two earlier rate prompts.
		rateButton.enabled = GameServices.canRate() && stats.ratePrompts > 0 && stats.ratePrompts < 3;
		rateButton.setEnabled(rateButton.enabled);
	}

	/**
	 * Drops the popups still in flight and reloads credits from the store, so bonuses already
	 * saved in endRound or on the menu are not added a second time.
	 */
	public final void clearCreditPopups() {
		while (creditPopups.size > 0) {
			creditPopups.removeIndex(creditPopups.size - 1);
		}
		credits = store.getCredits();
		addCredits(0);
	}

	/**
	 * Converts a screen touch to world units and returns the first entity hit, in order: birds,
	 * pipes, then the fan, bomb, binoculars and extra-pipes buttons; null when nothing is hit.
	 */
	public final Entity entityAt(float screenXPos, float screenYPos) {
		float touchWorldX = worldX(screenXPos);
		float touchWorldY = worldY(screenYPos);
		Entity entity;
		for (int i = 0; i < birds.size; i++) {
			entity = birds.get(i);
			if (entity.contains(touchWorldX, touchWorldY)) {
				return entity;
			}
		}
		for (int i = 0; i < pipes.size; i++) {
			entity = pipes.get(i);
			if (entity.contains(touchWorldX, touchWorldY)) {
				return entity;
			}
		}
		if (fanBlades.contains(touchWorldX, touchWorldY)) {
			return fanBlades;
		}
		if (bomb.contains(touchWorldX, touchWorldY)) {
			return bomb;
		}
		if (binoculars.contains(touchWorldX, touchWorldY)) {
			return binoculars;
		}
		if (extraPipes.contains(touchWorldX, touchWorldY)) {
			return extraPipes;
		}
		return null;
	}

	/**
	 * Builds the touch point slots and the input processor that routes every touch by screen; it
	 * must run after the buttons exist.
	 */
	private void setupInput() {
		pinchVector = new Vector2();
		touchPoints = new TouchPoint[12];
		for (int i = 0; i < 12; i++) {
			touchPoints[i] = new TouchPoint();
		}
		// Each handler first flips y so 0 is the bottom of the UI, then branches on screen.
		inputProcessor = new InputProcessor() {
			public long holdTime;
			public long lastReleaseTime;
			float dragOffsetX;
			float dragOffsetY;

			@Override
			public final boolean touchUp(int x, int screenYRaw, int pointer, int button) {
				// Returns false after full-screen menus and overlay screens, true when a button
				// press changes screen.
				String shareText = null;
				boolean handled = true;
				int y = viewTop - screenYRaw;
				// Outside play, overlays own the touch; menus and result screens act only when a
				// button is released over it.
				if (screen != Screen.ACTIVE) {
					if (screen == Screen.BUY) {
						shop.touchUp(x, y, pointer);
						return false;
					}
					if (screen == Screen.SETTINGS) {
						settings.touchUp(x, y, pointer);
						return false;
					}
					if (screen == Screen.SCORES) {
						scores.touchUp(x, y, pointer);
						return false;
					}
					if (screen == Screen.BADGES) {
						badges.touchUp(x, y, pointer);
						return false;
					}
					// CONTINUE and PAUSED share the quit button; NEXT clears pending credit popups
					// before the next round so credits are reloaded from the store.
					if (screen != Screen.START_MENU && screen != Screen.MORE_MENU) {
						if (screen == Screen.CONTINUE) {
							if (nextButton.release(x, y)) {
								clearCreditPopups();
								startRound();
								return true;
							}
							if (quitButton.release(x, y)) {
								clearCreditPopups();
								quitRequested = true;
								endRound(false);
								return true;
							}
						} else if (screen == Screen.PAUSED) {
							if (resumeButton.release(x, y)) {
								screen = Screen.ACTIVE;
								return true;
							}
							if (quitButton.release(x, y)) {
								quitRequested = true;
								endRound(false);
								return true;
							}
						} else {
							// Either overlay button closes it; a release elsewhere leaves it up.
							if (screen == Screen.ADFREE) {
								AdFreeScreen adFree = adFreeScreen;
								if (adFree.buyButton.release(x, y)) {
									GameServices.writeText(adFree.screen.purchaseListener,
											ShopScreen.ShopSku.SKU_PREMIUM.skuId);
								} else if (!adFree.closeButton.release(x, y)) {
									handled = false;
								}
								// After an overlay closes, SHOWAD waits 0.25 s before the menu.
								if (handled) {
									screen = Screen.SHOWAD;
									adDelay = 0.25F;
								}
								return false;
							}
							// Rate-now and never both lock the prompt; later only records one more
							// prompt.
							if (screen == Screen.RATEIT) {
								RateItLayout rate = rateIt;
								if (rate.rateButton.release(x, y)) {
									rate.stats.lock();
									GameServices.openRating();
								} else if (rate.laterButton.release(x, y)) {
									rate.stats.recordRatePrompt();
								} else if (rate.noButton.release(x, y)) {
									rate.stats.lock();
								} else {
									handled = false;
								}
								if (handled) {
									screen = Screen.SHOWAD;
									adDelay = 0.25F;
								}
								return false;
							}
							if (screen == Screen.SHAREIT) {
								ResultScreen result = shareScreen;
								if (result.shareButton.release(x, y)) {
									GameServices.share(result.score, result.birds, result.title);
								} else if (result.tweetButton.release(x, y)) {
									GameServices.tweet(result.score, result.birds, result.title);
								} else if (!result.skipButton.release(x, y)) {
									handled = false;
								}
								if (handled) {
									screen = Screen.SHOWAD;
									adDelay = 0.25F;
								}
								return false;
							}
						}
					} else {
						// Start and more menus share PLAY, STUFF, SHARE and TWEET; the rest depend
						// on which of the two is showing.
						if (playButton.release(x, y)) {
							clearCreditPopups();
							startRound();
							return true;
						}
						if (stuffButton.release(x, y)) {
							clearCreditPopups();
							screen = Screen.BUY;
							// Sub-menus are created on first use and refreshed after that.
							if (shop == null) {
								shop = new ShopScreen(game, PipesGame.this);
							} else {
								shop.refreshItems();
							}
							return true;
						}
						// Share and tweet send the current game's score and birds, with a headline
						// only after a new high.
						if (shareButton.release(x, y)) {
							clearCreditPopups();
							if (newHighScore) {
								shareText = "New High Score!  ";
							} else if (newBirdHigh) {
								shareText = "New Bird High!  ";
							}
							GameServices.share(score, totalBirds, shareText);
							return true;
						}
						if (tweetButton.release(x, y)) {
							clearCreditPopups();
							if (newHighScore) {
								shareText = "New High Score!  ";
							} else if (newBirdHigh) {
								shareText = "New Bird High!  ";
							}
							GameServices.tweet(score, totalBirds, shareText);
							return true;
						}
						if (screen == Screen.START_MENU) {
							if (moreButton.release(x, y)) {
								screen = Screen.MORE_MENU;
								return true;
							}
							if (rateButton.release(x, y)) {
								clearCreditPopups();
								stats.lock();
								GameServices.openRating();
								rateButton.enabled = false;
								rateButton.setEnabled(false);
								return true;
							}
						} else {
							if (settingsButton.release(x, y)) {
								clearCreditPopups();
								screen = Screen.SETTINGS;
								if (settings == null) {
									settings = new SettingsMenu(game, PipesGame.this);
								}
								return true;
							}
							if (scoresButton.release(x, y)) {
								clearCreditPopups();
								screen = Screen.SCORES;
								if (scores == null) {
									scores = new StatsMenu(game, PipesGame.this);
								}
								return true;
							}
							if (badgesButton.release(x, y)) {
								clearCreditPopups();
								screen = Screen.BADGES;
								if (badges == null) {
									badges = new BadgeMenu(game, PipesGame.this);
								} else {
									badges.refreshBadges(true);
								}
								return true;
							}
							if (loginButton.release(x, y)) {
								clearCreditPopups();
								toggleLogin();
								return true;
							}
						}
					}
				} else if (pauseButton.release((int) worldX(x), (int) worldY(y))) {
					screen = Screen.PAUSED;
					return true;
				}
				// The y stored for a lifted finger is flipped back against the viewport height.
				int flippedY = (int) (uiCamera.viewportHeight - y);
				boolean pinchEnded;
				if (touchPoints == null) {
					pinchEnded = false;
				} else if (pointer >= 12) {
					pinchEnded = false;
				} else {
					TouchPoint point = touchPoints[pointer];
					point.x = x;
					point.y = flippedY;
					point.pressed = false;
					// Lifting either pinch finger ends the pinch.
					if (!pinchActive) {
						pinchEnded = false;
					} else {
						if (pointer == pinchFinger1 || pointer == pinchFinger2) {
							pinchActive = false;
						}
						pinchEnded = !pinchActive;
					}
				}
				boolean result;
				if (pinchEnded) {
					result = true;
				} else if (draggedEntity == null) {
					result = false;
				} else {
					draggedEntity = null;
					if (dragged) {
						dragged = false;
						result = true;
					} else if (holdTime > 1000L) {
						result = true;
					} else if (System.currentTimeMillis() - lastReleaseTime < 500L) {
						result = true;
					} else {
						lastReleaseTime = System.currentTimeMillis();
						result = true;
					}
				}
				return result;
			}

			@Override
			public final boolean touchDragged(int x, int screenYRaw, int pointer) {
				int y = viewTop - screenYRaw;
				if (screen != Screen.ACTIVE) {
					if (screen == Screen.BUY) {
						shop.touchDragged(x, y, pointer);
						return true;
					}
					if (screen == Screen.SETTINGS) {
						SettingsMenu menu = settings;
						boolean scrolled = false;
						if (menu.activeList.onTouchDrag(x, y, pointer, false)) {
							scrolled = true;
							menu.buttonPressed = false;
						}
						if (menu.backButton.drag(x, y, scrolled)) {}
						return true;
					}
					if (screen == Screen.SCORES) {
						StatsMenu menu = scores;
						boolean scrolled = false;
						if (menu.activeList.onTouchDrag(x, y, pointer, false)) {
							scrolled = true;
							menu.buttonPressed = false;
						}
						if (menu.backButton.drag(x, y, scrolled)) {}
						return true;
					}
					if (screen == Screen.BADGES) {
						BadgeMenu menu = badges;
						boolean scrolled = false;
						if (menu.activeList.onTouchDrag(x, y, pointer, false)) {
							scrolled = true;
							menu.buttonPressed = false;
						}
						if (menu.backButton.drag(x, y, scrolled)) {
							scrolled = true;
						}
						// On the badges screen a scroll or a drag on the back button cancels the
						// tab buttons as well.
						boolean consumed = menu.activeButton.drag(x, y, scrolled) ? true : scrolled;
						if (menu.earnedButton.drag(x, y, consumed)) {}
						return true;
					}
					if (screen != Screen.START_MENU && screen != Screen.MORE_MENU) {
						if (screen == Screen.CONTINUE) {
							if (nextButton.drag(x, y, false)) {
								return true;
							}
							if (quitButton.drag(x, y, false)) {
								return true;
							}
						} else if (screen == Screen.PAUSED) {
							if (resumeButton.drag(x, y, false)) {
								return true;
							}
							if (quitButton.drag(x, y, false)) {
								return true;
							}
						} else {
							if (screen == Screen.ADFREE) {
								AdFreeScreen adFree = adFreeScreen;
								if (adFree.buyButton.drag(x, y, false) || !adFree.closeButton.drag(x, y, false)) {}
								return true;
							}
							if (screen == Screen.RATEIT) {
								RateItLayout rate = rateIt;
								if (rate.rateButton.drag(x, y, false) || rate.laterButton.drag(x, y, false)
										|| !rate.noButton.drag(x, y, false)) {}
								return true;
							}
							if (screen == Screen.SHAREIT) {
								ResultScreen result = shareScreen;
								if (result.shareButton.drag(x, y, false) || result.tweetButton.drag(x, y, false)
										|| !result.skipButton.drag(x, y, false)) {}
								return true;
							}
						}
					} else {
						if (playButton.drag(x, y, false)) {
							return true;
						}
						if (stuffButton.drag(x, y, false)) {
							return true;
						}
						if (shareButton.drag(x, y, false)) {
							return true;
						}
						if (tweetButton.drag(x, y, false)) {
							return true;
						}
						if (screen == Screen.START_MENU) {
							if (moreButton.drag(x, y, false)) {
								return true;
							}
							if (rateButton.drag(x, y, false)) {
								return true;
							}
						} else {
							if (settingsButton.drag(x, y, false)) {
								return true;
							}
							if (scoresButton.drag(x, y, false)) {
								return true;
							}
							if (badgesButton.drag(x, y, false)) {
								return true;
							}
							if (loginButton.drag(x, y, false)) {
								return true;
							}
						}
					}
				} else if (pauseButton.drag((int) worldX(x), (int) worldY(y), false)) {
					return true;
				}
				// A pinch drag measures from finger one either to the screen centre or to finger
				// two.
				boolean pinched;
				if (touchPoints == null) {
					pinched = false;
				} else if (!pinchActive) {
					pinched = false;
				} else if (pointer != pinchFinger1 && pointer != pinchFinger2) {
					pinched = false;
				} else {
					TouchPoint point = touchPoints[pointer];
					point.prevX = x;
					point.prevY = y;
					point.x = x;
					point.y = y;
					if (pinchFromCenter) {
						pinchVector.set(touchPoints[pinchFinger1].x, touchPoints[pinchFinger1].y);
						pinchVector.sub(halfViewWidth, halfViewHeight);
					} else {
						pinchVector.set(touchPoints[pinchFinger1].x, touchPoints[pinchFinger1].y);
						pinchVector.sub(touchPoints[pinchFinger2].x, touchPoints[pinchFinger2].y);
					}
					float distance = pinchVector.len();
					float delta = distance - pinchDistance;
					// Zoom changes by 0.02 per pixel of distance change and never drops below 1.
					// Example: fingers moving 50 pixels apart lower zoom by 1, which zooms in.
					camera.zoom = (float) (camera.zoom - delta * 0.02);
					if (camera.zoom < 1.0F) {
						camera.zoom = 1.0F;
					}
					camera.update();
					pinchDistance = distance;
					pinched = true;
				}
				boolean result;
				if (pinched) {
					result = true;
				} else if (draggedEntity == null) {
					result = false;
				} else {
					dragged = true;
					dragX = worldX(x + dragOffsetX);
					dragY = worldY(y + dragOffsetY);
					result = true;
				}
				return result;
			}

			@Override
			public final boolean touchDown(int x, int screenYRaw, int pointer, int button) {
				int y = viewTop - screenYRaw;
				touchX = x;
				touchY = y;
				boolean result;
				if (screen == Screen.ACTIVE) {
					Entity touched = entityAt(x, y);
					if (touched == null) {
						// An empty tap may press pause; the result is true either way.
						result = pauseButton.press((int) worldX(x), (int) worldY(y)) ? true : true;
					} else if (touched.type == Entity.EntityType.PIPE) {
						if (touched.disabled) {
							result = true;
						} else {
							// Pipe shots count toward accuracy; the linked pipe's shot does not.
							HeatBurst burst = ((Pipe) touched).fire();
							if (burst != null) {
								addBurst(burst, true);
							}
							if (touched == connectedPipe) {
								HeatBurst linkedBurst = ((Pipe) touched).linked.fire();
								if (linkedBurst != null) {
									addBurst(linkedBurst, false);
								}
							}
							Pipe pipe = (Pipe) touched;
							// the last six taps form a pattern that links pipes or starts a vacuum
							record: {
								/**
								 * Each tap is stored with its time; the pattern is checked on the
								 * six newest taps once six are stored.
								 */
								if (!pipe.disabled) {
									tapHistory[tapIndex] = pipe;
									tapTimes[tapIndex] = System.currentTimeMillis();
									int lastIndex = tapIndex++;
									if (tapIndex == 6) {
										tapIndex = 0;
									}
									if (tapCount < 6) {
										tapCount++;
										if (tapCount < 6) {
											break record;
										}
									}
									// All six taps must land within 3 s, oldest to newest.
									if (tapTimes[lastIndex] - tapTimes[tapIndex] <= 3000L) {
										int firstIndex = tapIndex;
										Pipe first = tapHistory[firstIndex];
										int index = firstIndex + 1;
										if (index >= 6) {
											index = 0;
										}
										boolean sameColor = false;
										boolean vacuum = false;
										Pipe second = tapHistory[index];
										// Two patterns are checked. Link: A, a pipe of A's colour,
										// B, B, A, B links A to B. Vacuum: red, yellow, red,
										// green, yellow, green, all on the same side, where the
										// first red and yellow are repeated at positions 3 and 5.
										if (first.color == second.color) {
											sameColor = true;
										} else if (first.color == Bird.redColor && second.color == Bird.yellowColor
												&& first.inverted == second.inverted) {
											vacuum = true;
										}
										if (sameColor || vacuum) {
											if (++index >= 6) {
												index = 0;
											}
											Pipe third = tapHistory[index];
											// The ternary picks the rule of whichever pattern
											// matched: the vacuum rule repeats the first pipe, the
											// link rule needs a different pipe.
											if (vacuum ? third == first : !sameColor || third != first) {
												if (++index >= 6) {
													index = 0;
												}
												Pipe fourth = tapHistory[index];
												if (vacuum ? fourth.color == Bird.greenColor && fourth.inverted == first.inverted
														: !sameColor || third == fourth) {
													if (++index >= 6) {
														index = 0;
													}
													Pipe fifth = tapHistory[index];
													if (vacuum ? fifth == second : !sameColor || fifth == first) {
														int sixthIndex = ++index >= 6 ? 0 : index;
														Pipe sixth = tapHistory[sixthIndex];
														if (vacuum ? sixth == fourth : !sameColor || sixth == third) {
															// Inverted pipes are the top row, so the top vacuum
															// pulls birds above the centre line for 10 s;
															// repeating the pattern while it runs does nothing.
															if (vacuum) {
																if (first.inverted) {
																	if (!(topVacuumTimer > 0.0F)) {
																		AudioSettings.SoundEffect.VACUUM.loop(0.5F);
																		topVacuumTimer = 10.0F;
																		showMessage("Top Vacuum Activated");
																	}
																} else if (!(bottomVacuumTimer > 0.0F)) {
																	AudioSettings.SoundEffect.VACUUM.loop(0.5F);
																	bottomVacuumTimer = 10.0F;
																	showMessage("Bottom Vacuum Activated");
																}
															} else if (sameColor) {
																// Repeating the link on the pair already linked
																// unlinks it; any other link replaces the current
																// one.
																AudioSettings.SoundEffect.LOCKED.play();
																if (connectedPipe != null) {
																	if (connectedPipe == first && connectedPipe.linked == third) {
																		connectedPipe.disconnect();
																		connectedPipe = null;
																		showMessage("Pipes Disconnected");
																	} else {
																		connectedPipe.disconnect();
																		connectedPipe = first;
																		connectedPipe.connect(third);
																		showMessage("Pipes Connected");
																	}
																} else {
																	connectedPipe = first;
																	connectedPipe.connect(third);
																	showMessage("Pipes Connected");
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
							result = true;
						}
					} else if (touched == fanBlades) {
						// Gusts are blocked only while wind blows, not while the fan fades. A
						// stored gust is used first, otherwise 50 credits, and with fewer than 50
						// credits nothing happens.
						if (!windActive) {
							if (gustCount > 0) {
								store.gustLevels.addLevels(-1);
							} else {
								if (credits < 50) {
									return true;
								}
								addCredits(-50);
								addScorePopup(fanCage.x, fanCage.y, -50, 2.0F, 20.0F, Bird.redColor);
							}
							windActive = true;
							gustsUsed++;
							windTimer = 3.0F;
							windAccel = 50.0F;
							windBlowing = true;
							AudioSettings.SoundEffect.WIND_GUST.play();
							// Fog starts just right of the view at random scale and height and
							// moves left at 1000 units per second.
							float fogMinY = worldHeight * 0.3F;
							float fogRangeY = worldHeight * 0.4F;
							for (int i = 0; i < fogs.size; i++) {
								Entity fog = fogs.get(i);
								fog.setScale(2.0F + (float) Math.random() * 3.0F, 2.0F + (float) Math.random() * 2.0F);
								fog.setPosition(worldRight + fog.getScaledWidth() * 0.5F + (float) Math.random() * offscreenWidth,
										(float) Math.random() * fogRangeY + fogMinY);
								fog.reset(PipesGame.this);
								fog.velocity.set(-1000.0F, 0.0F);
							}
							return true;
						}
						result = true;
					} else if (touched == bomb) {
						// One bomb at a time; the blast starts just below the bomb button and its
						// stun happens on the next update.
						if (activeBomb != null) {
							result = true;
						} else {
							if (bombCount > 0) {
								store.bombLevels.addLevels(-1);
							} else {
								if (credits < 100) {
									return true;
								}
								addCredits(-100);
								addScorePopup(bomb.x, bomb.y, -100, 2.0F, 20.0F, Bird.redColor);
							}
							bombsUsed++;
							bombJustUsed = true;
							bombStunFrame = false;
							AudioSettings.SoundEffect.ENERGY.playWithVolume(0.3F);
							activeBomb = StunBlast.obtain(game, PipesGame.this, bomb.x, bomb.y - bomb.getScaledHeight() * 0.1F,
									2.5F, 0.03F);
							addEffect(activeBomb);
							result = true;
						}
					} else if (touched == extraPipes) {
						// Extra pipes last 30 s and enable every pipe, including the disabled
						// ones.
						if (!(extraPipesTimer > 0.0F)) {
							if (extraPipesCount > 0) {
								store.extraPipesLevels.addLevels(-1);
							} else {
								if (credits < 75) {
									return true;
								}
								addCredits(-75);
								addScorePopup(extraPipes.x, extraPipes.y, -75, 2.0F, 20.0F, Bird.redColor);
							}
							extraPipesTimer = 30.0F;
							for (int i = 0; i < pipes.size; i++) {
								pipes.get(i).setEnabled(true);
							}
							return true;
						}
						result = true;
					} else if (touched == binoculars) {
						// Foresight lasts 30 s and cannot be restacked while it runs.
						if (foresightTimer > 0.0F) {
							result = true;
						} else if (credits < 25 && foresightCount == 0) {
							result = true;
						} else {
							if (foresightCount > 0) {
								store.foresightLevels.addLevels(-1);
							} else {
								if (credits < 25) {
									return true;
								}
								addCredits(-25);
								addScorePopup(binoculars.x, binoculars.y, -25, 2.0F, 20.0F, Bird.redColor);
							}
							foresightTimer = 30.0F;
							result = true;
						}
					} else {
						result = true;
					}
				} else {
					if (screen == Screen.BUY) {
						shop.touchDown(x, y, pointer);
					} else if (screen == Screen.SETTINGS) {
						SettingsMenu menu = settings;
						// A touch inside the list picks the row under the finger; otherwise it may
						// press the back button.
						if (menu.activeList.onTouchDown(x, y)) {
							for (int i = 0; i < menu.rows.size; i++) {
								if (menu.rows.get(i).contains(x, y)) {
									menu.activeRow = menu.rows.get(i);
									break;
								}
							}
							menu.buttonPressed = false;
						} else if (menu.backButton.press(x, y)) {
							menu.buttonPressed = true;
						}
					} else if (screen == Screen.SCORES) {
						StatsMenu menu = scores;
						if (menu.activeList.onTouchDown(x, y)) {
							for (int i = 0; i < menu.rows.size; i++) {
								if (menu.rows.get(i).contains(x, y)) {
									menu.activeRow = menu.rows.get(i);
									break;
								}
							}
							menu.buttonPressed = false;
						} else if (menu.backButton.press(x, y)) {
							menu.buttonPressed = true;
						}
					} else if (screen == Screen.BADGES) {
						BadgeMenu menu = badges;
						if (menu.activeList.onTouchDown(x, y)) {
							for (int i = 0; i < menu.rows.size; i++) {
								if (menu.rows.get(i).contains(x, y)) {
									menu.pressedItem = menu.rows.get(i);
									break;
								}
							}
							menu.buttonPressed = false;
						} else if (menu.backButton.press(x, y)) {
							menu.buttonPressed = true;
						} else if (menu.activeButton.press(x, y)) {
							menu.buttonPressed = true;
						} else if (menu.earnedButton.press(x, y)) {
							menu.buttonPressed = true;
						}
					} else {
						if (screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
							if (playButton.press(x, y)) {
								return true;
							}
							if (stuffButton.press(x, y)) {
								return true;
							}
							if (screen == Screen.START_MENU) {
								if (moreButton.press(x, y)) {
									return true;
								}
								if (rateButton.press(x, y)) {
									return true;
								}
							} else if (screen == Screen.MORE_MENU) {
								if (settingsButton.press(x, y)) {
									return true;
								}
								if (scoresButton.press(x, y)) {
									return true;
								}
								if (badgesButton.press(x, y)) {
									return true;
								}
								if (loginButton.press(x, y)) {
									return true;
								}
							}
							if (shareButton.press(x, y)) {
								return true;
							}
							if (tweetButton.press(x, y)) {
								return true;
							}
							// On the menus a bird hit by a tap is stunned with a seagull call.
							Entity touched = entityAt(x, y);
							if (touched == null) {
								return false;
							}
							if (touched.type == Entity.EntityType.BIRD) {
								AudioSettings.SoundEffect.SEAGULL.play();
								((Bird) touched).stun();
							}
							return false;
						}
						if (screen == Screen.CONTINUE) {
							if (nextButton.press(x, y)) {
								return true;
							}
							if (quitButton.press(x, y)) {
								return true;
							}
							Entity touched = entityAt(x, y);
							if (touched == null) {
								return false;
							}
							if (touched.type == Entity.EntityType.BIRD) {
								AudioSettings.SoundEffect.SEAGULL.play();
								((Bird) touched).stun();
							}
							return false;
						}
						if (screen == Screen.PAUSED) {
							// PAUSED only reports whether resume or quit was pressed.
							return resumeButton.press(x, y) ? true : quitButton.press(x, y);
						}
						if (screen == Screen.ADFREE) {
							AdFreeScreen adFree = adFreeScreen;
							if (!adFree.buyButton.press(x, y) && adFree.closeButton.press(x, y)) {}
						} else if (screen == Screen.RATEIT) {
							RateItLayout rate = rateIt;
							if (!rate.rateButton.press(x, y) && !rate.laterButton.press(x, y) && rate.noButton.press(x, y)) {}
						} else if (screen == Screen.SHAREIT) {
							ResultScreen resultScreen = shareScreen;
							if (!resultScreen.shareButton.press(x, y) && !resultScreen.tweetButton.press(x, y)
									&& resultScreen.skipButton.press(x, y)) {}
						}
					}
					result = true;
				}
				return result;
			}

			@Override
			public final boolean keyUp(int keycode) {
				// on desktop the P key freezes the game for debugging
				if (Gdx.app.getType() == Application.ApplicationType.Desktop && keycode == Input.Keys.P) {
					debugPaused = !debugPaused;
				}
				return false;
			}

			@Override
			public final boolean keyDown(int keycode) {
				return false;
			}

			@Override
			public final boolean keyTyped(char character) {
				return false;
			}

			@Override
			public final boolean mouseMoved(int x, int y) {
				return false;
			}

			@Override
			public final boolean scrolled(float amountX, float amountY) {
				return false;
			}
		};
		Gdx.input.setInputProcessor(inputProcessor);
	}

	/**
	 * Toggles the account: when signed in it starts a sign-out (on desktop it exits the app
	 * instead), else a visible sign-in; duplicate requests wait for the one in flight.
	 */
	public final void toggleLogin() {
		if (signedIn) {
			if (!logoutPending) {
				logoutPending = true;
				logoutCheckTimer = 0.5F;
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					stats.setAutoSignIn(false);
					GameServices.signOut();
				} else {
					Gdx.app.exit();
				}
			}
		} else if (!loginPending) {
			startLogin(false);
		}
	}

	/**
	 * Silent sign-in is used at start-up so no dialog appears.
	 */
	private void startLogin(boolean silent) {
		loginPending = true;
		GameServices.signIn(silent);
	}

	/**
	 * Screen pixel to world unit with the current zoom and camera. Example: zoom 2 and camera x
	 * 1000 on a 1000-wide viewport put the view's left edge at 0, so pixel 100 maps to 200.
	 */
	public final float worldX(float screenXPos) {
		return camera.zoom * screenXPos + (camera.position.x - camera.viewportWidth * camera.zoom / 2.0F);
	}

	public final float worldY(float screenYPos) {
		return camera.zoom * screenYPos + (camera.position.y - camera.viewportHeight * camera.zoom / 2.0F);
	}

	/**
	 * Inverse of worldX, so screenX(worldX(p)) returns p.
	 */
	private float screenX(float worldXPos) {
		return (worldXPos - (camera.position.x - camera.viewportWidth * camera.zoom * 0.5F)) / camera.zoom;
	}

	private float screenY(float worldYPos) {
		return (worldYPos - (camera.position.y - camera.viewportHeight * camera.zoom * 0.5F)) / camera.zoom;
	}

	/**
	 * Reuses one share screen, refreshed with the current score, birds and headline.
	 */
	private void showShare(String text) {
		screen = Screen.SHAREIT;
		if (shareScreen == null) {
			shareScreen = new ResultScreen(game, this, score, totalBirds, text);
		} else {
			shareScreen.setResult(score, totalBirds, text);
		}
	}

	/**
	 * A stun only counts on a flying bird and only when stun() reports success; it then scores as
	 * a capture worth 100 times the multiplier.
	 */
	private void stunBird(Bird bird) {
		if (bird.isFlying()) {
			AudioSettings.SoundEffect.SEAGULL.play();
			if (bird.stun()) {
				birdsSinceSpecial++;
				countCapture();
				applySpecial(bird);
				scoreBird(bird, (multiplier + 1) * 100);
			}
		}
	}

	/**
	 * Adds points only during play, then pays credits by the bird: the big bird's running value,
	 * 10 for glowing, then 3, 2 or 1 by colour. Passing bestScore the first time in a game gives
	 * one bomb, but only when a best score already existed.
	 */
	private void scoreBird(Bird bird, int points) {
		if (screen == Screen.ACTIVE) {
			score += points;
			layoutHud();
			if (bird.diving) {
				addCredits(bigBirdPoints);
				creditsEarned += bigBirdPoints;
				resetBigBirdTimer();
			} else if (bird.glowing) {
				addCredits(10);
				creditsEarned += 10;
			} else if (bird.color == Bird.redColor) {
				addCredits(3);
				creditsEarned += 3;
			} else if (bird.color == Bird.yellowColor) {
				addCredits(2);
				creditsEarned += 2;
			} else if (bird.color == Bird.greenColor) {
				addCredits(1);
				creditsEarned++;
			}
			addScorePopup(bird.x, bird.y, points, 3.0F, 20.0F, Bird.darkColor);
			if (score > bestScore) {
				if (!newHighScore) {
					newHighScore = true;
					if (bestScore > 0L) {
						showMessage("New HIGH SCORE!");
						AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
						store.bombLevels.addLevels(1);
					}
				}
				bestScore = score;
			}
		}
	}

	/**
	 * Changes the shown credits and re-centres "Credits: N" on the screen; the store is not
	 * touched.
	 */
	public final void addCredits(int amount) {
		credits += amount;
		creditsWidth = (int) FontManager.measureLongWithFont(hudFont, credits);
		creditsX = centerX - (creditsLabelWidth + creditsWidth) / 2;
	}

	/**
	 * Lays out the right-hand HUD from current widths: multiplier "xN" at the far right, the score
	 * just left of it, and the birds row "Birds: c/t (total)" ending at the right edge.
	 */
	private void layoutHud() {
		int scoreWidth = scoreLabelWidth + (int) FontManager.measureLongWithFont(hudFont, score);
		int multiplierValueWidth = (int) FontManager.measureLongWithFont(smallFont, multiplier + 1);
		// When "x" plus the value fits inside the bar width it is centred over the bars; otherwise
		// it is right-aligned to the margin.
		if (xMarkWidth + multiplierValueWidth < multiplierWidth) {
			int multiplierLeft = viewRight - multiplierMargin - multiplierWidth;
			multiplierValueX = (multiplierWidth - (multiplierValueWidth + xMarkWidth)) / 2 + multiplierLeft + xMarkWidth - 1;
		} else {
			multiplierValueX = viewRight - multiplierValueWidth - multiplierMargin;
		}
		multiplierXMarkX = multiplierValueX - xMarkWidth;
		if (multiplierXMarkX < viewRight - multiplierTotalWidth) {
			scoreX = multiplierXMarkX - gapWidth - scoreWidth;
		} else {
			scoreX = viewRight - gapWidth - multiplierTotalWidth - scoreWidth;
		}
		int totalBirdsWidth = (int) FontManager.measureLongWithFont(smallFont, totalBirds);
		int capturedWidth = (int) FontManager.measureLong(birdsCaptured);
		int targetWidth = (int) FontManager.measureLong(birdsTarget);
		int rowWidth = birdsLabelWidth + capturedWidth + gapWidth + multiplierTotalWidth;
		// Once the target is met the "/target" part is left out.
		if (birdsCaptured < birdsTarget) {
			rowWidth += slashWidth + targetWidth;
		}
		// The "(total)" part appears from level 2 on.
		int fullRowWidth = level > 1 ? rowWidth + (gapWidth + openParenWidth + totalBirdsWidth + closeParenWidth) : rowWidth;
		birdsLabelX = viewRight - fullRowWidth - 1;
		birdsCountX = birdsLabelX + birdsLabelWidth;
		if (birdsCaptured < birdsTarget) {
			slashX = birdsCountX + capturedWidth;
			birdsTargetX = slashX + slashWidth;
			openParenX = birdsTargetX + gapWidth + targetWidth;
		} else {
			openParenX = birdsCountX + gapWidth + capturedWidth;
		}
		totalBirdsX = openParenX + openParenWidth;
		closeParenX = totalBirdsX + totalBirdsWidth;
	}

	/**
	 * Applies a special bird's reward: orange rapid fire for 30 s, dark one bomb, purple foresight
	 * (or a stored charge if it already runs), blue one gust, white frost, gold one life. Purple
	 * gives nothing when foresight is permanent.
	 */
	private void applySpecial(Bird bird) {
		if (bird.glowing) {
			AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
		}
		if (bird.color == Bird.orangeColor) {
			rapidFire = true;
			rapidFireTimer = 30.0F;
			showMessage("Rapid fire activated!");
		} else if (bird.color == Bird.darkColor) {
			store.bombLevels.addLevels(1);
			showMessage("+1 Stun bomb");
		} else if (bird.color == Bird.purpleColor) {
			if (!store.foresightActive) {
				if (foresightTimer > 0.0F) {
					showMessage("+1 Foresight");
					store.foresightLevels.addLevels(1);
				} else {
					showMessage("Foresight Activated!");
					foresightTimer = 30.0F;
				}
			}
		} else if (bird.color == Bird.blueColor) {
			store.gustLevels.addLevels(1);
			showMessage("+1 Wind Gust");
		} else if (bird.color == Bird.whiteColor) {
			startFrost();
		} else if (bird.color == Bird.goldColor) {
			lives++;
			showMessage("+1 life");
		}
	}

	/**
	 * Starts frost for (level - 1) * 2 + 5 seconds, up to 30. Example: level 1 gives 5 s, level 3
	 * gives 9 s, level 14 would give 31 and is capped at 30.
	 */
	private void startFrost() {
		frostCount++;
		frostActive = true;
		frostDuration = (level - 1) * 2 + 5;
		if (frostDuration > 30) {
			frostDuration = 30;
		}
		frostTimer = frostDuration;
		showMessage("Frost Bonus");
		AudioSettings.SoundEffect.FROSTY.playWithVolume(0.5F);
	}

	/**
	 * A big bird capture sets the next big-bird spawn 1 s away when none are left, 2 s otherwise.
	 */
	public final void resetBigBirdTimer() {
		if (bigBirds.size == 0) {
			bigBirdSpawnTimer = 1.0F;
		} else {
			bigBirdSpawnTimer = 2.0F;
		}
	}

	/**
	 * A hit scores 5 times the multiplier value and always gives 5 credits, but only during play.
	 */
	public final void scoreHit(Entity target) {
		if (screen == Screen.ACTIVE) {
			addCredits(5);
			int points = (multiplier + 1) * 5;
			addScorePopup(target.x, target.y, points, 3.0F, 20.0F, Bird.darkColor);
			score += points;
			layoutHud();
		}
	}

	/**
	 * Records a pipe capture. Points come from the pipe's colour: red 25, yellow 10, green 5,
	 * glowing 100, big birds the rising bigBirdPoints, all times multiplier + 1. Example:
	 * multiplier 2 and a red pipe give 75. On the menu a catch earns bonus lives or items instead.
	 */
	public final void birdCaptured(Pipe pipe, Bird bird) {
		birdsSinceSpecial++;
		countCapture();
		multiplierProgress++;
		captureStreak++;
		// The eighth capture since the last step raises the multiplier and restarts the count.
		if (multiplierProgress == 8) {
			multiplierProgress = 0;
			multiplier++;
		}
		int points = 0;
		if (bird.diving) {
			bigBirdPoints += 50;
			points = bigBirdPoints + 0;
			applySpecial(bird);
		} else if (bird.glowing) {
			points = 100;
			applySpecial(bird);
		} else if (pipe.color == Bird.redColor) {
			points = 25;
		} else if (pipe.color == Bird.yellowColor) {
			points = 10;
		} else if (pipe.color == Bird.greenColor) {
			points = 5;
		}
		int totalPoints = points * (multiplier + 1);
		if (screen == Screen.ACTIVE) {
			scoreBird(bird, totalPoints);
		} else if (screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
			// Bonus lives need the pipe and bird colours to match, and each colour only adds to
			// lower ones: red first allows later yellow and green, a green first blocks both.
			if (roundState != RoundState.COMPLETE && pipe.color == bird.color) {
				if (pipe.color == Bird.redColor) {
					if (!bonusLivesTwo && !bonusLivesOne && !bonusLivesThree) {
						bonusLivesThree = true;
						addScorePopup(bird.x, bird.y, 3, 3.0F, 20.0F, Bird.darkColor);
						AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
					}
				} else if (pipe.color == Bird.yellowColor) {
					if (!bonusLivesOne && !bonusLivesTwo) {
						bonusLivesTwo = true;
						addScorePopup(bird.x, bird.y, 2, 3.0F, 20.0F, Bird.darkColor);
						AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
					}
				} else if (pipe.color == Bird.greenColor && !bonusLivesOne) {
					bonusLivesOne = true;
					addScorePopup(bird.x, bird.y, 1, 3.0F, 20.0F, Bird.darkColor);
					AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
				}
			} else if (bird.glowing) {
				if (bird.glowing) {
					AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
				}
				// Credits won on the menu are saved at once, as clearCreditPopups reloads them.
				if (bird.color == Bird.orangeColor) {
					addCreditPopup(worldX(creditsX + creditsLabelWidth + xMarkWidth), worldY(highBirdsY), 10,
							null, 0.0F, popupRise, Palette.yellow);
					store.deductCredits(10);
					store.persist();
				} else if (bird.color == Bird.darkColor) {
					showShortMessage("+1 Stun bomb");
					store.bombLevels.addLevels(1);
					store.persist();
				} else if (bird.color == Bird.purpleColor) {
					if (store.foresightActive) {
						addCreditPopup(worldX(creditsX + creditsLabelWidth + xMarkWidth), worldY(highBirdsY), 10,
								null, 0.0F, popupRise, Palette.yellow);
						store.deductCredits(10);
						store.persist();
					} else {
						showShortMessage("+1 Foresight");
						store.foresightLevels.addLevels(1);
						store.persist();
					}
				} else if (bird.color == Bird.blueColor) {
					showShortMessage("+1 Wind Gust");
					store.gustLevels.addLevels(1);
					store.persist();
				} else if (bird.color == Bird.whiteColor) {
					addCreditPopup(worldX(creditsX + creditsLabelWidth + xMarkWidth), worldY(highBirdsY), 25,
							null, 0.0F, popupRise, Palette.yellow);
					store.deductCredits(25);
					store.persist();
				} else if (bird.color == Bird.goldColor) {
					showShortMessage("+1 life");
					lives++;
				}
			}
		}
	}

	/**
	 * During play counts the capture, ticks the big-bird countdown from level 4 on, tracks the
	 * bird high, and starts the bonus phase when the target is met.
	 */
	private void countCapture() {
		if (screen == Screen.ACTIVE) {
			if (level > 3) {
				bigBirdCountdown--;
			}
			birdsCaptured++;
			totalBirds++;
			if (totalBirds > bestBirds) {
				if (!newBirdHigh) {
					newBirdHigh = true;
					// As with score, the first new bird high of a game gives one gust only when a
					// best value already existed.
					if (bestBirds > 0L) {
						showMessage("New BIRD HIGH!");
						AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
						store.gustLevels.addLevels(1);
					}
				}
				bestBirds = totalBirds;
			}
			// Meeting the target moves to BONUS once: every third level gets big birds, the rest
			// frost.
			if (gameMode == GameMode.LEVELS && birdsCaptured >= birdsTarget && roundState == RoundState.ACTIVE) {
				roundState = RoundState.BONUS;
				if (level % 3 == 0) {
					bigBirdBonusActive = true;
					spawnTimer = 0.0F;
					bigBirdBonusActive = true;
					bigBirdBonusCount++;
					// Bonus length is 5 s per bonus so far plus 5: the first lasts 10 s, the fifth
					// 30 s, and later ones stay at 30.
					bigBirdDuration = bigBirdBonusCount * 5 + 5;
					if (bigBirdDuration > 30) {
						bigBirdDuration = 30;
					}
					bigBirdTimer = bigBirdDuration;
					bigBirdPoints = 0;
					bigBirdSpawnTimer = 0.0F;
					if (bigBirdBonusCount > 5) {
						bigBirdInterval = 8.0F;
					} else {
						bigBirdInterval = 12.0F;
					}
					showMessage("Big Bird Bonus");
					AudioSettings.MusicTrack.BIGGIE.play(0.5F);
				} else {
					frostLevelBonus = true;
					startFrost();
				}
			}
		}
	}

	/**
	 * During play a missed bird costs a life and resets the multiplier and capture streak; the
	 * last life ends the round as a loss.
	 */
	public final void birdMissed() {
		if (screen == Screen.ACTIVE) {
			AudioSettings.SoundEffect.PASSED.playWithVolume(0.2F);
			lives--;
			multiplier = 0;
			multiplierProgress = 0;
			layoutHud();
			if (captureStreak > stats.bestCaptureStreak) {
				stats.bestCaptureStreak = captureStreak;
			}
			captureStreak = 0;
			if (lives <= 0) {
				endRound(false);
			}
		}
	}

	/**
	 * Extends the hit streak, or on a miss saves its best and clears it.
	 */
	public final void recordHit(boolean hit) {
		if (hit) {
			hitStreak++;
		} else {
			if (hitStreak > stats.bestHitStreak) {
				stats.bestHitStreak = hitStreak;
			}
			hitStreak = 0;
		}
	}

	/**
	 * Credit popups are stored in UI pixels, converted from the world position given.
	 */
	private void addCreditPopup(float x, float y, int value, String label, float delay, float rise, Color color) {
		creditPopups.add(new FloatingText(screenX(x), screenY(y), popupFont, value, label, 0.0F, rise, color));
	}

	/**
	 * Score popups rise 20 pixels; the duration sets how long they last.
	 */
	public final void addScorePopup(float x, float y, int value, float duration, float rise, Color color) {
		scorePopups.add(new FloatingText(screenX(x), screenY(y), popupFont, value, duration, 20.0F, color));
	}

	/**
	 * Only counted bursts raise shotsFired, the divisor of the accuracy bonus.
	 */
	public final void addBurst(HeatBurst burst, boolean counted) {
		effects.add(burst);
		bursts.add(burst);
		if (counted) {
			shotsFired++;
		}
	}

	/**
	 * Effects are updated, stepped and drawn each frame until they mark themselves removed.
	 */
	public final void addEffect(Entity effect) {
		effects.add(effect);
	}

	public final void addEgg(Egg egg) {
		eggs.add(egg);
	}

	/**
	 * Queued entities are drawn once, over the playfield, then dropped from the queue.
	 */
	public final void queueDraw(Entity overlay) {
		overlayQueue.add(overlay);
	}

	/**
	 * Advances the game by one fixed step of 1/60 s, whatever delta says, unless paused. Order:
	 * item state and timers, big birds, birds, pipes, eggs, effects, clouds, burst contacts,
	 * physics step, post-updates, spawning, then the current screen's own timers. Always returns
	 * true.
	 */
	public final boolean update(float delta) {
		updateFrame += 1L;
		if (screen != Screen.PAUSED && !debugPaused) {
			// Store charges are read each frame so items won mid-round show at once.
			bombCount = store.bombLevels.getLevel();
			gustCount = store.gustLevels.getLevel();
			foresightCount = store.foresightLevels.getLevel();
			extraPipesCount = store.extraPipesLevels.getLevel();
			if (activeBomb != null && activeBomb.removed) {
				activeBomb = null;
			}
			bombAvailable = bombCount > 0 || activeBomb != null;
			gustAvailable = gustCount > 0 || windFading || windActive;
			// Permanent rapid fire keeps it on; otherwise the 30 s timer runs down.
			if (store.rapidFireActive) {
				rapidFire = true;
			} else if (rapidFire) {
				rapidFireTimer -= 0.016666668F;
				if (rapidFireTimer <= 0.0F) {
					rapidFire = false;
				}
			}
			// A bomb tap shows up here one frame later; bombStunFrame is then true for this update
			// only.
			if (bombJustUsed) {
				bombJustUsed = false;
				bombStunFrame = true;
			} else if (bombStunFrame) {
				bombStunFrame = false;
			}
			indicatorCount = 0;
			if (foresightTimer > 0.0F && !store.foresightActive) {
				foresightTimer -= 0.016666668F;
			}
			// Permanent extra pipes never time out.
			if (extraPipesTimer > 0.0F && !store.extraPipesActive) {
				extraPipesTimer -= 0.016666668F;
				if (extraPipesTimer <= 0.0F) {
					for (int i = 0; i < pipes.size; i++) {
						pipes.get(i).setEnabled(false);
					}
				}
			}
			// While wind blows the blades spin up and each frame a new wind strength from -7 to
			// -13 is drawn; after 3 s it fades.
			if (windActive) {
				if (windAccel != 0.0F) {
					fanBlades.angularVelocity += windAccel;
					if (fanBlades.angularVelocity > 1000.0F) {
						windAccel = 0.0F;
						fanBlades.angularVelocity = 1000.0F;
					}
				}
				fanBlades.update(0.016666668F);
				fanBlades.stepPhysics(0.016666668F);
				windTimer -= 0.016666668F;
				if (windTimer <= 0.0F) {
					windActive = false;
					windFading = true;
					windAccel = -10.0F;
				} else {
					windSpeed = -7 - (int) (Math.random() * 7.0);
				}
			} else if (windFading) {
				fanBlades.angularVelocity += windAccel;
				if (fanBlades.angularVelocity < 0.0F) {
					fanBlades.angularVelocity = 0.0F;
					windFading = false;
				}
				fanBlades.update(0.016666668F);
				fanBlades.stepPhysics(0.016666668F);
			}
			// When frost ends during the bonus phase, spawning stops so the round can end once the
			// sky is clear.
			if (frostActive) {
				frostTimer -= 0.016666668F;
				if (frostTimer <= 0.0F) {
					frostActive = false;
					AudioSettings.SoundEffect.FROSTY.stop();
					if (gameMode == GameMode.LEVELS && roundState == RoundState.BONUS) {
						spawning = false;
					}
				}
			}
			// The big-bird bonus ending also stops spawning and resets its spawn timer.
			if (bigBirdBonusActive) {
				bigBirdTimer -= 0.016666668F;
				if (bigBirdTimer <= 0.0F) {
					bigBirdBonusActive = false;
					AudioSettings.MusicTrack.BIGGIE.pause();
					spawning = false;
					bigBirdSpawnTimer = 0.0F;
				}
			}
			// Fog keeps moving only while some piece is still right of the view's left edge.
			if (windBlowing) {
				windBlowing = false;
				for (int i = 0; i < fogs.size; i++) {
					if (fogs.get(i).maxX > worldLeft) {
						windBlowing = true;
						fogs.get(i).syncPrevious();
						fogs.get(i).stepPhysics(0.016666668F);
					}
				}
			}
			if (topVacuumTimer > 0.0F) {
				topVacuumTimer -= 0.016666668F;
				if (topVacuumTimer <= 0.0F && bottomVacuumTimer <= 0.0F) {
					AudioSettings.SoundEffect.VACUUM.stop();
				}
			}
			if (bottomVacuumTimer > 0.0F) {
				bottomVacuumTimer -= 0.016666668F;
				if (bottomVacuumTimer <= 0.0F && topVacuumTimer <= 0.0F) {
					AudioSettings.SoundEffect.VACUUM.stop();
				}
			}
			int bigIndex = 0;
			// Big birds leave the list when caught by a pipe or removed; index only advances on a
			// kept bird so none is skipped.
			while (bigIndex < bigBirds.size) {
				Seagull bigBird = bigBirds.get(bigIndex);
				if (bigBird.captor != null) {
					bigBirds.removeIndex(bigIndex);
					continue;
				}
				bigBird.update(0.016666668F, updateFrame);
				if (bigBird.removed) {
					bigBirds.removeIndex(bigIndex).markRemoved();
					continue;
				}
				if (bombStunFrame) {
					stunBird(bigBird);
				}
				// contactFrame holds the current frame number for every bird in contact this frame
				// and -1 otherwise. The pass after the burst loop turns that stamp into
				// activate or deactivate.
				if (bigBird.isStunned()) {
					bigBird.contactFrame = updateFrame;
				} else {
					bigBird.contactFrame = -1L;
					// Java groups this as (foresight running and left of the view) or right of the
					// view, so big birds past the right edge always get an arrow. The arrow side
					// then follows whether the bird is left of worldRight.
					if (foresightTimer > 0.0F && bigBird.maxX < worldLeft || bigBird.minX > worldRight) {
						if (indicatorCount == indicatorPoolSize) {
							indicators.add(new SpriteDrawer(this));
							indicatorPoolSize = indicators.size;
						}
						indicators.get(indicatorCount++).set(bigBird, bigBird.minX < worldRight ? leftArrowX : rightArrowX,
								bigBird.minX < worldRight ? leftArrow : rightArrow);
					}
				}
				// Every egg gets a chance to catch each big bird.
				for (int i = 0; i < eggs.size; i++) {
					eggs.get(i).catchBird(bigBird);
				}
				bigIndex++;
			}
			boolean birdsHeldBack = false;
			int birdIndex = 0;
			while (birdIndex < birds.size) {
				Bird bird = birds.get(birdIndex);
				if (bird.captor != null) {
					birds.removeIndex(birdIndex);
					continue;
				}
				// A vacuum takes a bird above or below the centre line before it moves; a captured
				// bird leaves the list.
				if (topVacuumTimer > 0.0F && bird.y > worldCenterY && vacuum(bird, true)) {
					birds.removeIndex(birdIndex);
					continue;
				}
				if (bottomVacuumTimer > 0.0F && bird.y < worldCenterY && vacuum(bird, false)) {
					birds.removeIndex(birdIndex);
					continue;
				}
				bird.update(0.016666668F, updateFrame);
				if (bird.removed) {
					birds.removeIndex(birdIndex).markRemoved();
					continue;
				}
				if (bombStunFrame) {
					stunBird(bird);
				}
				// Left arrows show birds still approaching, only during foresight and not in
				// frost, and only once the bird is past spawnLeft.
				if (!frostActive && foresightTimer > 0.0F && bird.maxX < worldLeft && bird.x > spawnLeft) {
					if (indicatorCount == indicatorPoolSize) {
						indicators.add(new SpriteDrawer(this));
						indicatorPoolSize = indicators.size;
					}
					indicators.get(indicatorCount++).set(bird, leftArrowX, leftArrow);
				}
				// Right arrows show birds that flew past the view but have not escaped yet.
				if (!bird.escaped && bird.minX > worldRight && bird.maxX < spawnRight) {
					if (indicatorCount == indicatorPoolSize) {
						indicators.add(new SpriteDrawer(this));
						indicatorPoolSize = indicators.size;
					}
					indicators.get(indicatorCount++).set(bird, rightArrowX, rightArrow);
				}
				// Wind saves each bird's speed once and pushes birds left, except those still left
				// of spawnLeft.
				if (windActive) {
					if (!bird.isWindProof()) {
						if (!bird.windBlown) {
							bird.windBlown = true;
							bird.savedSpeed = bird.velocity.x;
						}
						if (bird.x > spawnLeft) {
							bird.impulse.add(windSpeed, 0.0F);
						}
					}
				} else if (bird.windBlown) {
					if (bird.isStunned()) {
						bird.windBlown = false;
					} else {
						// After the wind, a bird regains 8 units of speed per frame, 16 while left
						// of spawnLeft, until it reaches its saved speed; birds still recovering
						// hold back new spawns.
						bird.velocity.x += 8.0F;
						if (bird.minX < spawnLeft) {
							bird.velocity.x += 8.0F;
						}
						if (bird.velocity.x >= bird.savedSpeed) {
							bird.velocity.x = bird.savedSpeed;
							bird.windBlown = false;
						} else {
							birdsHeldBack = true;
						}
					}
				}
				// Stunned birds always count as in contact; others start the frame with no contact
				// and get one only from a burst below.
				if (bird.isStunned()) {
					bird.contactFrame = updateFrame;
				} else {
					bird.contactFrame = -1L;
					if (bird.x < spawnLeft) {
						birdsHeldBack = true;
					}
				}
				for (int i = 0; i < eggs.size; i++) {
					eggs.get(i).catchBird(bird);
				}
				birdIndex++;
			}
			// Pipes update after the birds so captures made this frame are visible to them.
			for (int i = 0; i < pipes.size; i++) {
				pipes.get(i).update(0.016666668F, updateFrame);
			}
			int eggIndex = 0;
			while (eggIndex < eggs.size) {
				Entity egg = eggs.get(eggIndex);
				egg.update(0.016666668F, updateFrame);
				if (egg.removed) {
					eggs.removeIndex(eggIndex).markRemoved();
					continue;
				}
				eggIndex++;
			}
			int effectIndex = 0;
			while (effectIndex < effects.size) {
				Entity effect = effects.get(effectIndex);
				effect.update(0.016666668F, updateFrame);
				if (effect.removed) {
					effects.removeIndex(effectIndex);
					continue;
				}
				effectIndex++;
			}
			for (int i = 0; i < clouds.size; i++) {
				Entity cloud = clouds.get(i);
				cloud.syncPrevious();
				cloud.lastMoveFrame = updateFrame;
				cloud.postUpdate(0.016666668F, updateFrame);
				// Clouds leaving the spawn area on the right restart at its left edge.
				if (cloud.minX > cloudMaxX) {
					cloud.x = cloudMinX;
					cloud.prevX = cloud.x;
				}
			}
			int burstIndex = 0;
			while (burstIndex < bursts.size) {
				HeatBurst burst = bursts.get(burstIndex);
				if (burst.removed) {
					bursts.removeIndex(burstIndex);
					continue;
				}
				// A burst already carrying a bird does not touch other birds; eggs are checked
				// either way.
				if (burst.bird == null) {
					for (int i = 0; i < birds.size; i++) {
						Bird bird = birds.get(i);
						if (burst.overlaps(bird) && bird.isFlying()) {
							bird.contactFrame = updateFrame;
							burst.contactFrame = updateFrame;
						}
					}
					for (int i = 0; i < bigBirds.size; i++) {
						Seagull bigBird = bigBirds.get(i);
						if (burst.overlaps(bigBird) && bigBird.isFlying()) {
							bigBird.contactFrame = updateFrame;
							burst.contactFrame = updateFrame;
						}
					}
				}
				// A burst touches at most one egg per frame: the first overlapping one.
				for (int i = 0; i < eggs.size; i++) {
					Entity egg = eggs.get(i);
					if (burst.overlaps(egg)) {
						egg.contactFrame = updateFrame;
						burst.contactFrame = updateFrame;
						break;
					}
				}
				burstIndex++;
			}
			// A bird with this frame's stamp is activated, any other is deactivated, so contact
			// must be renewed every frame.
			for (int i = 0; i < birds.size; i++) {
				if (birds.get(i).contactFrame == updateFrame) {
					birds.get(i).activate();
				} else {
					birds.get(i).deactivate();
				}
			}
			for (int i = 0; i < eggs.size; i++) {
				Egg egg = eggs.get(i);
				if (egg.contactFrame != updateFrame) {
					// An egg a burst did not touch checks pipes until touchPipe returns true; it
					// is deactivated only if its stamp is still old afterwards.
					for (int j = 0; j < pipes.size && !egg.touchPipe(pipes.get(j)); j++) {}
					if (egg.contactFrame != updateFrame) {
						egg.deactivate();
					}
				} else {
					egg.activate();
				}
			}
			for (int i = 0; i < bigBirds.size; i++) {
				if (bigBirds.get(i).contactFrame == updateFrame) {
					bigBirds.get(i).activate();
				} else {
					bigBirds.get(i).deactivate();
				}
			}
			// The world steps once per update with 6 velocity and 6 position iterations;
			// postUpdate then reads the new positions.
			world.step(0.016666668F, 6, 6);
			for (int i = 0; i < birds.size; i++) {
				birds.get(i).postUpdate(0.016666668F, updateFrame);
			}
			for (int i = 0; i < bigBirds.size; i++) {
				bigBirds.get(i).postUpdate(0.016666668F, updateFrame);
			}
			for (int i = 0; i < eggs.size; i++) {
				eggs.get(i).postUpdate(0.016666668F, updateFrame);
			}
			for (int i = 0; i < effects.size; i++) {
				effects.get(i).postUpdate(0.016666668F, updateFrame);
			}
			if (spawning) {
				// During the big-bird bonus only big birds spawn, at most two at once, every
				// bigBirdInterval seconds; the first comes on the next frame.
				if (bigBirdBonusActive) {
					bigBirdSpawnTimer -= 0.016666668F;
					if (bigBirdSpawnTimer < 0.0F) {
						if (bigBirds.size < 2) {
							bigBirds.add(Seagull.obtainSeagull(game, this, "bird", frostActive ? worldLeft - birdSpawnOffset : spawnLeft,
									bigBirdRangeY * (float) Math.random() + bigBirdMinY, 0.04F, Bird.goldColor));
						}
						bigBirdSpawnTimer = bigBirdInterval;
					}
				} else if (frostActive || !windActive && !birdsHeldBack) {
					boolean spawnedSpecial;
					if (frostActive) {
						spawnedSpecial = false;
					} else {
						Color color = null;
						if (specialCycle == SpecialCycle.RANDOM) {
							// Random specials come every 25 birds; the white-bird countdown is
							// reduced here only outside level mode, so in levels it stays at
							// startRound's 50.
							if (birdsSinceSpecial >= 25) {
								if (gameMode != GameMode.LEVELS) {
									frostBirdCountdown -= birdsSinceSpecial;
								}
								if (frostBirdCountdown <= 0) {
									// The first white bird resets the countdown to 250, later ones
									// to 500.
									if (frostBirdCount == 0) {
										frostBirdCountdown = 250;
									} else {
										frostBirdCountdown = 500;
									}
									frostBirdCount++;
									color = Bird.whiteColor;
								} else {
									color = specialColors.get((int) (Math.random() * specialColors.size));
								}
								birdsSinceSpecial = 0;
							}
						} else if (specialCycle == SpecialCycle.ORANGE) {
							if (birdsSinceSpecial >= 10) {
								if (!anyPipeHintShown) {
									anyPipeHintShown = true;
									showMessage("Use any pipe to catch special birds");
								}
								birdsSinceSpecial = 0;
								color = Bird.orangeColor;
								specialCycle = SpecialCycle.BLUE;
							}
						} else if (specialCycle == SpecialCycle.PURPLE) {
							if (birdsSinceSpecial >= 10) {
								birdsSinceSpecial = 0;
								color = Bird.purpleColor;
								if (store.rapidFireActive) {
									specialCycle = SpecialCycle.BLUE;
								} else {
									specialCycle = SpecialCycle.ORANGE;
								}
							}
						} else if (specialCycle == SpecialCycle.BLUE) {
							if (birdsSinceSpecial >= 10) {
								birdsSinceSpecial = 0;
								color = Bird.blueColor;
								specialCycle = SpecialCycle.GOLD;
							}
						} else if (specialCycle == SpecialCycle.GOLD) {
							if (birdsSinceSpecial >= 10) {
								birdsSinceSpecial = 0;
								color = Bird.goldColor;
								specialCycle = SpecialCycle.BLACK;
							}
						} else if (specialCycle == SpecialCycle.BLACK && birdsSinceSpecial >= 10) {
							birdsSinceSpecial = 0;
							color = Bird.darkColor;
							specialCycle = SpecialCycle.RANDOM;
						}
						if (color == null) {
							spawnedSpecial = false;
						} else {
							birds.add(Bird.obtain(game, this, "bird", spawnLeft, birdRangeY * (float) Math.random() + birdMinY,
									0.04F, color));
							spawnedSpecial = true;
						}
					}
					// A special bird resets the normal timer, so the next normal bird waits a full
					// interval.
					if (spawnedSpecial) {
						spawnTimer = spawnIntervalMin + spawnIntervalRange * (float) Math.random();
					} else {
						spawnTimer -= 0.016666668F;
					}
					if (spawnTimer < 0.0F) {
						// A pending big bird replaces the normal bird when none is on screen;
						// normal birds stop at 30 on screen.
						if (!frostActive && bigBirdCountdown < 0 && bigBirds.size == 0) {
							bigBirds.add(Seagull.obtainSeagull(game, this, "bird", frostActive ? worldLeft - birdSpawnOffset : spawnLeft,
									bigBirdRangeY * (float) Math.random() + bigBirdMinY, 0.04F, Bird.goldColor));
							bigBirdCountdown = bigBirdCountdownMax;
						} else if (birds.size < 30) {
							birds.add(Bird.obtain(game, this, "bird", frostActive ? worldLeft - birdSpawnOffset : spawnLeft,
									birdRangeY * (float) Math.random() + birdMinY, 0.04F, null));
							spawnsSinceSpeedup++;
						}
						// Every 11 normal spawns in play the range shrinks by 1/60 s and the
						// minimum by 1/180 s. From 0.75 and 2.0 the range hits its 0.7 floor after
						// 78 cuts and the minimum its 0.1 floor after 117.
						if (spawnsSinceSpeedup > 10 && screen == Screen.ACTIVE) {
							spawnsSinceSpeedup = 0;
							spawnIntervalRange -= 0.016666668F;
							spawnIntervalMin -= 0.0055555557F;
							if (spawnIntervalRange < 0.7F) {
								spawnIntervalRange = 0.7F;
							}
							if (spawnIntervalMin < 0.1F) {
								spawnIntervalMin = 0.1F;
							}
						}
						if (frostActive) {
							spawnTimer = 0.1F + 0.2F * (float) Math.random();
						} else {
							spawnTimer = spawnIntervalMin + spawnIntervalRange * (float) Math.random();
						}
					}
				}
			} else if (roundState == RoundState.BONUS) {
				// The bonus phase ends the round only when both bonuses are over and no birds or
				// bursts remain.
				if (!frostActive && !bigBirdBonusActive && birds.size == 0 && bigBirds.size == 0 && bursts.size == 0) {
					endRound(true);
				}
			} else if (levelIntroTimer > 0.0F) {
				levelIntroTimer -= 0.016666668F;
				if (levelIntroTimer <= 0.0F) {
					spawning = true;
				}
			}
			if (screen == Screen.ACTIVE) {
				achievementCheckTimer -= 0.016666668F;
				if (achievementCheckTimer < 0.0F) {
					achievementCheckTimer = 1.0F;
					achievements.updateLost(null);
				}
			} else if (screen == Screen.BUY) {
				shop.update(0.016666668F);
			} else if (screen == Screen.SETTINGS) {
				settings.activeList.update(0.016666668F);
			} else if (screen == Screen.SCORES) {
				scores.activeList.update(0.016666668F);
			} else if (screen == Screen.BADGES) {
				badges.activeList.update(0.016666668F);
			} else if (screen == Screen.SHOWAD) {
				adDelay -= 0.016666668F;
				if (adDelay < 0.0F) {
					// SHOWAD leads to CONTINUE after a completed level, otherwise to the start
					// menu.
					if (roundState == RoundState.COMPLETE) {
						screen = Screen.CONTINUE;
					} else {
						screen = Screen.START_MENU;
					}
				}
			} else if (screen == Screen.ADFREE) {
				AdFreeScreen adFree = adFreeScreen;
				adFree.timer = 0.016666668F + adFree.timer;
				// The splash stages advance LOGO, STRIKES, BACK, LOAD; leaving LOGO preloads the
				// timer with the PIPES stage length so STRIKES ends sooner. The rate and share
				// screens below use the same steps.
				if (adFree.timer > adFree.phase.duration) {
					if (adFree.phase == SplashScreen.SplashStage.LOGO) {
						adFree.phase = SplashScreen.SplashStage.STRIKES;
						adFree.timer = SplashScreen.SplashStage.PIPES.duration;
						AudioSettings.SoundEffect.PIPES.play();
					} else if (adFree.phase == SplashScreen.SplashStage.STRIKES) {
						AudioSettings.SoundEffect.PIPES.play();
						adFree.phase = SplashScreen.SplashStage.BACK;
					} else if (adFree.phase == SplashScreen.SplashStage.BACK) {
						adFree.phase = SplashScreen.SplashStage.LOAD;
					}
				}
			} else if (screen == Screen.RATEIT) {
				RateItLayout rate = rateIt;
				rate.stageTime = 0.016666668F + rate.stageTime;
				if (rate.stageTime > rate.stage.duration) {
					if (rate.stage == SplashScreen.SplashStage.LOGO) {
						rate.stage = SplashScreen.SplashStage.STRIKES;
						rate.stageTime = SplashScreen.SplashStage.PIPES.duration;
						AudioSettings.SoundEffect.PIPES.play();
					} else if (rate.stage == SplashScreen.SplashStage.STRIKES) {
						AudioSettings.SoundEffect.PIPES.play();
						rate.stage = SplashScreen.SplashStage.BACK;
					} else if (rate.stage == SplashScreen.SplashStage.BACK) {
						rate.stage = SplashScreen.SplashStage.LOAD;
					}
				}
			} else if (screen == Screen.SHAREIT) {
				ResultScreen result = shareScreen;
				result.timer = 0.016666668F + result.timer;
				if (result.timer > result.phase.duration) {
					if (result.phase == SplashScreen.SplashStage.LOGO) {
						result.phase = SplashScreen.SplashStage.STRIKES;
						result.timer = SplashScreen.SplashStage.PIPES.duration;
						AudioSettings.SoundEffect.PIPES.play();
					} else if (result.phase == SplashScreen.SplashStage.STRIKES) {
						AudioSettings.SoundEffect.PIPES.play();
						result.phase = SplashScreen.SplashStage.BACK;
					} else if (result.phase == SplashScreen.SplashStage.BACK) {
						result.phase = SplashScreen.SplashStage.LOAD;
					}
				}
			}
			if (!game.paused) {
				// Popups and messages stop while the whole game is paused, though the simulation
				// above still ran.
				int popupIndex = 0;
				while (popupIndex < scorePopups.size) {
					if (!scorePopups.get(popupIndex).update(0.016666668F)) {
						scorePopups.removeIndex(popupIndex);
						continue;
					}
					popupIndex++;
				}
				if (screen == Screen.ACTIVE || screen == Screen.CONTINUE || screen == Screen.START_MENU
						|| screen == Screen.MORE_MENU) {
					int creditIndex = 0;
					// Credit popups only move on screens that show the HUD credits.
					while (creditIndex < creditPopups.size) {
						FloatingText popup = creditPopups.get(creditIndex);
						popup.update(0.016666668F);
						// A credit popup is added to the shown credit total once it rises past the
						// HUD row. The bonuses it carries were already written to the store, in
						// endRound or on the menu.
						if (popup.y > creditsRowY) {
							creditPopups.removeIndex(creditIndex);
							addCredits(popup.value);
							AudioSettings.SoundEffect.SPECIAL.playWithVolume(0.5F);
							continue;
						}
						creditIndex++;
					}
				}
				if (messageCount > 0) {
					int messageIndex = 0;
					// An expired message is moved to the end of the pool and the live count drops,
					// so live messages stay first and in order.
					while (messageIndex < messageCount) {
						TimedMessage message = messages.get(messageIndex);
						if (!message.update(0.016666668F)) {
							messageCount--;
							messages.removeIndex(messageIndex);
							messages.add(message);
							continue;
						}
						messageIndex++;
					}
				}
				if (screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
					hintTimer -= 0.016666668F;
					if (hintTimer < 0.0F) {
						// While a message shows, the next hint waits in 0.5 s steps.
						if (messageCount > 0) {
							hintTimer = 0.5F;
						} else {
							// After the tutorial chain ends, 30 s pass, then a random joke hint
							// starts a new cycle; it is followed by the chain after 34 s, or by
							// CARES after 4.25 s for SWALLOW.
							if (hint == null) {
								hint = Hint.random();
								hintTimer = 34.0F;
							} else {
								hint = hint.next();
								hintTimer = 5.0F;
							}
							if (hint == null) {
								hintTimer = 30.0F;
							} else {
								hintFlashTimer = 4.0F;
								hintBlinkTimer = 0.25F;
								hintBlinkOn = true;
								queueMessage(hint.text, 4.0F, 0.7F, Palette.blue);
								if (hint == Hint.SWALLOW) {
									queueMessage("(coconut laden)", 4.0F, 0.7F, Palette.blue);
									hintTimer = 4.25F;
								} else if (hint == Hint.POLLY) {
									queueMessage("get away from my pipes!", 4.0F, 0.7F, Palette.blue);
								} else if (hint == Hint.IN) {
									queueMessage("less than in the pipe", 4.0F, 0.7F, Palette.blue);
								} else if (hint == Hint.BUY) {
									hintTimer = 4.25F;
								}
							}
						}
					}
					if (hintFlashTimer > 0.0F) {
						hintFlashTimer -= 0.016666668F;
						hintBlinkTimer -= 0.016666668F;
						if (hintBlinkTimer < 0.0F) {
							hintBlinkTimer = 0.25F;
							hintBlinkOn = !hintBlinkOn;
						}
					}
				}
			}
			// After a sign-out request, the account state is polled every 0.5 s until it reports
			// signed out.
			if (logoutPending) {
				logoutCheckTimer -= 0.016666668F;
				if (logoutCheckTimer < 0.0F) {
					logoutCheckTimer = 0.5F;
					if (!GameServices.isSignedIn()) {
						logoutPending = false;
						signedIn = false;
						loginButton.setText("LOGIN");
					}
					return true;
				}
			}
			return true;
		}
		return true;
	}

	public final boolean isActive() {
		return screen == Screen.ACTIVE;
	}

	/**
	 * True when no big-bird bonus runs and the game is either off the play screen or in the bonus
	 * phase.
	 */
	public final boolean isIdle() {
		return !bigBirdBonusActive && (screen != Screen.ACTIVE || roundState == RoundState.BONUS);
	}

	/**
	 * True from reaching the level's target until the round ends.
	 */
	public final boolean isBonusPhase() {
		return roundState == RoundState.BONUS;
	}

	/**
	 * Diving birds go to the big-bird list and must be Seagull instances; all others go to the
	 * normal list.
	 */
	public final void addBird(Bird bird) {
		if (bird.diving) {
			bigBirds.add((Seagull) bird);
		} else {
			birds.add(bird);
		}
	}

	/**
	 * Captures the bird into the first pipe on the chosen side that has no egg, spans the bird's x
	 * and matches its colour, or any such pipe for a glowing bird; returns whether one was found.
	 */
	private boolean vacuum(Bird bird, boolean top) {
		boolean captured = false;
		int i = 0;
		while (i < pipes.size) {
			Pipe pipe = pipes.get(i);
			if (pipe.egg != null || pipe.inverted != top || pipe.minX > bird.x || pipe.maxX < bird.x
					|| pipe.color != bird.color && !bird.glowing) {
				i++;
				continue;
			}
			bird.capture();
			pipe.addCapturedBird(bird);
			AudioSettings.SoundEffect.SEAGULL.playWithVolume(0.5F);
			captured = true;
			break;
		}
		return captured;
	}

	/**
	 * A bird that enters a pipe's drain, falling or carried by a heat burst, is captured the way
	 * vacuum captures it; the pipe then flushes it to birdCaptured.
	 */
	public final void drainBird(Pipe pipe, Bird bird) {
		bird.capture();
		pipe.addCapturedBird(bird);
	}

	/**
	 * Draws the frame: backdrop with the UI camera, world layers with the world camera, then HUD
	 * and the current screen with the UI camera, and gust fog last. alpha blends previous and
	 * current positions for smooth motion between fixed steps.
	 */
	public final void render(SpriteBatch batch, float alpha) {
		GL20 gl = Gdx.gl;
		gl.glClearColor(0.627F, 0.949F, 1.0F, 0.0F);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Forces are cleared here because the world does not clear them after each step.
		world.clearForces();
		drawFrame += 1L;
		batch.setProjectionMatrix(uiCamera.combined);
		mountainsBackdrop.sprite.draw(batch);
		for (int i = 0; i < mountainList.size; i++) {
			if (i != 2) {
				mountainList.get(i).sprite.draw(batch);
			}
		}
		hills.sprite.draw(batch);
		batch.setProjectionMatrix(camera.combined);
		for (int i = 0; i < clouds.size; i++) {
			clouds.get(i).draw(batch, alpha, drawFrame);
		}
		// Paused shows only clouds, life icons and the pause panel, then returns before the
		// playfield.
		if (screen == Screen.PAUSED) {
			for (int i = 0; i < lives && i != lifeIcons.size; i++) {
				lifeIcons.get(i).draw(batch, 1.0F, drawFrame);
			}
			batch.setProjectionMatrix(uiCamera.combined);
			titleCloud.draw(batch, 0.9F);
			FontManager.drawTextWithFontAndColor(batch, titleFont, "Game Paused", pausedX + 1, titleY - 1, Palette.darkGray);
			FontManager.drawTextWithColor(batch, "Game Paused", pausedX, titleY, Palette.red);
			resumeButton.draw(batch);
			quitButton.draw(batch);
			drawHighScores(batch);
			return;
		}
		if (screen == Screen.ACTIVE) {
			if (!frostActive) {
				// Arrows fade with distance: fade = 1 - gap / offscreenWidth. With 1250 of
				// off-screen width, a bird 625 units from its arrow draws at half strength, and
				// left arrows vanish when foresight ends.
				for (int i = 0; i < indicatorCount; i++) {
					SpriteDrawer indicator = indicators.get(i);
					float fade;
					if (indicator.sprite == leftArrow) {
						if (foresightTimer <= 0.0F) {
							continue;
						}
						fade = 1.0F - (indicator.x - indicator.owner.x) / offscreenWidth;
					} else {
						fade = 1.0F - (indicator.owner.x - indicator.x) / offscreenWidth;
					}
					if (fade > 0.0F) {
						indicator.draw(batch, alpha, fade);
					}
				}
			}
			pauseButton.draw(batch);
		}
		if (screen == Screen.ACTIVE || screen == Screen.CONTINUE || screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
			boolean playing = screen == Screen.ACTIVE;
			for (int i = 0; i < pipes.size; i++) {
				pipes.get(i).draw(batch, alpha, drawFrame);
			}
			for (int i = 0; i < eggs.size; i++) {
				eggs.get(i).draw(batch, alpha, drawFrame);
			}
			// Each item button is drawn as bottom layer, icon, top layer: active while in use,
			// disabled when neither a charge nor enough credits is available, enabled otherwise.
			if (playing) {
				if (activeBomb != null) {
					activeBottom.setPosition(bomb.x - enabledBottom.getOriginX() + 3.0F, bomb.y - enabledBottom.getOriginY() - 2.0F);
					activeBottom.draw(batch);
				} else if (!bombAvailable && credits < 100) {
					disabledBottom.setPosition(bomb.x - enabledBottom.getOriginX() + 3.0F, bomb.y - enabledBottom.getOriginY() - 2.0F);
					disabledBottom.draw(batch);
				} else {
					enabledBottom.setPosition(bomb.x - enabledBottom.getOriginX() + 3.0F, bomb.y - enabledBottom.getOriginY() - 2.0F);
					enabledBottom.draw(batch);
				}
				bomb.draw(batch, alpha, drawFrame);
				if (activeBomb != null) {
					enabledTop.setPosition(bomb.x - enabledTop.getOriginX() + 3.0F, bomb.y - enabledTop.getOriginY() - 2.0F);
					enabledTop.draw(batch);
				} else if (!bombAvailable && credits < 100) {
					disabledTop.setPosition(bomb.x - enabledTop.getOriginX(), bomb.y - enabledTop.getOriginY());
					disabledTop.draw(batch);
				} else {
					enabledTop.setPosition(bomb.x - enabledBottom.getOriginX(), bomb.y - enabledBottom.getOriginY());
					enabledTop.draw(batch);
				}
				if (windBlowing) {
					activeBottom.setPosition(fanCage.x - enabledBottom.getOriginX() + 3.0F,
							fanCage.y - enabledBottom.getOriginY() - 2.0F);
					activeBottom.draw(batch);
				} else if (!gustAvailable && credits < 50) {
					disabledBottom.setPosition(fanCage.x - enabledBottom.getOriginX() + 3.0F,
							fanCage.y - enabledBottom.getOriginY() - 2.0F);
					disabledBottom.draw(batch);
				} else {
					enabledBottom.setPosition(fanCage.x - enabledBottom.getOriginX() + 3.0F,
							fanCage.y - enabledBottom.getOriginY() - 2.0F);
					enabledBottom.draw(batch);
				}
				fanBlades.draw(batch, alpha, drawFrame);
				fanCage.draw(batch, alpha, drawFrame);
				if (windBlowing) {
					enabledTop.setPosition(fanCage.x - enabledTop.getOriginX() + 3.0F, fanCage.y - enabledTop.getOriginY() - 2.0F);
					enabledTop.draw(batch);
				} else if (!gustAvailable && credits < 50) {
					disabledTop.setPosition(fanCage.x - enabledTop.getOriginX(), fanCage.y - enabledTop.getOriginY());
					disabledTop.draw(batch);
				} else {
					enabledTop.setPosition(fanCage.x - enabledTop.getOriginX(), fanCage.y - enabledTop.getOriginY());
					enabledTop.draw(batch);
				}
				if (foresightTimer > 0.0F) {
					activeBottom.setPosition(binoculars.x - enabledTop.getOriginX(), binoculars.y - enabledTop.getOriginY());
					activeBottom.draw(batch);
				} else if (foresightCount <= 0 && credits < 25) {
					disabledBottom.setPosition(binoculars.x - enabledTop.getOriginX(), binoculars.y - enabledTop.getOriginY());
					disabledBottom.draw(batch);
				} else {
					enabledBottom.setPosition(binoculars.x - enabledTop.getOriginX(), binoculars.y - enabledTop.getOriginY());
					enabledBottom.draw(batch);
				}
				binoculars.draw(batch, alpha, drawFrame);
				if (foresightTimer > 0.0F) {
					enabledTop.setPosition(binoculars.x - enabledTop.getOriginX() + 3.0F,
							binoculars.y - enabledTop.getOriginY() - 2.0F);
					enabledTop.draw(batch);
				} else if (foresightCount <= 0 && credits < 25) {
					disabledTop.setPosition(binoculars.x - enabledTop.getOriginX(), binoculars.y - enabledTop.getOriginY());
					disabledTop.draw(batch);
				} else {
					enabledTop.setPosition(binoculars.x - enabledTop.getOriginX(), binoculars.y - enabledTop.getOriginY());
					enabledTop.draw(batch);
				}
				if (extraPipesTimer > 0.0F) {
					activeBottom.setPosition(extraPipes.x - enabledTop.getOriginX(), extraPipes.y - enabledTop.getOriginY());
					activeBottom.draw(batch);
				} else if (extraPipesCount <= 0 && credits < 75) {
					disabledBottom.setPosition(extraPipes.x - enabledTop.getOriginX(), extraPipes.y - enabledTop.getOriginY());
					disabledBottom.draw(batch);
				} else {
					enabledBottom.setPosition(extraPipes.x - enabledTop.getOriginX(), extraPipes.y - enabledTop.getOriginY());
					enabledBottom.draw(batch);
				}
				extraPipes.draw(batch, alpha, drawFrame);
				if (extraPipesTimer > 0.0F) {
					enabledTop.setPosition(extraPipes.x - enabledTop.getOriginX() + 3.0F,
							extraPipes.y - enabledTop.getOriginY() - 2.0F);
					enabledTop.draw(batch);
				} else if (extraPipesCount <= 0 && credits < 75) {
					disabledTop.setPosition(extraPipes.x - enabledTop.getOriginX(), extraPipes.y - enabledTop.getOriginY());
					disabledTop.draw(batch);
				} else {
					enabledTop.setPosition(extraPipes.x - enabledTop.getOriginX(), extraPipes.y - enabledTop.getOriginY());
					enabledTop.draw(batch);
				}
			} else {
				fanBlades.draw(batch, alpha, drawFrame);
				fanCage.draw(batch, alpha, drawFrame);
				bomb.draw(batch, alpha, drawFrame);
				binoculars.draw(batch, alpha, drawFrame);
				extraPipes.draw(batch, alpha, drawFrame);
				// the menu hints flash the item they talk about
				if ((screen == Screen.START_MENU || screen == Screen.MORE_MENU) && hintFlashTimer > 0.0F && hintBlinkOn) {
					if (hint == Hint.FORESIGHT || hint == Hint.USE) {
						enabledTop.setPosition(binoculars.x - enabledBottom.getOriginX() + 3.0F,
								binoculars.y - enabledBottom.getOriginY() - 2.0F);
						enabledTop.draw(batch);
					}
					if (hint == Hint.GUSTS || hint == Hint.USE) {
						enabledTop.setPosition(fanCage.x - enabledBottom.getOriginX() + 3.0F,
								fanCage.y - enabledBottom.getOriginY() - 2.0F);
						enabledTop.draw(batch);
					}
					if (hint == Hint.BOMBS || hint == Hint.USE) {
						enabledTop.setPosition(bomb.x - enabledBottom.getOriginX() + 3.0F,
								bomb.y - enabledBottom.getOriginY() - 2.0F);
						enabledTop.draw(batch);
					}
					if (hint == Hint.PIPES || hint == Hint.USE) {
						enabledTop.setPosition(extraPipes.x - enabledBottom.getOriginX() + 3.0F,
								extraPipes.y - enabledBottom.getOriginY() - 2.0F);
						enabledTop.draw(batch);
					}
				}
			}
		}
		if (screen == Screen.ACTIVE || screen == Screen.CONTINUE || screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
			// Birds, captured birds and effects draw after pipes and items so they appear in
			// front.
			for (int i = 0; i < bigBirds.size; i++) {
				bigBirds.get(i).draw(batch, alpha, drawFrame);
			}
			for (int i = 0; i < birds.size; i++) {
				birds.get(i).draw(batch, alpha, drawFrame);
			}
			for (int i = 0; i < pipes.size; i++) {
				pipes.get(i).drawCapturedBirds(batch, alpha, drawFrame);
			}
			for (int i = 0; i < effects.size; i++) {
				effects.get(i).draw(batch, alpha, drawFrame);
			}
		}
		// Queued overlays are drawn newest first and emptied each frame.
		while (overlayQueue.size > 0) {
			overlayQueue.removeIndex(overlayQueue.size - 1).draw(batch, alpha, drawFrame);
		}
		if (lives > 0 && (screen == Screen.ACTIVE || screen == Screen.CONTINUE)) {
			for (int i = 0; i < lives && i != lifeIcons.size; i++) {
				lifeIcons.get(i).draw(batch, 1.0F, drawFrame);
			}
		}
		batch.setProjectionMatrix(uiCamera.combined);
		if (screen == Screen.ACTIVE) {
			drawHud(batch);
			// A price is shown under an item only while the store holds none of it, since a held
			// charge is used before credits.
			if (bombCount == 0) {
				FontManager.drawTextWithColor(batch, bombPrice, bombPriceX + 1, bombPriceY - 1, Palette.shadow);
				if (extraPipesCount == 0) {
					FontManager.drawText(batch, extraPipesPrice, extraPipesPriceX + 1, extraPipesPriceY - 1);
					FontManager.drawTextWithColor(batch, extraPipesPrice, extraPipesPriceX, extraPipesPriceY, Palette.blue);
					FontManager.drawText(batch, bombPrice, bombPriceX, bombPriceY);
				} else {
					FontManager.drawTextWithColor(batch, bombPrice, bombPriceX, bombPriceY, Palette.blue);
				}
			} else if (extraPipesCount == 0) {
				FontManager.drawTextWithColor(batch, extraPipesPrice, extraPipesPriceX + 1, extraPipesPriceY - 1, Palette.shadow);
				FontManager.drawTextWithColor(batch, extraPipesPrice, extraPipesPriceX, extraPipesPriceY, Palette.blue);
			} else if (gustCount == 0 || foresightCount == 0) {
				FontManager.setColor(Palette.blue);
			}
			if (gustCount == 0) {
				FontManager.drawText(batch, gustPrice, gustPriceX, gustPriceY);
			}
			if (foresightCount == 0) {
				FontManager.drawText(batch, foresightPrice, foresightPriceX, foresightPriceY);
			}
		} else if (screen == Screen.BUY) {
			shop.draw(batch, alpha);
		} else if (screen == Screen.SETTINGS) {
			SettingsMenu menu = settings;
			// Sprites drawn so far are flushed before the scissor is pushed so only the list is
			// clipped, and flushed again before it is popped.
			batch.flush();
			ScissorStack.calculateScissors(menu.screen.uiCamera, 0.0F, 0.0F, menu.screen.viewWidth, menu.screen.viewHeight,
					batch.getTransformMatrix(), menu.listBounds, menu.scissors);
			boolean clipped = ScissorStack.pushScissors(menu.scissors);
			// The list scroll is blended between its last two positions by alpha.
			float scroll = menu.activeList.getPosition() * alpha + menu.activeList.getPrevPosition() * (1.0F - alpha);
			int rowY = (int) (menu.listTop - scroll);
			int rowX = menu.screen.centerX - menu.maxItemWidth / 2;
			for (int i = 0; i < menu.rows.size; i++) {
				menu.rows.get(i).draw(batch, rowX, rowY, menu.maxItemWidth);
				rowY -= menu.rowSpacing;
			}
			if (!menu.hideDividers) {
				int dividerY = (int) (menu.listTop - scroll) - menu.rowSpacing;
				for (int i = 1; i < menu.rows.size; i++) {
					if (i < menu.rows.size) {
						menu.separatorLine.setY(dividerY);
						menu.separatorShadow.setY(dividerY - menu.shadowOffset);
						menu.separatorShadow.draw(batch);
						menu.separatorLine.draw(batch);
					}
					dividerY -= menu.rowSpacing;
				}
			}
			batch.flush();
			if (clipped) {
				ScissorStack.popScissors();
			}
			if (menu.activeList.isBelowLimit()) {
				menu.leftArrow.draw(batch, 0.6F);
			}
			if (menu.activeList.isAboveLimit()) {
				menu.rightArrow.draw(batch, 0.6F);
			}
			menu.cloudSprite.setPosition(menu.screen.centerX - menu.cloudSprite.getWidth() * 0.35F, menu.listTop);
			menu.cloudSprite.setScale(0.7F, (menu.screen.viewTop - menu.listTop) / menu.cloudSprite.getHeight());
			menu.cloudSprite.draw(batch, 0.75F);
			FontManager.setFont(menu.titleFont, Palette.black);
			FontManager.drawText(batch, menu.title, menu.screen.centerX + 1, menu.titleY - 1, true, false);
			FontManager.setColor(Palette.lime);
			FontManager.drawText(batch, menu.title, menu.screen.centerX, menu.titleY, true, false);
			menu.separatorLine.setY(menu.listTop);
			menu.separatorShadow.setY(menu.listTop - menu.shadowOffset);
			menu.separatorShadow.draw(batch);
			menu.separatorLine.draw(batch);
			menu.separatorLine.setY(menu.listBottom);
			menu.separatorShadow.setY(menu.listBottom - menu.shadowOffset);
			menu.separatorShadow.draw(batch);
			menu.separatorLine.draw(batch);
			menu.backButton.draw(batch);
		} else if (screen == Screen.SCORES) {
			StatsMenu menu = scores;
			batch.flush();
			ScissorStack.calculateScissors(menu.screen.uiCamera, 0.0F, 0.0F, menu.screen.viewWidth, menu.screen.viewHeight,
					batch.getTransformMatrix(), menu.listBounds, menu.scissors);
			boolean clipped = ScissorStack.pushScissors(menu.scissors);
			float scroll = menu.activeList.getPosition() * alpha + menu.activeList.getPrevPosition() * (1.0F - alpha);
			int rowY = (int) (menu.listTop - scroll);
			int rowX = menu.screen.centerX - menu.maxItemWidth / 2;
			Sprite icon = menu.screen.scoresIcon;
			float iconX = icon.getX();
			float iconY = icon.getY();
			for (int i = 0; i < menu.rows.size; i++) {
				TextButton row = menu.rows.get(i);
				row.draw(batch, rowX, rowY, menu.maxItemWidth);
				// Signed-in Android players see the service icon beside each leaderboard row; the
				// icon's menu position is restored afterwards.
				if (menu.screen.isAndroid && menu.screen.signedIn && row instanceof ScoreBoard) {
					icon.setPosition(rowX - icon.getWidth() * menu.game.uiScale,
							rowY - (menu.maxItemHeight + icon.getHeight() * menu.game.uiScale) * 0.5F);
					icon.draw(batch);
				}
				rowY -= menu.rowSpacing;
			}
			icon.setPosition(iconX, iconY);
			if (!menu.hideDividers) {
				int dividerY = (int) (menu.listTop - scroll) - menu.rowSpacing;
				for (int i = 1; i < menu.rows.size; i++) {
					if (i < menu.rows.size) {
						menu.separatorLine.setY(dividerY);
						menu.separatorShadow.setY(dividerY - menu.shadowOffset);
						menu.separatorShadow.draw(batch);
						menu.separatorLine.draw(batch);
					}
					dividerY -= menu.rowSpacing;
				}
			}
			batch.flush();
			if (clipped) {
				ScissorStack.popScissors();
			}
			if (menu.activeList.isBelowLimit()) {
				menu.leftArrow.draw(batch, 0.6F);
			}
			if (menu.activeList.isAboveLimit()) {
				menu.rightArrow.draw(batch, 0.6F);
			}
			menu.cloudSprite.setPosition(menu.screen.centerX - menu.cloudSprite.getWidth() * 0.35F, menu.listTop);
			menu.cloudSprite.setScale(0.7F, (menu.screen.viewTop - menu.listTop) / menu.cloudSprite.getHeight());
			menu.cloudSprite.draw(batch, 0.75F);
			FontManager.setFont(menu.titleFont, Palette.black);
			FontManager.drawText(batch, menu.title, menu.screen.centerX + 1, menu.titleY - 1, true, false);
			FontManager.setColor(Palette.lime);
			FontManager.drawText(batch, menu.title, menu.screen.centerX, menu.titleY, true, false);
			menu.separatorLine.setY(menu.listTop);
			menu.separatorShadow.setY(menu.listTop - menu.shadowOffset);
			menu.separatorShadow.draw(batch);
			menu.separatorLine.draw(batch);
			menu.separatorLine.setY(menu.listBottom);
			menu.separatorShadow.setY(menu.listBottom - menu.shadowOffset);
			menu.separatorShadow.draw(batch);
			menu.separatorLine.draw(batch);
			menu.backButton.draw(batch);
		} else if (screen == Screen.BADGES) {
			BadgeMenu menu = badges;
			batch.flush();
			ScissorStack.calculateScissors(menu.screen.uiCamera, 0.0F, 0.0F, menu.screen.viewWidth, menu.screen.viewHeight,
					batch.getTransformMatrix(), menu.listArea, menu.scissors);
			boolean clipped = ScissorStack.pushScissors(menu.scissors);
			float scroll = menu.activeList.getPosition() * alpha + menu.activeList.getPrevPosition() * (1.0F - alpha);
			int rowY = (int) (menu.listTop - scroll);
			int rowX = menu.screen.centerX - menu.maxBadgeWidth / 2;
			for (int i = 0; i < menu.rows.size; i++) {
				menu.visibleItems.get(i).draw(batch, rowX, rowY, menu.maxBadgeWidth);
				rowY -= menu.rowHeight;
			}
			int dividerY = (int) (menu.listTop - scroll) - menu.rowHeight;
			for (int i = 1; i < menu.rows.size; i++) {
				if (i < menu.rows.size) {
					menu.divider.setY(dividerY);
					menu.dividerShadow.setY(dividerY - menu.shadowOffset);
					menu.dividerShadow.draw(batch);
					menu.divider.draw(batch);
				}
				dividerY -= menu.rowHeight;
			}
			batch.flush();
			if (clipped) {
				ScissorStack.popScissors();
			}
			if (menu.activeList.isBelowLimit()) {
				menu.leftArrow.draw(batch, 0.6F);
			}
			if (menu.activeList.isAboveLimit()) {
				menu.rightArrow.draw(batch, 0.6F);
			}
			menu.cloud.setPosition(menu.screen.centerX - menu.cloud.getWidth() * 0.35F, menu.listTop);
			menu.cloud.setScale(0.7F, (menu.screen.viewTop - menu.listTop) / menu.cloud.getHeight());
			menu.cloud.draw(batch, 0.75F);
			FontManager.setFont(menu.titleFont, Palette.black);
			FontManager.drawText(batch, menu.title, menu.screen.centerX + 1, menu.titleY - 1, true, false);
			FontManager.setColor(Palette.lime);
			FontManager.drawText(batch, menu.title, menu.screen.centerX, menu.titleY, true, false);
			menu.divider.setY(menu.listTop);
			menu.dividerShadow.setY(menu.listTop - menu.shadowOffset);
			menu.dividerShadow.draw(batch);
			menu.divider.draw(batch);
			menu.divider.setY(menu.listBottom);
			menu.dividerShadow.setY(menu.listBottom - menu.shadowOffset);
			menu.dividerShadow.draw(batch);
			menu.divider.draw(batch);
			menu.backButton.draw(batch);
			menu.activeButton.draw(batch);
			menu.earnedButton.draw(batch);
			// The badges icon is moved onto the earned button for this draw and then put back.
			if (menu.screen.isAndroid && menu.screen.signedIn) {
				Sprite icon = menu.screen.badgesIcon;
				float iconX = icon.getX();
				float iconY = icon.getY();
				icon.setPosition((int) (menu.earnedButton.x - icon.getWidth() * menu.game.uiScale * 0.25F),
						(int) (menu.earnedButton.y + menu.earnedButton.getScaledHeight() - icon.getHeight() * menu.game.uiScale * 0.75F));
				icon.draw(batch);
				icon.setPosition(iconX, iconY);
			}
		} else if (screen == Screen.ADFREE) {
			AdFreeScreen adFree = adFreeScreen;
			batch.setProjectionMatrix(adFree.game.uiCamera.combined);
			FontManager.setFont(adFree.font, Palette.shadow);
			FontManager.drawText(batch, "PLAY", adFree.screen.centerX + 2, adFree.titleY - 1, true, false);
			FontManager.setFont(adFree.font, Palette.blue);
			FontManager.drawText(batch, "PLAY", adFree.screen.centerX, adFree.titleY, true, false);
			// The ad-free screen builds up by stage: logo art after LOGO, the text and buy button
			// from BACK, the close button only at LOAD.
			if (adFree.phase != SplashScreen.SplashStage.LOGO) {
				if (adFree.phase != SplashScreen.SplashStage.PIPES) {
					adFree.logoCloud.draw(batch);
				}
				adFree.logoPipes.draw(batch);
				if (adFree.phase != SplashScreen.SplashStage.PIPES) {
					adFree.logoStrikes.draw(batch);
					adFree.logoBack.draw(batch);
					if (adFree.phase != SplashScreen.SplashStage.STRIKES) {
						FontManager.setFont(adFree.font, Palette.shadow);
						FontManager.drawText(batch, "WITHOUT ADS", adFree.screen.centerX + 2, adFree.subtitleY - 1, true, false);
						FontManager.setFont(adFree.font, Palette.blue);
						FontManager.drawText(batch, "WITHOUT ADS", adFree.screen.centerX, adFree.subtitleY, true, false);
						adFree.buyButton.draw(batch);
						if (adFree.phase != SplashScreen.SplashStage.BACK) {
							adFree.closeButton.draw(batch);
						}
					}
				}
			}
		} else if (screen == Screen.RATEIT) {
			RateItLayout rate = rateIt;
			batch.setProjectionMatrix(rate.game.uiCamera.combined);
			FontManager.setFont(rate.font, Palette.shadow);
			FontManager.drawText(batch, "Enjoying", rate.gameplay.centerX + 2, rate.titleY - 1, true, false);
			FontManager.setFont(rate.font, Palette.blue);
			FontManager.drawText(batch, "Enjoying", rate.gameplay.centerX, rate.titleY, true, false);
			// The rate screen reveals its parts by stage the same way; later and no show only at
			// LOAD.
			if (rate.stage != SplashScreen.SplashStage.LOGO) {
				if (rate.stage != SplashScreen.SplashStage.PIPES) {
					rate.cloudSprite.draw(batch);
				}
				rate.pipesSprite.draw(batch);
				if (rate.stage != SplashScreen.SplashStage.PIPES) {
					rate.strikeSprite.draw(batch);
					rate.backSprite.draw(batch);
					if (rate.stage != SplashScreen.SplashStage.STRIKES) {
						FontManager.setFont(rate.font, Palette.shadow);
						FontManager.drawText(batch, "Please Rate it!", rate.gameplay.centerX + 2, rate.rateY - 1, true, false);
						FontManager.setFont(rate.font, Palette.blue);
						FontManager.drawText(batch, "Please Rate it!", rate.gameplay.centerX, rate.rateY, true, false);
						rate.rateButton.draw(batch);
						if (rate.stage != SplashScreen.SplashStage.BACK) {
							rate.laterButton.draw(batch);
							rate.noButton.draw(batch);
						}
					}
				}
			}
		} else if (screen == Screen.SHAREIT) {
			shareScreen.draw(batch);
		} else if (screen == Screen.CONTINUE) {
			nextButton.draw(batch);
			quitButton.draw(batch);
			titleCloud.draw(batch, 0.9F);
			FontManager.drawTextWithFontAndColor(batch, titleFont, completeText, completeTextX + 1, titleY - 1, Palette.darkGray);
			FontManager.drawTextWithColor(batch, completeText, completeTextX, titleY, Palette.white);
			drawHighScores(batch);
		} else if (screen == Screen.SHOWAD) {
			titleCloud.draw(batch, 0.9F);
			// The result title reads GAME OVER after a loss and the level-complete text otherwise.
			if (roundState == RoundState.FAILED) {
				FontManager.drawTextWithFontAndColor(batch, titleFont, "GAME OVER", gameOverX + 1, titleY - 1, Palette.darkGray);
				FontManager.drawTextWithColor(batch, "GAME OVER", gameOverX, titleY, Palette.red);
			} else {
				FontManager.drawTextWithFontAndColor(batch, titleFont, completeText, completeTextX + 1, titleY - 1, Palette.darkGray);
				FontManager.drawTextWithColor(batch, completeText, completeTextX, titleY, Palette.white);
			}
			drawHighScores(batch);
		} else if (screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
			playButton.draw(batch);
			stuffButton.draw(batch);
			if (screen == Screen.START_MENU) {
				moreButton.draw(batch);
				if (rateButton.enabled) {
					rateButton.draw(batch);
				}
			} else if (screen == Screen.MORE_MENU) {
				settingsButton.draw(batch);
				scoresButton.draw(batch);
				badgesButton.draw(batch);
				loginButton.draw(batch);
				if (isAndroid) {
					loginIcon.draw(batch);
					if (signedIn) {
						scoresIcon.draw(batch);
						badgesIcon.draw(batch);
					}
				}
			}
			if (hintFlashTimer > 0.0F && hintBlinkOn && hint == Hint.BUY) {
				stuffButton.setHighlighted(true);
				stuffButton.draw(batch);
				stuffButton.setHighlighted(false);
			}
			// Once a game has been played the menus keep the GAME OVER title over the buttons.
			if (gamePlayed) {
				titleCloud.draw(batch, 0.9F);
				FontManager.drawTextWithFontAndColor(batch, titleFont, "GAME OVER", gameOverX + 1, titleY - 1, Palette.darkGray);
				FontManager.drawTextWithColor(batch, "GAME OVER", gameOverX, titleY, Palette.red);
			}
			if (tweetButton.enabled) {
				tweetButton.draw(batch);
			}
			if (shareButton.enabled) {
				shareButton.draw(batch);
			}
			drawHighScores(batch);
		}
		if (screen == Screen.ACTIVE) {
			// Stored charge counts are drawn in yellow with a black offset shadow over each item
			// during play.
			if (gustCount > 0) {
				int countX = (int) screenX(fanBlades.x);
				int countY = (int) screenY(fanBlades.y);
				FontManager.setFont(fontManager.countFont, Palette.black);
				FontManager.drawNumber(batch, gustCount, countX + 2, countY - 2, true, true);
				FontManager.setColor(Palette.yellow);
				FontManager.drawNumber(batch, gustCount, countX, countY, true, true);
			}
			if (bombCount > 0) {
				int countX = (int) screenX(bomb.x);
				int countY = (int) screenY(bomb.y);
				FontManager.setFont(fontManager.countFont, Palette.black);
				FontManager.drawNumber(batch, bombCount, countX + 2, countY - 2 - halfDigitHeight, true, true);
				FontManager.setColor(Palette.yellow);
				FontManager.drawNumber(batch, bombCount, countX, countY - halfDigitHeight, true, true);
			}
			if (extraPipesCount > 0) {
				int countX = (int) screenX(extraPipes.x);
				int countY = (int) screenY(extraPipes.y);
				FontManager.setFont(fontManager.countFont, Palette.black);
				FontManager.drawNumber(batch, extraPipesCount, countX + 2, countY - 1, true, true);
				FontManager.setColor(Palette.yellow);
				FontManager.drawNumber(batch, extraPipesCount, countX, countY, true, true);
			}
			if (foresightCount > 0) {
				int countX = (int) screenX(binoculars.x);
				int countY = (int) screenY(binoculars.y);
				FontManager.setFont(fontManager.countFont, Palette.black);
				FontManager.drawNumber(batch, foresightCount, countX + 1, countY - 1, true, true);
				FontManager.setColor(Palette.yellow);
				FontManager.drawNumber(batch, foresightCount, countX, countY, true, true);
			}
		}
		if (screen == Screen.ACTIVE || screen == Screen.CONTINUE || screen == Screen.START_MENU || screen == Screen.MORE_MENU) {
			for (int i = 0; i < scorePopups.size; i++) {
				scorePopups.get(i).draw(batch, alpha);
			}
			for (int i = 0; i < creditPopups.size; i++) {
				creditPopups.get(i).draw(batch, alpha);
			}
		}
		// Messages stack down from messageTopY, each 1.25 text heights below the one before.
		if (messageCount != 0) {
			int messageY = messageTopY;
			for (int i = 0; i < messageCount; i++) {
				TimedMessage message = messages.get(i);
				message.draw(batch, centerX, messageY, true, false);
				messageY = (int) (messageY - message.textHeight * 1.25F);
			}
		}
		// Fog draws last, over everything, and only the pieces inside the view.
		if (windBlowing) {
			batch.setProjectionMatrix(camera.combined);
			for (int i = 0; i < fogs.size; i++) {
				Entity fog = fogs.get(i);
				if (fog.maxX > worldLeft && fog.minX < worldRight) {
					fog.draw(batch, alpha, drawFrame);
				}
			}
		}
	}

	/**
	 * Draws the HUD and the "High" block: best score, and best birds followed by " birds", centred
	 * as one line. A shadow pass in black goes first, and values turn yellow when this game set
	 * them.
	 */
	private void drawHighScores(SpriteBatch batch) {
		drawHud(batch);
		int textCenterX = centerX;
		int bestBirdsWidth = (int) FontManager.measureLongWithFont(mediumFont, bestBirds);
		int bestBirdsLeft = textCenterX - (birdsSuffixWidth + bestBirdsWidth) / 2;
		FontManager.setFont(buttonFont, Palette.black);
		FontManager.drawText(batch, "High", textCenterX + 2, highLabelY - 1, true, true);
		FontManager.setFont(titleFont, Palette.black);
		FontManager.drawNumber(batch, bestScore, textCenterX + 2, highScoreY - 1, true, true);
		FontManager.drawLongWithFontAndColor(batch, mediumFont, bestBirds, bestBirdsLeft + 1, highBirdsY - 1, Palette.black);
		FontManager.drawText(batch, " birds", bestBirdsLeft + bestBirdsWidth + 1, highBirdsY - 1);
		FontManager.setFont(buttonFont, Palette.white);
		FontManager.drawText(batch, "High", textCenterX, highLabelY, true, true);
		if (score >= bestScore && score != 0) {
			FontManager.setFont(titleFont, Palette.yellow);
		} else {
			FontManager.setFont(titleFont, Palette.white);
		}
		FontManager.drawNumber(batch, bestScore, textCenterX, highScoreY, true, true);
		if (newBirdHigh) {
			FontManager.setFont(mediumFont, Palette.yellow);
		} else {
			FontManager.setFont(mediumFont, Palette.white);
		}
		FontManager.drawNumber(batch, bestBirds, bestBirdsLeft, highBirdsY);
		FontManager.drawText(batch, " birds", bestBirdsLeft + bestBirdsWidth, highBirdsY);
	}

	/**
	 * Draws the top HUD row. During play it shows the bonus timer, lives, credits, score,
	 * multiplier and the birds row; on menus the left label changes with the game state.
	 */
	private void drawHud(SpriteBatch batch) {
		if (screen == Screen.ACTIVE) {
			if (frostTimer > 0.0F) {
				FontManager.drawTextWithFontAndColor(batch, bonusFont, "Bonus Timer: ", bonusLabelX, bonusTimerY, Palette.blue);
				// Frost takes precedence: only one bonus timer is shown, with one decimal.
				FontManager.drawDecimal(batch, frostTimer, 10, bonusValueX, bonusTimerY);
			} else if (bigBirdTimer > 0.0F) {
				FontManager.drawTextWithFontAndColor(batch, bonusFont, "Bonus Timer: ", bonusLabelX, bonusTimerY, Palette.blue);
				FontManager.drawDecimal(batch, bigBirdTimer, 10, bonusValueX, bonusTimerY);
			}
			FontManager.drawTextWithFontAndColor(batch, hudFont, "Lives: ", livesX, viewTop, Palette.blue);
		} else if (!gamePlayed && screen != Screen.PAUSED) {
			FontManager.setFont(hudFont, Palette.blue);
		} else if (roundState == RoundState.FAILED) {
			if (gameMode == GameMode.LEVELS) {
				FontManager.drawTextWithFontAndColor(batch, hudFont, levelText, livesX, viewTop, Palette.blue);
			} else {
				FontManager.setFont(hudFont, Palette.blue);
			}
		} else {
			FontManager.drawTextWithFontAndColor(batch, hudFont, "Lives: ", livesX, viewTop, Palette.blue);
		}
		FontManager.drawTextWithFont(batch, hudFont, "Credits: ", creditsX, viewTop);
		FontManager.drawNumber(batch, credits, creditsX + creditsLabelWidth, viewTop);
		if (screen == Screen.ACTIVE || gamePlayed || screen == Screen.PAUSED) {
			if (multiplierProgress > 0) {
				multiplierDrawY = multiplierTopY;
				// One bar per capture toward the next multiplier step, stacked downward.
				for (int i = 0; i < multiplierProgress; i++) {
					batch.draw(multiplierSprite, viewRight - multiplierWidth - multiplierMargin, multiplierDrawY, 0.0F, 0.0F,
							multiplierWidth, multiplierHeight, 1.0F, 1.0F, 0.0F);
					multiplierDrawY -= multiplierHeight + multiplierGap;
				}
			}
			if (extraPipesTimer > 0.0F) {
				FontManager.drawTextWithColor(batch, "Score: ", scoreX + 1, viewTop - 1, Palette.shadow);
				FontManager.drawNumber(batch, score, scoreX + scoreLabelWidth + 1, viewTop - 1);
			}
			FontManager.drawTextWithColor(batch, "Score: ", scoreX, viewTop, Palette.blue);
			FontManager.drawNumber(batch, score, scoreX + scoreLabelWidth, viewTop);
			if (newHighScore) {
				FontManager.drawLongWithColor(batch, score, scoreX + scoreLabelWidth - 1, viewTop + 1, Palette.yellow);
			}
			// More than five lives shows a green "+" after the last icon.
			if (lives > 5 && (screen == Screen.ACTIVE || screen == Screen.PAUSED || screen == Screen.CONTINUE)) {
				FontManager.drawTextWithColor(batch, "+", extraLifeX - 1, viewTop + 1, Palette.lime);
			}
			FontManager.drawTextWithFontAndColor(batch, smallFont, "x", multiplierXMarkX, viewTop - 1, Palette.black);
			FontManager.drawNumber(batch, multiplier + 1, multiplierValueX + 2, viewTop - 1);
			FontManager.drawTextWithColor(batch, "x", multiplierXMarkX, viewTop, Palette.yellow);
			FontManager.drawNumber(batch, multiplier + 1, multiplierValueX + 2, viewTop);
			FontManager.drawTextWithFontAndColor(batch, smallFont, "Birds: ", birdsLabelX, birdsRowY, Palette.blue);
			FontManager.drawNumber(batch, birdsCaptured, birdsCountX, birdsRowY);
			if (birdsCaptured < birdsTarget) {
				FontManager.drawText(batch, "/", slashX, birdsRowY);
				FontManager.drawNumber(batch, birdsTarget, birdsTargetX, birdsRowY);
			} else {
				FontManager.drawLongWithColor(batch, birdsCaptured, birdsCountX - 1, birdsRowY + 1, Palette.yellow);
				FontManager.setColor(Palette.blue);
			}
			if (level > 1) {
				FontManager.drawText(batch, "(", openParenX, birdsRowY);
				FontManager.drawNumber(batch, totalBirds, totalBirdsX, birdsRowY);
				FontManager.drawText(batch, ")", closeParenX, birdsRowY);
			}
			if (newBirdHigh && level > 1) {
				FontManager.drawLongWithColor(batch, totalBirds, totalBirdsX - 1, birdsRowY + 1, Palette.yellow);
			}
		}
	}

	/**
	 * Blue five-second message, shown only during play.
	 */
	public final void showMessage(String text) {
		showTimedMessage(text, 5.0F, Palette.blue);
	}

	/**
	 * Messages outside play are dropped; use showShortMessage to show one on menus.
	 */
	public final void showTimedMessage(String text, float duration, Color color) {
		if (screen == Screen.ACTIVE) {
			queueMessage(text, duration, 0.4F, color);
		}
	}

	/**
	 * Reuses the first free pool slot or adds a new one, then starts it with the given text, time,
	 * scale and colour.
	 */
	private void queueMessage(String text, float duration, float scale, Color color) {
		TimedMessage message;
		if (messageCount == messages.size) {
			message = new TimedMessage(titleFont, color, scale, messageCloud);
			messages.add(message);
		} else {
			message = messages.get(messageCount);
		}
		messageCount++;
		message.show(text, duration, scale, color);
	}

	/**
	 * Large red three-second message, shown on any screen.
	 */
	public final void showShortMessage(String text) {
		TimedMessage message;
		if (messageCount == messages.size) {
			message = new TimedMessage(titleFont, Palette.red, 1.0F, messageCloud);
			messages.add(message);
		} else {
			message = messages.get(messageCount);
		}
		messageCount++;
		message.show(text, 3.0F, 1.0F, Palette.red);
	}

	/**
	 * Order of the fixed special-bird cycle; RANDOM is the final state, after which specials are
	 * picked at random.
	 */
	public enum SpecialCycle {
		PURPLE,
		ORANGE,
		BLUE,
		GOLD,
		BLACK,
		RANDOM
	}

	enum GameMode {
		CLASSIC,
		LEVELS,
		MULTIPLAYER
	}

	/**
	 * Every screen the game can show; most are full-screen menus or overlays, and only ACTIVE and
	 * PAUSED are in play.
	 */
	enum Screen {
		START_MENU,
		MORE_MENU,
		ACTIVE,
		CONTINUE,
		SHOWAD,
		BUY,
		SETTINGS,
		SCORES,
		BADGES,
		PAUSED,
		ADFREE,
		RATEIT,
		SHAREIT
	}

	/**
	 * Menu hint texts, followed as a chain by next(); random() starts a cycle on one of five joke
	 * hints.
	 */
	public enum Hint {
		TAP("Tap pipes to capture birds"),
		MATCH("Match pipe color to birds"),
		ANY("Use any pipe for glowing birds"),
		CREDITS("Capture birds for credits"),
		BUY("Use credits to get stuff"),
		USE("or use credits to activate items"),
		FORESIGHT("Show approaching birds"),
		PIPES("Get extra red pipes"),
		GUSTS("Blow birds backwards"),
		BOMBS("Stun birds"),
		PLAY("Press play to begin"),
		BIRDY("Here birdy, birdy"),
		SWALLOW("What's the airspeed of a swallow..."),
		CARES("Who cares, PIPES STRIKE BACK!"),
		POLLY("Polly wanna..."),
		BYE("Bye, bye, birdy"),
		IN("A bird in the hand is worth...");

		public String text;

		Hint(String text) {
			this.text = text;
		}

		/**
		 * The chain runs TAP, MATCH, ANY, CREDITS, BUY, USE, FORESIGHT, PIPES, BOMBS, GUSTS, PLAY,
		 * then null. The joke hints lead to TAP, and SWALLOW leads to CARES first.
		 */
		final Hint next() {
			Hint next = null;
			switch (this) {
				case TAP:
					next = MATCH;
					break;
				case MATCH:
					next = ANY;
					break;
				case ANY:
					next = CREDITS;
					break;
				case CREDITS:
					next = BUY;
					break;
				case BUY:
					next = USE;
					break;
				case USE:
					next = FORESIGHT;
					break;
				case FORESIGHT:
					next = PIPES;
					break;
				case PIPES:
					next = BOMBS;
					break;
				case GUSTS:
					next = PLAY;
					break;
				case BOMBS:
					next = GUSTS;
					break;
				case BIRDY:
				case CARES:
				case POLLY:
				case BYE:
				case IN:
					next = TAP;
					break;
				case SWALLOW:
					next = CARES;
					break;
				default:
					break;
			}
			return next;
		}

		/**
		 * Picks one of five openers with equal chance: SWALLOW, POLLY, BYE, IN or BIRDY.
		 */
		static Hint random() {
			Hint hint;
			switch ((int) (Math.random() * 5.0)) {
				case 0:
					hint = SWALLOW;
					break;
				case 1:
					hint = POLLY;
					break;
				case 2:
					hint = BYE;
					break;
				case 3:
					hint = IN;
					break;
				default:
					hint = BIRDY;
					break;
			}
			return hint;
		}
	}

	/**
	 * A round's place: ACTIVE while playing to the target, BONUS after it, then FAILED or COMPLETE
	 * from endRound; startRound returns it to ACTIVE.
	 */
	enum RoundState {
		ACTIVE,
		BONUS,
		FAILED,
		COMPLETE
	}
}
