/*
 * Plays rounds through GameHarness to pin down what a fired pipe does. It covers bursts that
 * capture or bounce off birds by colour, glowing birds and their effects, big birds that take
 * three hits, pipes linked by a tap pattern, the limits on firing and the vacuum pattern. Birds
 * are placed with the harness or through Bird.obtain, Seagull.obtainSeagull and addBird inside
 * game.get. Frames are then stepped and PipesGame's public counters read. The step counts are
 * sized to the game's timings, so a burst reaches its bird or a pipe cools before the asserts.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.Egg;
import com.dratabex.pipesstrikeback.entity.Pipe;
import com.dratabex.pipesstrikeback.entity.Seagull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/** Firing pipes during a round: captures, specials, linked pipes and the rules a shot obeys. */
public class PlayTest {

    @Rule
    public final GameHarness game = new GameHarness();

    private PipesGame play;
    private Pipe red;
    private Pipe yellow;
    private Pipe green;

    @Before
    public void startARound() throws Exception {
        play = game.play();
        // Indices 0 to 2 are taken as the red, yellow and green pipes, and the colour checks here
        // rely on that order.
        red = play.pipes.get(0);
        yellow = play.pipes.get(1);
        green = play.pipes.get(2);
        game.tap(play.playButton);
    }

    @Test
    public void aTapOnAPipeFiresABurstThatCapturesABirdOfItsColour() throws Exception {
        int credits = play.credits;
        Bird bird = game.putBird(red, Bird.redColor);
        game.tapInWorld(red);
        // The shot counts at the tap, before the burst reaches the bird.
        assertEquals(1, play.shotsFired);
        // 60 steps give the burst time to reach the bird and finish the capture.
        game.step(60);
        assertFalse(play.birds.contains(bird, true));
        assertEquals(1, play.birdsCaptured);
        // a red pipe's capture is worth 25 points and 3 credits
        assertEquals(25, play.score);
        assertEquals(credits + 3, play.credits);
    }

    @Test
    public void aBirdOfAnotherColourStopsTheBurstAndFliesOn() throws Exception {
        Bird bird = game.putBird(red, Bird.yellowColor);
        game.tapInWorld(red);
        game.step(10);
        // By 10 steps no burst is left, because the bird stopped it.
        assertEquals(0, play.bursts.size);
        // the body the bird got on contact, made after the burst's round one, may turn
        assertFalse(bird.body.isFixedRotation());
        game.step(50);
        assertTrue(play.birds.contains(bird, true));
        assertNull(bird.captor);
        assertEquals(0, play.birdsCaptured);
        assertEquals(0, play.score);
    }

    @Test
    public void aGlowingBirdIsCapturedByAnyPipeAndGivesItsEffect() throws Exception {
        PurchaseStore store = play.store;
        int bombs = store.bombLevels.getLevel();
        int gusts = store.gustLevels.getLevel();
        int lives = play.lives;
        // Six glowing colours, each fired at from the yellow pipe 20 steps apart. Each capture
        // must add 100 points whatever the pipe's colour, and the asserts below look for one
        // effect from each.
        Color[] specials = {Bird.orangeColor, Bird.darkColor, Bird.purpleColor, Bird.blueColor, Bird.goldColor,
                Bird.whiteColor};
        for (Color color : specials) {
            game.putBird(yellow, color);
            game.tapInWorld(yellow);
            game.step(20);
        }
        game.step(60);
        assertEquals(specials.length, play.birdsCaptured);
        assertEquals(specials.length * 100, play.score);
        assertTrue(play.rapidFire);
        assertEquals(bombs + 1, store.bombLevels.getLevel());
        assertTrue(play.foresightTimer > 0);
        assertEquals(gusts + 1, store.gustLevels.getLevel());
        assertEquals(lives + 1, play.lives);
        assertTrue(play.frostActive);
    }

    @Test
    public void aGlowingBirdFliesFasterThanTheOthers() throws Exception {
        // plain birds fly at 600 to 900 a second, glowing ones at 800 to 1300, and a little more
        // for every bird before them
        for (int i = 0; i < 10; i++) {
            // Ten birds are drawn because the speed is random. None may start under the glowing
            // birds' floor of 800.
            assertTrue(game.putBird(red, Bird.purpleColor).velocity.x >= 800);
        }
    }

    @Test
    public void aBigBirdShakesOffTwoBurstsForAHitEachAndTheThirdCapturesIt() throws Exception {
        Seagull bigBird = game.get(() -> {
            // Taken from the game's pool at x 0, 300 above the world's middle, and added so the
            // game updates it.
            Seagull obtained = Seagull.obtainSeagull(game.app, play, "bird", 0, play.worldCenterY + 300, 0.04F, Bird.goldColor);
            play.addBird(obtained);
            return obtained;
        });
        // it drops an egg in a pipe's column as it first flies over them, and an egg stops a burst;
        // fire from a column with none
        for (int i = 0; i < 120 && bigBird.x < play.pipes.get(3).x + 100; i++) {
            game.step(1);
        }
        // Column 0 is used unless an egg lies within it, then column 1, and so on.
        int column = 0;
        while (eggIn(play.pipes.get(column))) {
            column++;
        }
        Pipe pipe = play.pipes.get(column);
        int lives = play.lives;
        for (int hit = 1; hit <= 3; hit++) {
            // Before each shot the bird is put velocity.x / 6 left of the pipe and 200 above its
            // top, so the burst meets it.
            game.run(() -> bigBird.setPosition(pipe.x - bigBird.velocity.x / 6, pipe.maxY + 200));
            game.tapInWorld(pipe);
            game.step(30);
            if (hit < 3) {
                assertTrue(play.bigBirds.contains(bigBird, true));
                // Each shaken-off hit adds 5 points: 5 after the first, 10 after the second.
                assertEquals(5 * hit, play.score);
            }
        }
        game.step(60);
        assertEquals(1, play.birdsCaptured);
        // Two hits of 5 and a big-bird capture of 50.
        assertEquals(5 + 5 + 50, play.score);
        assertEquals(lives + 1, play.lives);
    }

