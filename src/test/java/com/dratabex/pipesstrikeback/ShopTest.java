/*
 * Checks the shop through the GameHarness rule. Each test sets credits on store.activeCounter
 * inside game.run, opens STUFF with open and taps a row's button. It then checks the
 * PurchaseStore, the messages shown and the screen. The paid item is checked through a Mockito
 * mock that delegates to LocalServices, so the billing call can be verified while LocalServices
 * still answers unpaid until markOwned.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.dratabex.achievement.Credits;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.ResultListener;
import com.dratabex.pipesstrikeback.ShopScreen.ShopSku;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

/** The STUFF screen: packs bought for credits, paid items through billing. */
public class ShopTest {

    @Rule
    public final GameHarness game = new GameHarness();

    @Test
    public void packIsBoughtForCreditsAndRefusedWithoutEnough() throws Exception {
        PurchaseStore store = game.app.store;
        game.run(() -> {
            store.activeCounter.setLevel(99);
            store.persist();
        });
        // The hint "100" is the price, so 99 credits are one short: the tap is refused and neither
        // credits nor foresight levels change.
        Widget pack = open(ShopSku.SKU_FORESIGHT_CREDITS);
        assertEquals("100", pack.hint);
        game.tap(pack.button);
        assertTrue(game.messages().contains("Not enough credits"));
        assertEquals(99, store.getCredits());
        assertEquals(0, store.foresightLevels.getLevel());

        // One more credit makes 100, exactly the price, so the same tap now succeeds, leaving 0
        // credits and a pack of 5 foresight levels.
        game.run(() -> store.activeCounter.addLevels(1));
        game.tap(pack.button);
        assertEquals(0, store.getCredits());
        assertEquals(5, store.foresightLevels.getLevel());
        game.tap(game.play().shop.backButton);
        assertEquals(PipesGame.Screen.START_MENU, game.play().screen);
        assertEquals(0, game.play().credits);

        // After the restart the store is read again from game.app, so the bought levels and the
        // spent credits must have been kept across it.
        game.restart();
        assertEquals(5, game.app.store.foresightLevels.getLevel());
        assertEquals(0, game.app.store.getCredits());
    }

    @Test
    public void everyItemSoldForCreditsChargesThePriceItShowsAndGivesThePackItShows() throws Exception {
        PurchaseStore store = game.app.store;
        open(ShopSku.SKU_FORESIGHT_CREDITS);
        // Each credit pack maps to the counter it fills; SKU_FORESIGHT is left out, as the loop
        // checks foresightActive for it instead.
        Map<ShopSku, Credits> stock = Map.of(ShopSku.SKU_FORESIGHT_CREDITS, store.foresightLevels,
                ShopSku.SKU_GUSTS_CREDITS, store.gustLevels, ShopSku.SKU_EXTRAPIPES_CREDITS, store.extraPipesLevels,
                ShopSku.SKU_BOMBS_CREDITS, store.bombLevels);
        int sold = 0;
        for (Widget item : game.play().shop.items) {
            if (!"credits".equals(item.extraText)) {
                continue;
            }
            // Credits are set to exactly the row's price, e.g. hint "100" gives 100, so a
            // successful buy must leave 0.
            game.run(() -> store.activeCounter.setLevel(Integer.parseInt(item.hint)));
            game.tap(item.button);
            assertEquals(item.label + " for " + item.hint, 0, store.getCredits());
            if (item.listener == ShopSku.SKU_FORESIGHT) {
                assertTrue(store.foresightActive);
            } else {
                // the side label reads "   5 pack"
                int size = Integer.parseInt(item.sideLabel.trim().split(" ")[0]);
                assertEquals(item.label, size, stock.get(item.listener).getLevel());
            }
            sold++;
        }
        // Five rows carry the credits label; adding a row or dropping its label changes this
        // count.
        assertEquals(5, sold);
    }

    @Test
    public void paidItemGoesToBillingAndIsBoughtOnlyWhenPaid() throws Exception {
        LocalServices services = (LocalServices) GameServices.writeListener;
        // The mock forwards each call to services, so billing answers as LocalServices does while
        // verify can still check the call.
        ResultListener billing = mock(ResultListener.class, delegatesTo(services));
        GameServices.writeListener = billing;
        Widget premium = open(ShopSku.SKU_PREMIUM);
        game.tap(premium.button);
        verify(billing).onResult(eq(ShopSku.SKU_PREMIUM.skuId), any());
        // A step lets any answer posted to the game's thread run; an item not owned gets no
        // answer, so nothing is bought.
        game.step(1);
        assertFalse(game.app.store.active);
        assertFalse(premium.active);

        // Once the item is owned, onResult posts the sku to the sink, and the step after the tap
        // delivers it.
        services.markOwned(ShopSku.SKU_PREMIUM.skuId);
        game.tap(premium.button);
        game.step(1);
        assertTrue(game.app.store.active);
        assertTrue("marked purchased", premium.active);
        assertTrue(game.messages().contains("Purchased " + ShopSku.SKU_PREMIUM.title));
        assertEquals(0, game.app.store.getCredits());
    }

    /** Opens STUFF from the start menu; returns the row of an item. */
    private Widget open(ShopSku sku) throws Exception {
        // Taps STUFF on the start menu; rows are matched to the sku by identity of their listener,
        // and a missing row fails with the sku's name.
        game.tap(game.play().stuffButton);
        for (Widget item : game.play().shop.items) {
            if (item.listener == sku) {
                return item;
            }
        }
        throw new AssertionError(sku + " not listed");
    }
}
