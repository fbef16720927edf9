/*
 * Takes rounds from PLAY through escapes, captures and menus to their end. It then checks what
 * PipesGame, its PurchaseStore, StatsTracker, leaderboards and achievements hold. Tests act only
 * through GameHarness taps, steps and game.run, and wait on screens with stepUntil. Several tests
 * write fields such as birdsCaptured, level or score first, so that one capture triggers a level's
 * bonus or a badge. The BIGGIE track is cleared after each test, since AudioSettings is static.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.dratabex.achievement.SpriteItem;
import com.dratabex.pipesstrikeback.Leaderboards.LeaderboardId;
import com.dratabex.pipesstrikeback.PipesGame.RoundState;
import com.dratabex.pipesstrikeback.PipesGame.Screen;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.Seagull;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** A round from PLAY to its end: lives, game over, the level's bonus, pausing, badges and saved progress. */
public class RoundTest {

    @Rule
    public final GameHarness game = new GameHarness();

    private PipesGame play;

    @Before
    public void startARound() throws Exception {
        play = game.play();
        game.tap(play.playButton);
    }

    @After
    public void tearDown() {
        AudioSettings.MusicTrack.BIGGIE.music = null;
    }

    @Test
    public void escapedBirdsCostLivesAndTheLastEndsTheGameWithBoardsAndStatsSaved() throws Exception {
        int credits = play.store.getCredits();
        // Seven captures in a row are already counted, so the next one is the eighth.
        game.run(() -> play.multiplierProgress = 7);
        // the eighth capture in a row raises the multiplier, and this capture's points with it
        capture(Bird.redColor);
        assertEquals(1, play.multiplier);
        // 50 here, against the 25 a red capture scores in the tests without a multiplier.
        assertEquals(50, play.score);
        game.run(() -> play.lives = 2);
        Bird first = escape(Bird.redColor);
        assertEquals(1, play.lives);
        // The escape costs a life and drops the multiplier back to 0.
        assertEquals(0, play.multiplier);
        // it comes round again from the left
        assertTrue(play.birds.contains(first, true));
        assertEquals(Screen.ACTIVE, play.screen);
        escape(Bird.yellowColor);
        // With the last life gone the round fails, and the game must reach START_MENU within 60
        // steps.
        assertEquals(RoundState.FAILED, play.roundState);
        stepUntil(Screen.START_MENU, 60);
        // The leaderboards, read through scoreManager, hold this game's score, its bird count and
        // the running bird total.
        assertEquals(50, board(play, LeaderboardId.HIGHSCORE));
        assertEquals(1, board(play, LeaderboardId.MOSTBIRDS));
        assertEquals(1, board(play, LeaderboardId.TOTALBIRDS));
        StatsTracker stats = play.stats;
        assertEquals(1, stats.totalRounds);
        assertEquals(1, stats.totalBirdsCaptured);
        assertEquals(1, stats.totalShots);
        assertEquals(50, stats.totalScore);
        // 3 for the red bird and 1 accuracy bonus for one capture from one shot
        assertEquals(credits + 4, play.store.getCredits());
    }

    @Test
    public void aGlowingBirdEscapesWithoutCostingALife() throws Exception {
        int lives = play.lives;
        Bird bird = escape(Bird.purpleColor);
        assertFalse(play.birds.contains(bird, true));
        assertEquals(lives, play.lives);
    }