    @Test
    public void twoPipesLinkedByTheTapPatternFireTogether() throws Exception {
        // The pattern red, red, yellow, yellow, red, yellow links the first pipe tapped to the
        // second.
        tapPattern(red, red, yellow, yellow, red, yellow);
        assertSame(red, play.connectedPipe);
        assertSame(yellow, red.linked);
        game.step(60);
        int shots = play.shotsFired;
        // Tapping the holder fires both pipes: its own burst first, then the partner's, each from
        // its own drain.
        game.tapInWorld(red);
        assertEquals(2, play.bursts.size);
        assertSame(red.drain, play.bursts.get(0).drain);
        assertSame(yellow.drain, play.bursts.get(1).drain);
        // the partner's shot is not counted against the accuracy bonus
        assertEquals(shots + 1, play.shotsFired);
        // the partner fires only with the pipe that holds the link
        game.step(60);
        game.tapInWorld(yellow);
        assertEquals(1, play.bursts.size);
    }

    @Test
    public void anotherPairReplacesTheLinkAndRepeatingAPairsPatternUnlinksIt() throws Exception {
        tapPattern(red, red, yellow, yellow, red, yellow);
        // The same pattern with green in red's place moves the link to green and clears red's.
        tapPattern(green, green, yellow, yellow, green, yellow);
        assertSame(green, play.connectedPipe);
        assertSame(yellow, green.linked);
        assertNull(red.linked);
        // Repeating the current pair's pattern clears both the link and connectedPipe.
        tapPattern(green, green, yellow, yellow, green, yellow);
        assertNull(play.connectedPipe);
        assertNull(green.linked);
    }

    @Test
    public void aPipeDoesNotFireWhileCoolingOverheatedOrLowered() throws Exception {
        game.tapInWorld(red);
        // An immediate second tap is refused, because the first shot set the cooldown.
        game.tapInWorld(red);
        assertEquals(1, play.shotsFired);
        // the fourth pipe of each row is lowered until extra pipes are bought
        game.tapInWorld(play.pipes.get(3));
        assertEquals(1, play.shotsFired);
        // steady fire heats the pipe faster than it cools; the shot that overheats still fires
        int shots = 1;
        // Fires every 20 steps until the cooldown shows, with at most 11 more shots, and each of
        // them must count.
        while (red.cooldown == 0 && shots < 12) {
            game.step(20);
            game.tapInWorld(red);
            assertEquals(++shots, play.shotsFired);
        }
        // 60 steps after overheating the pipe still refuses. After another 60 it fires again.
        game.step(60);
        game.tapInWorld(red);
        assertEquals(shots, play.shotsFired);
        game.step(60);
        game.tapInWorld(red);
        assertEquals(shots + 1, play.shotsFired);
    }

    @Test
    public void theVacuumPatternPullsBirdsOfAPipesColourIntoItsRow() throws Exception {
        // Red, yellow, red, green, yellow, green starts only the bottom vacuum.
        tapPattern(red, yellow, red, green, yellow, green);
        assertTrue(play.bottomVacuumTimer > 0);
        assertEquals(0, play.topVacuumTimer, 0);
        game.step(60);
        // Three birds start 100 left of a pipe: a yellow one at the yellow pipe 150 below the
        // middle, a green one at the red pipe at the same height, and a yellow one 150 above. Only
        // the first may be pulled in.
        Bird match = flyTowards(yellow, -150, Bird.yellowColor);
        Bird otherColour = flyTowards(red, -150, Bird.greenColor);
        Bird topRow = flyTowards(yellow, 150, Bird.yellowColor);
        game.step(10);
        assertTrue(yellow.capturedBirds.contains(match, true));
        game.step(30);
        assertEquals(1, play.birdsCaptured);
        // A single capture worth 10: the vacuumed yellow bird.
        assertEquals(10, play.score);
        assertTrue(play.birds.contains(otherColour, true));
        assertTrue(play.birds.contains(topRow, true));
    }

    private boolean eggIn(Pipe column) {
        for (Egg egg : play.eggs) {
            // An egg counts when its x lies within the column's range, ends included.
            if (egg.x >= column.minX && egg.x <= column.maxX) {
                return true;
            }
        }
        return false;
    }

    /** Puts a bird flying towards a pipe's column, above or below the middle of the world. */
    private Bird flyTowards(Pipe pipe, float fromMiddle, Color color) throws Exception {
        return game.get(() -> {
            // The bird starts 100 left of the pipe's x, with fromMiddle as its offset from
            // worldCenterY.
            Bird bird = Bird.obtain(game.app, play, "bird", pipe.x - 100, play.worldCenterY + fromMiddle, 0.04F, color);
            play.addBird(bird);
            return bird;
        });
    }

    /** Taps the pipes in turn, each once it can fire again, all within the pattern's three seconds. */
    private void tapPattern(Pipe... taps) throws Exception {
        for (Pipe pipe : taps) {
            game.tapInWorld(pipe);
            // Six taps 20 steps apart take 120 steps in all.
            game.step(20);
        }
    }
}
