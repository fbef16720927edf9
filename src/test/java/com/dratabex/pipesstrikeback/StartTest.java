/*
 * Boots through the GameHarness rule to the start menu and runs 600 steps. It checks that birds
 * have appeared and the first cloud has moved, then taps play and, one step later, expects the
 * ACTIVE screen.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dratabex.pipesstrikeback.entity.Entity;

import org.junit.Rule;
import org.junit.Test;

public class StartTest {

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void loadsToTheStartMenuWithBirdsFlyingAndCloudsDriftingAndPlayStartsALevel() throws Exception {
        assertEquals(PipesGame.Screen.START_MENU, game.play().screen);
        Entity cloud = game.play().clouds.first();
        float x = cloud.x;
        game.step(600);
        assertTrue(game.get(() -> game.play().birds.size) > 0);
        // A delta of 0 makes any change of x pass.
        assertNotEquals(x, cloud.x, 0);
        game.tap(game.play().playButton);
        game.step(1);
        assertEquals(PipesGame.Screen.ACTIVE, game.play().screen);
    }
}
