/*
 * Tests ScoreManager with boards built in code and records kept in the rule's temporary folder,
 * which is emptied before each test. The default font is created once on the loop thread before
 * any board is built and disposed there after the last test. Building a new ScoreBoard with a used
 * id reads that id's saved record, which the tests use to check what was stored.
 */
package com.dratabex.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.dratabex.GdxTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

public class ScoreManagerTest {

    @ClassRule
    public static final GdxTestSupport gdx = new GdxTestSupport();

    @BeforeClass
    public static void loadFont() throws Exception {
        FontManager.getInstance().setDefaultFont(gdx.onGlThread(BitmapFont::new));
    }

    @AfterClass
    public static void disposeFont() throws Exception {
        // The font is read before FontManager.dispose() and disposed on the loop thread, where it
        // was created.
        final BitmapFont font = FontManager.currentFont;
        FontManager.dispose();
        gdx.onGlThread(() -> {
            font.dispose();
            return null;
        });
    }

    @Before
    public void clearRecords() {
        gdx.clearLocalFiles();
    }

    @After
    public void signOut() {
        GameServices.platform = null;
    }

    @Test
    public void scoresAreKeptBestFirstTenAtMostAndLoadBack() {
        ScoreManager scores = manager(board(7, false));
        // Twelve values go in; the lowest two, 20 and 10, fall off the ten-entry list.
        for (long value : new long[] {300, 1200, 50, 800, 950, 20, 700, 1100, 640, 90, 400, 10}) {
            scores.submitScore(7, value);
        }

        List<Long> best = Arrays.asList(1200L, 1100L, 950L, 800L, 700L, 640L, 400L, 300L, 90L, 50L);
        assertEquals(best, values(scores.findBoard(7)));
        assertEquals(best, values(board(7, false)));

        // a record cut off right after '=' keeps the entries before it
        SecureStorage.saveSecure("00007", "lm=1;500=1;300=");
        assertEquals(Arrays.asList(500L), values(board(7, false)));
    }

    @Test
    public void nonPositiveScoresAndUnknownBoardsAreIgnored() {
        ScoreManager scores = manager(board(7, false));
        scores.submitScore(7, 0);
        scores.submitScore(7, -500);
        // Zero and negative values are dropped, and board 99 is not in this manager.
        scores.submitScore(99, 5000);

        assertTrue(scores.findBoard(7).isEmpty());
        // No record was written at all.
        assertNull(SecureStorage.loadSecure(scores.findBoard(7).boardKey));
    }

    @Test
    public void singleEntryBoardHoldsLatestValue() {
        ScoreManager scores = manager(board(9, true));
        scores.submitScore(9, 500);
        // A single-entry board keeps the latest value, so 300 replaces the higher 500.
        scores.submitScore(9, 300);

        assertEquals(Arrays.asList(300L), values(scores.findBoard(9)));
        assertEquals(Arrays.asList(300L), values(board(9, true)));
    }

    @Test
    public void signedInUploadsEachNewBestOnceAcrossRestart() {
        PlatformServices platform = mock(PlatformServices.class);
        when(platform.isSignedIn()).thenReturn(true);
        GameServices.platform = platform;
        ScoreManager scores = manager(board(8, false));

        scores.submitScore(8, 500);
        // Waits with a timeout, since the upload is not made on the test thread.
        verify(platform, timeout(2000)).submitScoreValue("board8", 500L);
        scores.submitScore(8, 300);
        // 300 is not a new best, and a fresh manager's submitAll() does not send 500 again, so the
        // uploaded best is remembered in the record.
        manager(board(8, false)).submitAll();
        scores.submitScore(8, 900);

        verify(platform, timeout(2000)).submitScoreValue("board8", 900L);
        // After 300 ms exactly two uploads exist in total: 500 and 900.
        verify(platform, after(300).times(2)).submitScoreValue(anyString(), anyLong());
    }

    private static ScoreBoard board(int id, boolean singleEntry) {
        return new ScoreBoard(id, "board" + id, FontManager.getInstance(), null, null, null,
                "Board " + id, null, null, 1f, Color.WHITE, false, singleEntry, 0);
    }

    private static ScoreManager manager(ScoreBoard board) {
        ScoreManager scores = new ScoreManager(GameServices.getInstance());
        scores.boards.add(board);
        return scores;
    }

    private static List<Long> values(ScoreBoard board) {
        List<Long> values = new ArrayList<Long>();
        for (ScoreEntry entry : board.entries) {
            values.add(entry.value);
        }
        return values;
    }
}
