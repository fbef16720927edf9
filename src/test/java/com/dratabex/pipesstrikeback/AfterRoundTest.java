/*
 * Plays whole rounds through GameHarness and checks which overlay follows a quit round, and what
 * that overlay's buttons do. Each test replaces one static GameServices hook, writeListener or
 * platform, with a Mockito mock that delegates to the hook LocalServices installed. The real
 * behaviour keeps running while the calls can still be verified. Helpers set counters on the
 * game's thread so that a round lands just on a prompt's trigger. Every overlay gets 180 steps,
 * three seconds at 60 Hz, before a button is pressed, and 20 more before the start menu is
 * expected.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.PlatformServices;
import com.dratabex.achievement.ResultListener;
import com.dratabex.pipesstrikeback.PipesGame.Screen;
import com.dratabex.pipesstrikeback.ShopScreen.ShopSku;
import com.dratabex.pipesstrikeback.entity.Bird;
import com.dratabex.pipesstrikeback.entity.LabeledButton;
import com.dratabex.pipesstrikeback.entity.Pipe;

import org.junit.Rule;
import org.junit.Test;

/**
 * The screens a lost or quit round may lead to: the ad-free offer, the rating prompt and the share
 * prompt after a record. The services are the desktop start's, watched through Mockito.
 */
public class AfterRoundTest {

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void adFreeOfferBuysThroughBillingWhichSellsNothingUnpaidAndCloseReturns() throws Exception {
        // Delegation keeps the local billing behaviour, which sells nothing unowned, while the
        // mock records the call.
        ResultListener billing = mock(ResultListener.class, delegatesTo(GameServices.writeListener));
        GameServices.writeListener = billing;
        PipesGame play = game.play();
        roundAfterManyBirds();
        assertEquals(Screen.ADFREE, play.screen);
        game.step(180);
        game.tap(play.adFreeScreen.buyButton);
        // Billing is expected to be asked for the premium id, with the game's own purchaseListener
        // as the object it answers.
        verify(billing).onResult(ShopSku.SKU_PREMIUM.skuId, play.purchaseListener);
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);
        // Local billing does not report the unowned premium id as paid, so the store's active flag
        // stays off.
        assertFalse(game.app.store.active);

