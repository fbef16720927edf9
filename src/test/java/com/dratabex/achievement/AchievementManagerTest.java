/*
 * Tests AchievementManager with badges built in code by manager(). Each badge is enabled, keyed
 * "key" plus its id and added in id order, so achievements.get(i) is the i-th id passed. Saved
 * records go to the rule's temporary folder, which is emptied before each test, and a platform
 * mock set by a test is cleared after it. The cases cover a save and load round trip, repeated and
 * unknown unlocks, how shown and unlocked follow the cap, the enabled flag and pending unlocks,
 * parsing of a stored record, and the hidden flag read from the config file.
 */
package com.dratabex.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doCallRealMethod;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dratabex.GdxTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class AchievementManagerTest {

    @ClassRule
    public static final GdxTestSupport gdx = new GdxTestSupport();

    @Before
    public void clearRecords() {
        gdx.clearLocalFiles();
    }

    @After
    public void signOut() {
        GameServices.platform = null;
    }

    @Test
    public void unlockedBadgeIsSavedAndLoadedByFreshManager() {
        AchievementManager first = manager(1001, 1002, 1003, 1004);
        // With cap 2 the first two goals are shown; after 1002 is unlocked the refresh fills its
        // place with 1003.
        first.refreshLists(2);

        first.unlockById(1002);
        first.refreshLists(2);

        SpriteItem badge = first.achievements.get(1);
        assertTrue(badge.achieved);
        assertEquals(Arrays.asList(1001, 1003), ids(first.shown));
        assertEquals(Arrays.asList(1002), ids(first.unlocked));

        AchievementManager fresh = manager(1001, 1002, 1003, 1004);
        assertTrue(fresh.loadSaved());
        fresh.refreshLists(2);
        // Equal timestamps show the unlock time itself is saved and read back, not just the
        // achieved flag.
        assertEquals(badge.timestamp, fresh.achievements.get(1).timestamp);
        assertEquals(Arrays.asList(1001, 1003), ids(fresh.shown));
        assertEquals(Arrays.asList(1002), ids(fresh.unlocked));
    }

    @Test
    public void unlockCountsOnceAndIgnoresUnknownIds() {
        PlatformServices platform = mock(PlatformServices.class);
        when(platform.isSignedIn()).thenReturn(true);
        GameServices.platform = platform;
        AchievementManager manager = manager(1001, 1002);

        manager.unlockById(1001);
        long firstTime = manager.achievements.get(0).timestamp;
        manager.unlockById(1001);
        // 4242 matches no badge and changes nothing; the repeated 1001 keeps its first timestamp
        // and reaches the platform no second time.
        manager.unlockById(4242);

        assertEquals(firstTime, manager.achievements.get(0).timestamp);
        assertFalse(manager.achievements.get(1).achieved);
        verify(platform, times(1)).unlockAchievement("key1001");
    }

    @Test
    public void listsFollowCapEnabledFlagAndNewUnlocks() {
        AchievementManager manager = manager(1001, 1002, 1003, 1004);
        manager.achievements.get(1).enabled = false;

        // nothing shown yet: an unlock refreshes both lists with the last cap
        manager.unlockById(1004);
        assertEquals(Arrays.asList(1001, 1003), ids(manager.shown));
        assertEquals(Arrays.asList(1004), ids(manager.unlocked));

        // the new unlock joins the shown goals once
        assertTrue(manager.updatePending());
        assertFalse(manager.updatePending());
        assertEquals(Arrays.asList(1001, 1003, 1004), ids(manager.shown));

        // goals on show stay until the next refresh
        manager.refreshLists(1);
        manager.unlockById(1003);
        // With cap 1 only 1001 was shown, so unlocking 1003 changes neither list until the next
        // refresh.
        assertEquals(Arrays.asList(1001), ids(manager.shown));
        assertEquals(Arrays.asList(1004), ids(manager.unlocked));

        // a disabled badge is never a goal but is listed once unlocked
        manager.unlockById(1002);
        manager.refreshLists(3);
        assertEquals(Arrays.asList(1001), ids(manager.shown));
        // Sorted because this test does not fix the order of unlocked.
        assertEquals(Arrays.asList(1002, 1003, 1004), sortedIds(manager.unlocked));
    }

    @Test
    public void savedRecordAppliesOnlyWellFormedEntriesAfterMarker() {
        SecureStorage.saveSecure(StorageKeys.Key.ACHIEVEMENTS.key, "1001=5;am=1;1002=6;7777=8;1003=12.5;1004=x;1005=9;");
        AchievementManager manager = manager(1001, 1002, 1003, 1004, 1005);

        assertTrue(manager.loadSaved());
        // 1001=5 comes before the am=1 marker and is not applied.
        assertFalse(manager.achievements.get(0).achieved);
        assertEquals(6, manager.achievements.get(1).timestamp);
        // 12.5 is read as 12; 7777 matches no badge, and 1005, after the malformed 1004=x, stays
        // unset.
        assertEquals(12, manager.achievements.get(2).timestamp);
        assertFalse(manager.achievements.get(3).achieved);
        assertFalse(manager.achievements.get(4).achieved);

        // a record cut off right after '=' keeps what came before
        SecureStorage.saveSecure(StorageKeys.Key.ACHIEVEMENTS.key, "am=1;1005=9;1001=");
        assertTrue(manager.loadSaved());
        assertEquals(9, manager.achievements.get(4).timestamp);
    }

    @Test
    public void hiddenBadgesOfTheConfigAreNeverGoals() {
        FileHandle config = Gdx.files.local("config.json");
        config.writeString("{\"achievements\":[{\"id\":1001,\"hidden\":true},{\"id\":1002,\"hidden\":false}]}", false);
        // Gdx.files is the rule's spy, so the config read is pointed at this local file, and the
        // finally block restores the real read for later tests.
        doReturn(config).when(Gdx.files).internal("data/swarm_app_config.json");
        try {
            AchievementManager manager = new AchievementManager(GameServices.getInstance());
            manager.load();
            // 1001 is hidden, so only 1002 is a goal.
            assertEquals(Arrays.asList(1002), ids(manager.shown));
        } finally {
            doCallRealMethod().when(Gdx.files).internal("data/swarm_app_config.json");
        }
    }

    private static AchievementManager manager(int... ids) {
        AchievementManager manager = new AchievementManager(GameServices.getInstance());
        for (int id : ids) {
            SpriteItem badge = new SpriteItem();
            badge.id = id;
            badge.key = "key" + id;
            badge.name = "Badge " + id;
            badge.enabled = true;
            manager.achievements.add(badge);
        }
        return manager;
    }

    private static List<Integer> ids(List<SpriteItem> items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (SpriteItem item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    private static List<Integer> sortedIds(List<SpriteItem> items) {
        List<Integer> ids = ids(items);
        ids.sort(null);
        return ids;
    }
}
