/*
 * Checks the four in-round items, gust, bomb, extra pipes and foresight, inside a real round. With
 * no stock and one credit short of the price, a tap does nothing. With one stock level and credits
 * equal to the price, the stock is spent and the credits stay. Once the effect has run out, the
 * next tap costs the full price and leaves 0. Prices are parsed from the label text the game
 * shows. Helpers start a round with given credits, wait for its first bird, and look into the
 * physics world and the on-screen indicators.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.Entity;
import com.dratabex.pipesstrikeback.entity.Pipe;

import org.junit.Rule;
import org.junit.Test;

/**
 * The four items in play. Each comes from stock first, otherwise costs the credits its label shows,
 * and is refused with neither; the tests give stock and credits as birds and rounds would.
 */
public class ItemsTest {

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void gustFromStockOrForItsPriceBlowsFlyingBirdsBack() throws Exception {
        // The price is the label's text parsed as an integer, so a label that is not a plain
        // number fails here.
        int price = Integer.parseInt(game.play().gustPrice);
        PipesGame play = play(price - 1);
        game.tapInWorld(play.fanBlades);
        assertFalse(play.windActive);
        assertEquals(price - 1, play.credits);

        Bird bird = nextBird(play);
        // Stock is taken before credits, so after this tap the credits, now equal to the price,
        // must be unchanged.
        game.run(() -> {
            play.store.gustLevels.addLevels(1);
            play.addCredits(1);
        });
        game.step(1);
        game.tapInWorld(play.fanBlades);
        assertTrue(play.windActive);
        assertEquals(0, play.store.gustLevels.getLevel());
        assertEquals(price, play.credits);
        game.step(120);
        // After two seconds the bird's velocity points left, against its flight in from the left.
        assertTrue("blown back", bird.velocity.x < 0);

        // the gust blows for 3 s
        game.step(60);
        assertFalse(play.windActive);
        // There is no stock now, so this gust takes the whole price and leaves 0 credits.
        game.tapInWorld(play.fanBlades);
        assertTrue(play.windActive);
        assertEquals(0, play.credits);
    }

    @Test
    public void bombFromStockOrForItsPriceStunsTheFlyingBirds() throws Exception {
        int price = Integer.parseInt(game.play().bombPrice);
        PipesGame play = play(price - 1);
        game.tapInWorld(play.bomb);
        assertNull(play.activeBomb);
        assertEquals(price - 1, play.credits);

        game.run(() -> {
            play.store.bombLevels.addLevels(1);
            play.addCredits(1);
        });
        game.step(1);
        game.tapInWorld(play.bomb);
        assertNotNull(play.activeBomb);
        assertEquals(0, play.store.bombLevels.getLevel());
        assertEquals(price, play.credits);

        // one bomb at a time
        game.tapInWorld(play.bomb);
        assertEquals(price, play.credits);
        // Waits up to 120 steps for the bomb to go off and clear.
        for (int i = 0; i < 120 && play.activeBomb != null; i++) {
            game.step(1);
        }
        assertNull(play.activeBomb);
        Bird bird = nextBird(play);
        game.tapInWorld(play.bomb);
        assertTrue(bird.isStunned());
        assertEquals(1, play.birdsCaptured);
        // the price went, and the stunned bird paid its credits
        assertEquals(play.creditsEarned, play.credits);
    }

    @Test
    public void aStunnedBirdFallsOutOfTheWorldAndIsUsedAgain() throws Exception {
        PipesGame play = play(0);
        game.run(() -> play.store.bombLevels.addLevels(1));
        Bird bird = nextBird(play);
        game.tapInWorld(play.bomb);
        assertTrue(inWorld(play, bird));
        // Gives the stunned bird up to ten seconds to fall out of the world and leave birds.
        for (int i = 0; i < 600 && play.birds.contains(bird, true); i++) {
            game.step(1);
        }
        assertFalse(inWorld(play, bird));
        // the next bird is this one
        assertSame(bird, game.get(() -> Bird.obtain(game.app, play, "bird", 0, 0, 0.04F, null)));
    }