        roundAfterManyBirds();
        assertEquals(Screen.ADFREE, play.screen);
        game.step(180);
        // A release without a press must leave the offer on screen; only the full tap below closes
        // it.
        releaseOnly(play.adFreeScreen.closeButton);
        game.tap(play.adFreeScreen.closeButton);
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);
        // Billing was asked only once over both rounds, so closing the offer bought nothing.
        verify(billing, times(1)).onResult(anyString(), any());
    }

    @Test
    public void adFreeBoughtWhenBillingAnswersPaidIsKeptAndNotOfferedAgain() throws Exception {
        ((LocalServices) GameServices.writeListener).markOwned(ShopSku.SKU_PREMIUM.skuId);
        PipesGame play = game.play();
        roundAfterManyBirds();
        game.step(180);
        game.tap(play.adFreeScreen.buyButton);
        game.step(1);
        assertTrue(game.app.store.active);
        assertTrue(game.messages().contains("Purchased " + ShopSku.SKU_PREMIUM.title));

        // The restart runs on the same saved records, so the active flag must load back, and the
        // round then goes to the ad screen instead of the offer.
        game.restart();
        assertTrue(game.app.store.active);
        roundAfterManyBirds();
        assertEquals(Screen.SHOWAD, game.play().screen);
    }

    @Test
    public void ratingPromptAfterARoundOpensTheRatingAndAsksNoMore() throws Exception {
        PlatformServices platform = watchPlatform();
        PipesGame play = game.play();
        // five levels completed
        game.run(() -> game.app.stats.progress = 5);
        playAndQuit();
        assertEquals(Screen.RATEIT, play.screen);
        game.step(180);
        game.tap(play.rateIt.rateButton);
        verify(platform).openRating();
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);

        playAndQuit();
        // Once the rating is opened the prompt is not shown again, and the start menu's RATE
        // button is disabled.
        assertEquals(Screen.SHOWAD, play.screen);
        assertFalse(play.rateButton.enabled);
    }

    @Test
    public void ratingLaterAsksAgainADayLaterAndNoStopsAsking() throws Exception {
        PlatformServices platform = watchPlatform();
        PipesGame play = game.play();
        StatsTracker stats = game.app.stats;
        game.run(() -> stats.progress = 5);
        playAndQuit();
        game.step(180);
        releaseOnly(play.rateIt.laterButton);
        game.tap(play.rateIt.laterButton);
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);

        // ten levels later, the same day
        game.run(() -> stats.progress = 15);
        playAndQuit();
        // The prompt waits out its day even ten levels on, but the start menu offers RATE in the
        // meantime.
        assertEquals(Screen.SHOWAD, play.screen);
        game.step(20);
        assertTrue("RATE offered on the start menu", play.rateButton.enabled);

        // a day later
        game.run(() -> stats.nextAllowedTime = System.currentTimeMillis());
        playAndQuit();
        assertEquals(Screen.RATEIT, play.screen);
        game.step(180);
        releaseOnly(play.rateIt.noButton);
        game.tap(play.rateIt.noButton);
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);
        // After a no, even fifty levels on, neither the prompt nor the RATE button comes back, and
        // the rating was never opened.
        game.run(() -> stats.progress = 50);
        playAndQuit();
        assertEquals(Screen.SHOWAD, play.screen);
        assertFalse(play.rateButton.enabled);
        verify(platform, never()).openRating();
    }

    @Test
    public void sharePromptAfterARecordSharesItAndSoDoesTheMenu() throws Exception {
        PlatformServices platform = watchPlatform();
        PipesGame play = game.play();
        recordRound(1);
        assertEquals(Screen.SHAREIT, play.screen);
        game.step(180);
        game.tap(play.shareScreen.shareButton);
        // The second argument is the one bird recordRound was asked to wait for.
        verify(platform).share(100, 1, "New High Score!  ");
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);

        // The start menu's share button sends the same record again, which makes two calls.
        game.tap(play.shareButton);
        verify(platform, times(2)).share(100, 1, "New High Score!  ");
    }

    @Test
    public void sharePromptTweetsOrIsSkipped() throws Exception {
        PlatformServices platform = watchPlatform();
        PipesGame play = game.play();
        recordRound(1);
        game.step(180);
        game.tap(play.shareScreen.tweetButton);
        verify(platform).tweet(100, 1, "New High Score!  ");
        game.step(20);

        // A second record round brings the prompt back because recordRound sets the prompt count
        // again.
        recordRound(2);
        assertEquals(Screen.SHAREIT, play.screen);
        game.step(180);
        releaseOnly(play.shareScreen.skipButton);
        game.tap(play.shareScreen.skipButton);
        game.step(20);
        assertEquals(Screen.START_MENU, play.screen);
        verify(platform, never()).share(anyInt(), anyInt(), anyString());
        verify(platform, times(1)).tweet(anyInt(), anyInt(), anyString());
    }

    @Test
    public void sharingAfterALaterLevelCarriesTheWholeGamesBirds() throws Exception {
        PlatformServices platform = watchPlatform();
        PipesGame play = game.play();
        game.tap(play.playButton);
        // the first level one capture from its target
        game.run(() -> play.birdsTarget = 1);
        capture();
        // Waits up to 1200 steps, twenty seconds, checking every ten steps for the level-complete
        // overlay.
        for (int i = 0; i < 1200 && play.screen != Screen.CONTINUE; i += 10) {
            game.step(10);
        }
        assertEquals(Screen.CONTINUE, play.screen);
        game.tap(play.nextButton);
        capture();
        // Set on the second level, so that the quit after it is the fifth record game and shows
        // the share prompt.
        game.run(() -> play.sharePromptCount = 4);
        quit();
        assertEquals(Screen.SHAREIT, play.screen);
        game.step(180);
        game.tap(play.shareScreen.shareButton);
        // one bird in this level, two in the game
        verify(platform).share(play.score, 2, "New High Score!  ");
        game.step(20);
        game.tap(play.shareButton);
        // The menu's share and tweet buttons carry the same two-bird total as the prompt did.
        game.tap(play.tweetButton);
        verify(platform, times(2)).share(play.score, 2, "New High Score!  ");
        verify(platform).tweet(play.score, 2, "New High Score!  ");
    }

    /**
     * Replaces the static platform hook with a delegating mock for the rest of the test, so
     * prompts behave as usual while their calls are counted.
     */
    private PlatformServices watchPlatform() {
        PlatformServices platform = mock(PlatformServices.class, delegatesTo(GameServices.platform));
        GameServices.platform = platform;
        return platform;
    }

    /**
     * Lifts a touch over an overlay's button without pressing it first, as a touch begun in play
     * would: the overlay stays.
     */
    private void releaseOnly(LabeledButton button) throws Exception {
        // The overlay showing before the release is remembered, so the check after one step can
        // tell whether it stayed.
        Screen overlay = game.play().screen;
        game.touch(button.x, button.y, false);
        game.step(1);
        assertEquals(overlay, game.play().screen);
    }

    /** Captures a bird with the bottom red pipe. */
    private void capture() throws Exception {
        // Pipe 0 is the one placed by the game first. putBird sets the red bird where a shot fired
        // now meets it, and 60 steps let the capture finish.
        Pipe red = game.play().pipes.get(0);
        game.putBird(red, Bird.redColor);
        game.tapInWorld(red);
        game.step(60);
    }

    private void playAndQuit() throws Exception {
        game.tap(game.play().playButton);
        quit();
    }

    /**
     * The pause button is placed in world units and the quit button in UI units, which is why two
     * different tap methods are used.
     */
    private void quit() throws Exception {
        game.tapInWorld(game.play().pauseButton);
        game.tap(game.play().quitButton);
    }

    /** A round after which more than 25 birds were caught since the last ad. */
    private void roundAfterManyBirds() throws Exception {
        // 26 is one above the 25 the javadoc speaks of.
        game.run(() -> game.play().gamesSinceAd = 26);
        playAndQuit();
    }

    /**
     * A round that beats the best score by stunning the first birds with a bomb, on the fifth record
     * game, which brings up the share prompt.
     */
    private void recordRound(int birds) throws Exception {
        PipesGame play = game.play();
        game.tap(play.playButton);
        game.run(() -> {
            // Four earlier prompts make this the fifth, and one stocked bomb lets the bomb be used
            // without credits.
            play.sharePromptCount = 4;
            play.store.bombLevels.addLevels(1);
        });
        game.step(1);
        // Waits up to 600 steps for the requested number of birds to be in play.
        for (int i = 0; i < 600 && play.birds.size < birds; i++) {
            game.step(1);
        }
        // The round's best score must be beaten on the step the bomb goes off; the quit that
        // follows then leads to the share prompt.
        game.tapInWorld(play.bomb);
        game.step(1);
        assertTrue(play.newHighScore);
        quit();
    }
}
