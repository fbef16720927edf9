/*
 * Walks the MORE menu's submenus with GameHarness taps, drags and steps. It covers a settings
 * toggle that must survive a restart, the scores list with its detail view and platform
 * leaderboards, and the badges list with its EARNED and ACTIVE tabs. Rows are found by scanning
 * where they were last drawn. The helpers therefore tap and drag at screen coordinates and go
 * through the game's own input handling.
 */
package com.dratabex.pipesstrikeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Music;
import com.dratabex.achievement.GameServices;
import com.dratabex.achievement.PlatformServices;
import com.dratabex.achievement.ScoreBoard;
import com.dratabex.achievement.TextButton;
import com.dratabex.pipesstrikeback.entity.LabeledButton;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/** SETTINGS, SCORES and BADGES under MORE. */
public class MenusTest {

    @Rule
    public final GameHarness game = new GameHarness();

    @After
    public void tearDown() {
        // the audio settings belong to the process, not to one game
        AudioSettings.setMusicMuted(false);
        AudioSettings.MusicTrack.Main.music = null;
    }

    @Test
    public void musicSwitchedOffInSettingsStaysOffAtTheNextStart() throws Exception {
        game.tap(game.play().moreButton);
        game.tap(game.play().settingsButton);
        SettingsMenu settings = game.play().settings;
        // Music is expected as the first settings row, and its enabled flag is read before and
        // after the tap.
        ToggleOption music = (ToggleOption) settings.rows.get(0);
        assertEquals("Music", music.text);
        assertTrue(music.enabled);
        tapRow(music);
        assertFalse(music.enabled);
        game.tap(settings.backButton);
        assertEquals(PipesGame.Screen.MORE_MENU, game.play().screen);

        // a new process starts with music on until the saved setting is read
        AudioSettings.setMusicMuted(false);
        game.restart();
        // The main track is a mock so the verify below can tell whether play was ever called on
        // it.
        Music track = mock(Music.class);
        AudioSettings.MusicTrack.Main.music = track;
        // Pausing and resuming the app gives the music a chance to start. With the saved muted
        // setting read, play must not be called.
        game.run(() -> {
            game.app.pause();
            game.app.resume();
        });
        verify(track, never()).play();
        game.tap(game.play().moreButton);
        game.tap(game.play().settingsButton);
        assertFalse(((ToggleOption) game.play().settings.rows.get(0)).enabled);
    }

    @Test
    public void scoresMenuOpensTheStatsScrollsThemAndGoesBack() throws Exception {
        game.tap(game.play().moreButton);
        game.tap(game.play().scoresButton);
        StatsMenu scores = game.play().scores;
        assertEquals(PipesGame.Screen.SCORES, game.play().screen);
        // Stats is taken from the last row with peek, while the scroll below drags the first row.
        TextButton stats = scores.rows.peek();
        assertEquals("Stats", stats.text);
        tapRow(stats);
        assertTrue(scores.inDetail);
        assertEquals("Stats", scores.title);

        // The drag starts 10 above listBottom, on the list.
        scroll(scores.rows.first(), scores.listBottom + 10);
        game.tap(scores.backButton);
        assertFalse(scores.inDetail);
        assertEquals(PipesGame.Screen.SCORES, game.play().screen);
        // The first back only leaves the detail view and stays on SCORES. A second back returns to
        // MORE_MENU.
        game.tap(scores.backButton);
        assertEquals(PipesGame.Screen.MORE_MENU, game.play().screen);
    }

    @Test
    public void aBoardRowOpensTheServicesBoardsWhenSignedInOnAndroid() throws Exception {
        // The mock delegates every call to the current platform, so the game behaves as before
        // while showLeaderboards can be verified.
        PlatformServices platform = mock(PlatformServices.class, delegatesTo(GameServices.platform));
        GameServices.platform = platform;
        // With isAndroid and signedIn set before the menus open, the first scores row is a
        // ScoreBoard.
        game.run(() -> {
            game.play().isAndroid = true;
            game.play().signedIn = true;
        });
        game.tap(game.play().moreButton);
        game.tap(game.play().scoresButton);
        StatsMenu scores = game.play().scores;
        assertTrue(scores.rows.first() instanceof ScoreBoard);
        tapRow(scores.rows.first());
        verify(platform).showLeaderboards();
        // A board row hands off to the platform instead of opening a detail view.
        assertFalse(scores.inDetail);
    }

    @Test
    public void badgesMenuScrollsSwitchesListsGoesBackAndReopensOnTheActiveOnes() throws Exception {
        game.tap(game.play().moreButton);
        game.tap(game.play().badgesButton);
        BadgeMenu badges = game.play().badges;
        assertEquals(PipesGame.Screen.BADGES, game.play().screen);
        assertTrue(badges.rows.size > 0);

        scroll(badges.rows.first(), badges.listBottom + 10);
        tapTop(badges.earnedButton);
        assertTrue(badges.earnedButton.highlighted);
        // EARNED shows one row per unlocked achievement, and ACTIVE one per shown achievement.
        assertEquals(game.app.achievements.unlocked.size(), badges.rows.size);
        tapTop(badges.activeButton);
        assertEquals(game.app.achievements.shown.size(), badges.rows.size);
        tapTop(badges.earnedButton);
        game.tap(badges.backButton);
        assertEquals(PipesGame.Screen.MORE_MENU, game.play().screen);

        // left on EARNED, it comes back on ACTIVE, and EARNED switches again
        game.tap(game.play().badgesButton);
        assertEquals(game.app.achievements.shown.size(), badges.rows.size);
        tapTop(badges.earnedButton);
        assertEquals(game.app.achievements.unlocked.size(), badges.rows.size);
    }

    /** Drags the list up by 100 from a point left of its rows: the rows follow, then spring back. */
    private void scroll(TextButton firstRow, int y) throws Exception {
        // Measured before the touch so that the dragged and the released positions can be compared
        // to the resting one.
        int top = rowTop(firstRow);
        game.touch(2, y, true);
        // Ten moves of 10 add up to the 100 the first row must follow, within 2.
        for (int i = 1; i <= 10; i++) {
            game.drag(2, y + i * 10);
        }
        game.step(1);
        assertEquals(top + 100, rowTop(firstRow), 2);
        game.touch(2, y + 100, false);
        // After release, 300 steps must bring the row back below its dragged position. It doesn't
        // have to reach top exactly.
        game.step(300);
        assertTrue(rowTop(firstRow) < top + 100);
    }

    /** Where a row was drawn last: the top of its column at the screen's centre. */
    private int rowTop(TextButton row) {
        // Scans downward one unit at a time, from twice the view height to just above minus the
        // view height. The first y inside the row at centerX is its top. With viewHeight 800, for
        // example, the scan runs from 1600 down to -799.
        for (int y = 2 * game.play().viewHeight; y > -game.play().viewHeight; y--) {
            if (row.isInside(game.play().centerX, y)) {
                return y;
            }
        }
        throw new AssertionError(row.text + " not drawn");
    }

    private void tapRow(TextButton row) throws Exception {
        // Half a row's height below its top is the row's vertical middle.
        game.tap(game.play().centerX, rowTop(row) - row.height / 2);
    }

    /** Taps a button near its top edge, clear of the list below it. */
    private void tapTop(LabeledButton button) throws Exception {
        // The tap lands 5 in from the left edge and 5 below the top of the scaled button.
        game.tap(button.x + 5, button.y + button.getScaledHeight() - 5);
    }
}