    @Test
    public void reachingTheTargetRunsTheBonusAndNextStartsTheNextLevel() throws Exception {
        // past the level's intro, birds come
        game.step(130);
        // One short of the target, so the next capture completes the level.
        game.run(() -> play.birdsCaptured = play.birdsTarget - 1);
        capture(Bird.redColor);
        assertEquals(RoundState.BONUS, play.roundState);
        assertTrue(play.frostActive);
        // Up to 1200 steps for the bonus to run before CONTINUE shows.
        stepUntil(Screen.CONTINUE, 1200);
        assertEquals("Level: 1 Complete", play.completeText);
        game.tap(play.nextButton);
        assertEquals(Screen.ACTIVE, play.screen);
        assertEquals(2, play.level);
        assertEquals(20, play.birdsTarget);
        assertEquals(0, play.birdsCaptured);
        assertEquals(25, play.score);
        // the score goes on growing through the levels and counts once in the total at the game's end
        quit();
        assertEquals(25, play.stats.totalScore);
        // 10 captures are counted though one bird was caught. birdsCaptured was set to target
        // minus one, which makes level 1's target 10.
        assertEquals(10, play.stats.totalBirdsCaptured);
    }

    @Test
    public void quittingAtContinueKeepsTheLevelsBonusCredits() throws Exception {
        game.run(() -> play.birdsCaptured = play.birdsTarget - 1);
        capture(Bird.redColor);
        stepUntil(Screen.CONTINUE, 600);
        // the accuracy bonus is saved, its popup still on its way to the shown total
        int credits = play.store.getCredits();
        // The store is 10 ahead of the shown credits while the popup is still travelling.
        assertEquals(play.credits + 10, credits);
        game.tap(play.quitButton);
        assertEquals(credits, play.store.getCredits());
        // the level's round, its captures and its shot count once
        assertEquals(1, play.stats.totalRounds);
        assertEquals(10, play.stats.totalBirdsCaptured);
        assertEquals(1, play.stats.totalShots);
        stepUntil(Screen.START_MENU, 60);
        game.tap(play.playButton);
        // The next round shows the saved credits from the start.
        assertEquals(credits, play.credits);
    }

    @Test
    public void everyThirdLevelsBonusBringsBigBirdsInsteadOfFrost() throws Exception {
        game.step(130);
        // Level 3 with 29 of 30 captured, so this capture starts the third level's bonus.
        game.run(() -> {
            play.level = 3;
            play.birdsTarget = 30;
            play.birdsCaptured = 29;
        });
        capture(Bird.redColor);
        assertEquals(RoundState.BONUS, play.roundState);
        assertFalse(play.frostActive);
        assertTrue(play.bigBirdBonusActive);
        // 5 steps in, exactly one big bird has come.
        game.step(5);
        assertEquals(1, play.bigBirds.size);
        Seagull first = play.bigBirds.first();
        stepUntil(Screen.CONTINUE, 2400);
        // the big birds that flew off are handed out again
        assertSame(first, game.get(() -> Seagull.obtainSeagull(game.app, play, "bird", 0, 0, 0.04F, null)));
    }

    @Test
    public void aGameOverInTheBigBirdBonusStopsItsMusicAndBirdsFlyOnTheMenu() throws Exception {
        Music music = mock(Music.class);
        // playing once started
        when(music.isPlaying()).thenReturn(false, true);
        AudioSettings.MusicTrack.BIGGIE.music = music;
        game.step(130);
        // the third level, one capture from its target
        game.run(() -> {
            play.level = 3;
            // Target 1 with birdsCaptured still 0, so one capture reaches it.
            play.birdsTarget = 1;
        });
        capture(Bird.redColor);
        verify(music).play();
        quit();
        verify(music, atLeastOnce()).pause();
        // 600 steps on the menu, after which birds must still be flying there.
        game.step(600);
        assertTrue(play.birds.size > 0);
    }

    @Test
    public void pauseStopsPlayResumeGoesOnAndQuitEndsTheRound() throws Exception {
        Bird bird = game.putBird(play.pipes.get(0), Bird.redColor);
        game.tapInWorld(play.pauseButton);
        assertEquals(Screen.PAUSED, play.screen);
        // Kept for comparison: paused steps leave x unchanged, and resumed play increases it.
        float x = bird.x;
        game.step(30);
        assertEquals(x, bird.x, 0);
        game.tap(play.resumeButton);
        assertEquals(Screen.ACTIVE, play.screen);
        assertTrue(bird.x > x);
        // the platform pausing the app pauses the round, and resuming the app leaves it paused
        game.run(() -> {
            game.app.pause();
            game.app.resume();
        });
        assertEquals(Screen.PAUSED, play.screen);
        game.tap(play.quitButton);
        // Quitting from pause counts as a failed round.
        assertEquals(RoundState.FAILED, play.roundState);
        stepUntil(Screen.START_MENU, 60);
    }