    @Test
    public void extraPipesFromStockOrForTheirPriceRiseAndFireUntilTheirTimeRunsOut() throws Exception {
        int price = Integer.parseInt(game.play().extraPipesPrice);
        PipesGame play = play(price - 1);
        Array<Pipe> extra = new Array<>();
        // The two pipes that start the round disabled are the ones this item brings up.
        for (Pipe pipe : play.pipes) {
            if (pipe.disabled) {
                extra.add(pipe);
            }
        }
        assertEquals(2, extra.size);
        game.tapInWorld(play.extraPipes);
        // A refused tap leaves the timer at exactly 0, which is why the delta is 0.
        assertEquals(0, play.extraPipesTimer, 0);
        assertEquals(price - 1, play.credits);

        game.run(() -> {
            play.store.extraPipesLevels.addLevels(1);
            play.addCredits(1);
        });
        game.step(1);
        game.tapInWorld(play.extraPipes);
        assertEquals(0, play.store.extraPipesLevels.getLevel());
        assertEquals(price, play.credits);
        // One second lets the pipes rise; after that, each tap on an extra pipe must add exactly
        // one burst.
        game.step(60);
        for (Pipe pipe : extra) {
            int shots = play.bursts.size;
            game.tapInWorld(pipe);
            assertEquals(shots + 1, play.bursts.size);
        }

        // 30 s later, one step before the end
        game.run(() -> play.extraPipesTimer = 0.01F);
        game.step(1);
        // The step that used up the last 0.01 s has disabled both pipes again.
        assertTrue(extra.get(0).disabled && extra.get(1).disabled);
        game.tapInWorld(play.extraPipes);
        assertFalse(extra.get(0).disabled || extra.get(1).disabled);
        assertEquals(0, play.credits);
    }

    @Test
    public void foresightFromStockOrForItsPriceShowsBirdsComingFromTheLeft() throws Exception {
        int price = Integer.parseInt(game.play().foresightPrice);
        PipesGame play = play(price - 1);
        game.tapInWorld(play.binoculars);
        assertEquals(0, play.foresightTimer, 0);
        assertEquals(price - 1, play.credits);

        nextBird(play);
        // Before foresight, the first bird arrives with no left arrow showing.
        assertFalse(leftArrowShown(play));
        game.run(() -> {
            play.store.foresightLevels.addLevels(1);
            play.addCredits(1);
        });
        game.step(1);
        game.tapInWorld(play.binoculars);
        assertEquals(0, play.store.foresightLevels.getLevel());
        assertEquals(price, play.credits);
        assertTrue(leftArrowShown(play));

        // 30 s later, one step before the end
        game.run(() -> play.foresightTimer = 0.01F);
        game.step(1);
        assertFalse(leftArrowShown(play));
        game.tapInWorld(play.binoculars);
        assertTrue(leftArrowShown(play));
        assertEquals(0, play.credits);
    }

    /** Starts a round with this many credits and no stock. */
    private PipesGame play(int credits) throws Exception {
        // Setting the store's activeCounter before play gives the round exactly that many credits,
        // as the price checks in each test show.
        game.run(() -> game.app.store.activeCounter.setLevel(credits));
        game.tap(game.play().playButton);
        return game.play();
    }

    /** Waits for the round's first bird, which comes in from the left. */
    private Bird nextBird(PipesGame play) throws Exception {
        // Waits up to five seconds for a bird, then one more step before it is returned.
        for (int i = 0; i < 300 && play.birds.size == 0; i++) {
            game.step(1);
        }
        game.step(1);
        return play.birds.first();
    }

    /** Whether the physics world holds a body of the entity. */
    private boolean inWorld(PipesGame play, Entity entity) throws Exception {
        // Bodies are listed on the game thread; an entity is in the world when some body's user
        // data is that very object.
        return game.get(() -> {
            Array<Body> bodies = new Array<>();
            play.world.getBodies(bodies);
            for (Body body : bodies) {
                if (body.getUserData() == entity) {
                    return true;
                }
            }
            return false;
        });
    }

    private boolean leftArrowShown(PipesGame play) {
        for (int i = 0; i < play.indicatorCount; i++) {
            // The arrow is found by comparing sprites by identity, and only the first
            // indicatorCount indicators are searched.
            if (play.indicators.get(i).sprite == play.leftArrow) {
                return true;
            }
        }
        return false;
    }
}
