/*
 * Covers UpgradeManager's credit balance and the way parseStored merges stored key=value records.
 * One test spends credits, persists, and reloads into a second manager built on the same
 * GameServices singleton. The other test feeds records straight to parseStored and checks which
 * entries it takes and what its boolean answers.
 */
package com.dratabex.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratabex.GdxTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class UpgradeManagerTest {

    @ClassRule
    public static final GdxTestSupport gdx = new GdxTestSupport();

    @Before
    public void clearRecords() {
        gdx.clearLocalFiles();
    }

    @After
    public void resume() {
        // GameServices is shared by every test, so its paused flag is reset after each one,
        // whatever the test did.
        GameServices.getInstance().setPaused(false);
    }

    @Test
    public void spendingAndPersistedStockLoadBack() {
        UpgradeManager store = new UpgradeManager(GameServices.getInstance());
        // The argument is a signed change: -100 from 0 would give -100, so the balance stays 0,
        // while from 300 it gives 200.
        store.deductCredits(-100);
        assertEquals(0, store.getCredits());

        // Credits are read from activeCounter, so setting its level is how a balance is given
        // here.
        store.activeCounter.setLevel(300);
        store.deductCredits(-100);
        assertEquals(200, store.getCredits());

        store.passiveCounter.setLevel(7);
        store.setActive(true);
        store.persist();

        // A second manager on the same singleton reads the same local record that persist wrote.
        UpgradeManager fresh = new UpgradeManager(GameServices.getInstance());
        fresh.loadFromStorage();
        assertEquals(200, fresh.getCredits());
        assertEquals(7, fresh.passiveCounter.getLevel());
        assertTrue(fresh.active);
    }

    @Test
    public void mergingOnlyRaisesAndStopsAtMalformedEntry() {
        UpgradeManager store = new UpgradeManager(GameServices.getInstance());
        store.activeCounter.setLevel(200);

        // the entry before the marker is skipped; a lower level counts as a change but is not taken
        assertTrue(store.parseStored(StorageKeys.Key.UPGRADE_LEVELS.id, "0=70;um=1;1=50;0=9;"));
        assertEquals(200, store.getCredits());
        assertEquals(9, store.passiveCounter.getLevel());
        // Nothing in this record differs from the level 9 just taken, so parseStored answers
        // false.
        assertFalse(store.parseStored(StorageKeys.Key.UPGRADE_LEVELS.id, "um=1;0=9;"));

        // a '.' ends the parse; entries before it stay applied
        assertTrue(store.parseStored(StorageKeys.Key.UPGRADE_LEVELS.id, "um=1;0=12;1=2.5;0=99;"));
        // Worked through: 0=12 raises the level from 9 to 12, 1=2.5 stops the parse at '.', and
        // 0=99 is never reached.
        assertEquals(12, store.passiveCounter.getLevel());

        // so does the end of a string cut off right after '='
        assertTrue(store.parseStored(StorageKeys.Key.UPGRADE_LEVELS.id, "um=1;0=15;1="));
        assertEquals(15, store.passiveCounter.getLevel());

        // a flag turns on but never off
        store.parseStored(StorageKeys.Key.UPGRADE_ACTIVE.id, "um=1;2=1;");
        store.parseStored(StorageKeys.Key.UPGRADE_ACTIVE.id, "um=1;2=0;");
        assertTrue(store.active);
    }
}