    @Test
    public void aBadgeEarnedInPlayPaysItsCreditsAtTheRoundsEnd() throws Exception {
        int credits = play.store.getCredits();
        // 990 plus the red capture's 25 makes 1015.
        game.run(() -> play.score = 990);
        capture(Bird.redColor);
        SpriteItem badge = badge(play, "Rack It Up");
        assertFalse(badge.achieved);
        // badges are checked every second of play, the first time five seconds in
        game.step(250);
        assertTrue(badge.achieved);
        quit();
        // 3 for the red bird and 25 for the badge; quitting forfeits the accuracy bonus
        assertEquals(credits + 28, play.store.getCredits());
        // the shown total follows as the popup reaches it
        game.step(200);
        // By 200 steps the shown credits match the store.
        assertEquals(credits + 28, play.credits);
    }

    @Test
    public void progressComesBackAfterARestart() throws Exception {
        int credits = play.store.getCredits();
        // a round without a shot earns Bird Lover
        quit();
        game.tap(play.playButton);
        capture(Bird.redColor);
        quit();
        // Bird Lover is paid once
        assertEquals(credits + 25 + 3, play.store.getCredits());
        // A new PipesGame after the restart has to read all of the following back from saved
        // progress.
        game.restart();
        PipesGame next = game.play();
        assertEquals(credits + 28, next.store.getCredits());
        assertEquals(credits + 28, next.credits);
        // Best score and best birds come from the second round: 25 and 1.
        assertEquals(25, next.bestScore);
        assertEquals(1, next.bestBirds);
        assertEquals(2, next.stats.totalRounds);
        assertEquals(1, next.stats.totalBirdsCaptured);
        assertEquals(25, next.stats.totalScore);
        assertTrue(badge(next, "Bird Lover").achieved);
    }

    /** Captures a bird with the bottom red pipe. */
    private void capture(Color color) throws Exception {
        game.putBird(play.pipes.get(0), color);
        game.tapInWorld(play.pipes.get(0));
        game.step(60);
    }

    /** Puts a bird just past the line where birds escape and lets it fly one step. */
    private Bird escape(Color color) throws Exception {
        Bird bird = game.get(() -> {
            // 100 past spawnRight at the world's middle height.
            Bird escaping = Bird.obtain(game.app, play, "bird", play.spawnRight + 100, play.worldCenterY, 0.04F, color);
            play.addBird(escaping);
            return escaping;
        });
        game.step(1);
        return bird;
    }

    private void quit() throws Exception {
        game.tapInWorld(play.pauseButton);
        game.tap(play.quitButton);
        stepUntil(Screen.START_MENU, 60);
    }

    private void stepUntil(Screen screen, int steps) throws Exception {
        // Steps in batches of 10 and checks the screen before each batch, so with a limit of 60
        // there are at most 6 batches. If the screen is not reached by then, the assert fails.
        for (int i = 0; i < steps && play.screen != screen; i += 10) {
            game.step(10);
        }
        assertEquals(screen, play.screen);
    }

    private static long board(PipesGame play, LeaderboardId id) {
        // The board is found by the id's boardId, and its bestValue is returned.
        return play.scoreManager.findBoard(id.boardId).bestValue();
    }

    private static SpriteItem badge(PipesGame play, String name) {
        // Matches names exactly. A badge that isn't found fails the test.
        for (SpriteItem item : play.achievements.achievements) {
            if (item.name.equals(name)) {
                return item;
            }
        }
        throw new AssertionError("no badge " + name);
    }
}
