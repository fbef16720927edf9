/*
 * Checks UserInfo's counter record in two ways: a save followed by a load into a new instance must
 * return all thirteen counters, and applyState must take only id=value pairs after the marker
 * entry. The ids follow the field order in counters, so 2 is bonus, 5 stars, 6 keys, 7 progress
 * and 11 autoSignIn.
 */
package com.dratabex.achievement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratabex.GdxTestSupport;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

public class UserInfoTest {

    @ClassRule
    public static final GdxTestSupport gdx = new GdxTestSupport();

    @Before
    public void clearRecords() {
        gdx.clearLocalFiles();
    }

    @Test
    public void countersAreSavedAndParsedBack() {
        UserInfo info = new UserInfo(GameServices.getInstance());
        info.points = 1200;
        info.bonus = 3;
        info.lastSeen = 1700000000123L;
        info.bestTime = 98765L;
        info.stars = 5;
        info.keys = 2;
        info.progress = 17;
        info.premium = 1;
        info.subscribed = 1;
        info.trophies = 4;
        info.autoSignIn = 1;
        info.ratePrompts = 2;
        info.save();

        UserInfo loaded = new UserInfo(GameServices.getInstance());
        loaded.load();
        assertArrayEquals(counters(info), counters(loaded));
    }

    @Test
    public void parsingTakesOnlyTerminatedPairsAfterMarkerAndStopsAtMalformedValue() {
        UserInfo info = new UserInfo(GameServices.getInstance());

        // Worked through: 1=9 comes before the marker and is skipped, and spaces around the marker
        // are accepted. Then 2=7 sets bonus, 7=2.9 sets progress to the 2 before the '.' and ends
        // the parse, so 500=1 and 5=3 are never reached.
        assertTrue(info.applyState("1=9; im = 1 ; 2=7;7=2.9;500=1;5=3", false));
        assertEquals(0, info.points);
        assertEquals(7, info.bonus);
        assertEquals(2, info.progress);
        assertEquals(0, info.stars);

        // Bonus is already 7, so nothing changes and the answer is false.
        assertFalse(info.applyState("im=1;2=7;", false));

        // x is not a number, so 6=4 stays applied and 11=1 is never reached, leaving autoSignIn at
        // 0.
        assertTrue(info.applyState("im=1;6=4;10=x;11=1;", false));
        assertEquals(4, info.keys);
        assertEquals(0, info.autoSignIn);

        // a state cut off right after '=' stops there
        assertTrue(info.applyState("im=1;5=8;1=", false));
        assertEquals(8, info.stars);
    }

    /**
     * slot is compared too even though it is never set, so a load must also leave it equal to the
     * saved value.
     */
    private static long[] counters(UserInfo info) {
        return new long[] {info.slot, info.points, info.bonus, info.lastSeen, info.bestTime, info.stars,
                info.keys, info.progress, info.premium, info.subscribed, info.trophies, info.autoSignIn,
                info.ratePrompts};
    }
}
