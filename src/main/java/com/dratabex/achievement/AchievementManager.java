package com.dratabex.achievement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Holds every achievement parsed from config, plus two views that refreshLists rebuilds. The shown
 * view holds enabled items not yet achieved, capped at displayLimit; the unlocked view holds
 * achieved items, sorted.
 */
public class AchievementManager {
    GameServices backend;
    UserInfo stats;
    UpgradeManager upgrades;

    /**
     * refreshLists overwrites this with its argument, so later refills reuse the last cap passed
     * in.
     */
    int displayLimit = 3;
    public ArrayList<SpriteItem> achievements = new ArrayList<SpriteItem>();
    public ArrayList<SpriteItem> shown = new ArrayList<SpriteItem>();
    public ArrayList<SpriteItem> unlocked = new ArrayList<SpriteItem>();

    public AchievementManager(GameServices gameServices) {
        backend = gameServices;

        // refill the shown list once it has run empty
        ActionListener refillListener = new ActionListener() {
            @Override
            public void onAction() {
                // Refills only when shown is empty, so a partly filled list keeps its entries
                // until refreshLists is called elsewhere.
                if (shown.size() == 0) {
                    refreshLists(displayLimit);
                }
            }
        };
        // Runs after every new unlock, because unlockAchievement walks this shared list.
        backend.pendingActions.add(refillListener);
    }

    /**
     * The constructor leaves both fields null until this runs.
     */
    public final void attach(UserInfo userInfo, UpgradeManager upgradeManager) {
        stats = userInfo;
        upgrades = upgradeManager;
    }

    /**
     * Only the first call for an item has any effect. The flag and timestamp are set before saving
     * so the saved string includes this entry, and the listeners run only after the save.
     */
    public final void unlockAchievement(SpriteItem achievement) {
        if (!achievement.achieved) {
            achievement.achieved = true;
            achievement.timestamp = System.currentTimeMillis();
            // Marks the item for updatePending, which appends it to shown once.
            achievement.newlyAchieved = true;
            // When not signed in, the unlock is stored locally only.
            if (GameServices.isSignedIn()) {
                GameServices.submitAchievement(achievement);
            }
            saveAchievements();

            for (int i = 0; i < backend.pendingActions.size; i++) {
                backend.pendingActions.get(i).onAction();
            }

            backend.broadcastLog("Completed");
            backend.broadcastLog(achievement.name);
        }
    }

    /**
     * Only the first item with a matching id is unlocked; unknown ids are ignored.
     */
    public final void unlockById(int id) {
        for (int i = 0; i < achievements.size(); i++) {
            SpriteItem achievement = achievements.get(i);
            if (achievement.id == id) {
                unlockAchievement(achievement);
                break;
            }
        }
    }

    /**
     * Rebuilds both lists from scratch and remembers max as the new cap. Achieved items go to
     * unlocked whatever their enabled flag. The rest enter shown in list order while enabled,
     * until max is reached; with max 3 and five enabled pending items, only the first three
     * appear.
     */
    public final void refreshLists(int max) {
        displayLimit = max;
        shown.clear();
        unlocked.clear();

        for (int i = 0; i < achievements.size(); i++) {
            SpriteItem achievement = achievements.get(i);
            if (achievement.achieved) {
                unlocked.add(achievement);
            } else if (achievement.enabled) {
                if (shown.size() < max) {
                    shown.add(achievement);
                }
            }
        }

        // shown keeps config order; only unlocked is sorted.
        Collections.sort(unlocked, SpriteItem.comparator);
    }

    /**
     * Clears the newlyAchieved flag on every item, so each one is handled once. Returns true when an
     * achieved item was appended to shown, which can take shown past displayLimit.
     */
    public final boolean updatePending() {
        boolean affectedDisplay = false;

        for (int i = 0; i < achievements.size(); i++) {
            SpriteItem achievement = achievements.get(i);
            if (achievement.newlyAchieved) {
                achievement.newlyAchieved = false;

                if (achievement.achieved && !shown.contains(achievement)) {
                    shown.add(achievement);
                    affectedDisplay = true;
                }
            }
        }

        return affectedDisplay;
    }

    /**
     * Does nothing when no platform is set. The callback saves and rebuilds only when the platform
     * reports a change, then starts a background resend if logged in.
     */
    public final void submitToServer() {
        StateListener achievementListener = new StateListener() {
            @Override
            public void onStateChanged(boolean stateChanged, boolean loggedIn) {
                if (stateChanged) {
                    saveAchievements();
                    refreshLists(displayLimit);
                }

                if (loggedIn) {
                    // resend pending achievements in the background
                    AchievementSyncThread t = new AchievementSyncThread(AchievementManager.this);
                    t.start();
                }
            }
        };

        if (GameServices.platform != null) {
            GameServices.platform.syncAchievements(achievements, achievementListener);
        }
    }

    /**
     * An achieved item in shown always counts as solved.
     */
    public final boolean updateWon(GameStateHolder state) {
        boolean result = false;

        for (int i = 0; i < shown.size(); i++) {
            SpriteItem achievement = shown.get(i);
            if (isSolved(achievement, state)) {
                result = true;
            }
        }

        if (isHidden()) {
            result = true;
        }

        return result;
    }

    public final boolean updateLost(GameStateHolder state) {
        boolean result = false;

        for (int i = 0; i < shown.size(); i++) {
            SpriteItem achievement = shown.get(i);
            if (isUnlocked(achievement)) {
                result = true;
            }
        }
        return result;
    }

    public boolean isUnlocked(SpriteItem a) {
        if (!a.achieved) {
            return false;
        }

        boolean unlocked = false;

        return unlocked;
    }

    /**
     * Achieved items always count as solved; every other path returns false.
     */
    public boolean isSolved(SpriteItem a, GameStateHolder state) {
        if (a.achieved) {
            return true;
        }

        if (state.state == GameStateHolder.State.WON) {
        }

        return false;
    }

    public boolean isHidden() {
        boolean unhidden = false;

        return unhidden;
    }

    /**
     * Writes each achieved item as index=timestamp; after the am=1 marker that loadSaved requires.
     * Items 4 and 7 give "am=1;4=1234;7=5678;", and no achieved items give just "am=1;".
     */
    public final void saveAchievements() {
        String data = "am=1;";

        for (int i = 0; i < achievements.size(); i++) {
            SpriteItem achievement = achievements.get(i);

            if (achievement.achieved) {
                String token = achievement.id + "=" + achievement.timestamp + ";";
                data += token;
            }
        }

        SecureStorage.saveSecure(StorageKeys.Key.ACHIEVEMENTS.key, data);
    }

    public void load() {
        // A null handle stops loading with an exception rather than leaving the list empty.
        FileHandle file = Gdx.files.internal("data/swarm_app_config.json");
        if (file == null) {
            throw new NullPointerException("file is null");
        }

        // load default achievement data
        String content = file.readString();
        // Config must come first, because loadSaved only marks items already in the list; saved
        // ids with no config entry are dropped.
        parseAchievements(content);

        // load saved data
        loadSaved();
        refreshLists(displayLimit);
    }

    /**
     * Parses the key=value; format written by saveAchievements and returns true when a saved id
     * matched a known item. A syntax error returns at once, keeping entries already applied. A
     * final entry with no closing semicolon is not applied. "am=1; 4 = 1234 ;" marks item 4 with
     * timestamp 1234.
     */
    public final synchronized boolean loadSaved() {
        boolean result = false;

        // grab save data
        String content = SecureStorage.loadSecure(StorageKeys.Key.ACHIEVEMENTS.key);
        if (content == null) {
            return result;
        }

        // current character
        char c;

        // file length
        int length = content.length();

        // key start and end
        int keyStart = -1, keyEnd = -1;

        // value start and end
        int valueStart = -1, valueEnd = -1;

        // decimal marker seen
        int decimals = 0;

        // read new 'key' value
        boolean readingKey = true;

        // read new 'value' value
        boolean readingValue = false;

        // expecting the '=' sign
        boolean expectingEquals = false;

        // expecting the closing semicolon
        boolean expectingSemicolon = false;

        // save data type state
        boolean markerFound = false;

        int i = 0;
        while (i < length) {
            if (readingKey) { // reading new key value
                // current character
                c = content.charAt(i);

                // read number character
                if (Character.isDigit(c)) {

                    // record key start
                    if (keyStart < 0) {
                        keyStart = i;
                    }

                    // record end position
                    keyEnd = i;
                    i++;
                    continue;
                }

                // read character
                if (Character.isLetter(c)) {

                    // record key start
                    if (keyStart < 0) {
                        keyStart = i;
                    }

                    // record end position
                    keyEnd = i;
                    i++;
                    continue;
                }

                // done reading; now read value
                if (keyStart >= 0) {
                    // The ending character is not consumed; the blocks below check it again as
                    // whitespace or '='.
                    readingKey = false;
                    expectingEquals = true;

                } else {

                    // ignore whitespace
                    if (Character.isWhitespace(c)) {
                        ++i;
                        continue;
                    }

                    // default to fail return
                    return result;
                }
            }

            if (expectingEquals) { // reading value

                // ignore leading whitespace
                if (Character.isWhitespace(content.charAt(i))) {
                    ++i;
                    continue;
                }

                // check value assignment
                if (content.charAt(i) == '=') {
                    // The value is read on the next pass, which ends the loop at the record's end.
                    readingValue = true;

                    // begin reading value
                    ++i;
                    expectingEquals = false;
                    continue;

                } else {

                    // default to fail return
                    return result;
                }
            }

            if (readingValue) { // value reading state

                // read number value character
                if (Character.isDigit(content.charAt(i))) {
                    valueEnd = i;

                    // first digit value
                    if (valueStart < 0) {
                        valueStart = i;
                    }
                    ++i;
                    continue;
                }

                // grab and ignore a maximum of one decimal pt
                if (content.charAt(i) == '.') {
                    // Only one '.' per value is skipped, and later digits still extend valueEnd, so
                    // "12.5" is read as that whole span.
                    if (decimals == 0) {
                        ++i;

                        decimals = 1;
                        continue;
                    } else {

                        // default to fail return
                        return result;
                    }
                }

                // check for empty assignment
                if (valueStart < 0) {

                    // ignore whitespace
                    if (Character.isWhitespace(content.charAt(i))) {
                        ++i;
                        continue;
                    }

                    // default to fail return
                    return result;
                }
                // first character wasn't a number char or failed empty check
                readingValue = false;
                // semicolon state
                expectingSemicolon = true;
            }

            // grab final semicolon
            if (expectingSemicolon) {
                // Reached once a value has a digit and a non-digit follows; that character must be
                // whitespace or ';'.
                char semiChar = content.charAt(i);

                // ignore trailing whitespace
                if (Character.isWhitespace(semiChar)) {
                    ++i;
                    continue;
                }

                // grab termination char
                if (content.charAt(i) == ';') {
                    ++i;

                    // clear state
                    expectingSemicolon = false;
                } else {

                    // default to fail return
                    return result;
                }
            }

            // Runs once per complete entry.
            try {
                // parse data
                String key = content.substring(keyStart, keyEnd + 1);

                // version marker; entries are only read after am=1
                if (key.compareToIgnoreCase("am") == 0) {
                    // Any am value other than 1 stops reading of the entries that follow. The am
                    // entry itself then fails Integer.parseInt and is dropped by the catch.
                    markerFound = Long.parseLong(content.substring(valueStart, valueEnd + 1)) == 1L;
                }

                // read save data
                if (markerFound) {
                    int id = Integer.parseInt(key);
                    long value;

                    // test mantissa presence
                    if (decimals != 0) {
                        // A decimal value is read as float and truncated toward zero, so 12.5
                        // becomes 12.
                        value = (long) Float.parseFloat(content.substring(valueStart, valueEnd + 1));
                    } else {
                        value = Long.parseLong(content.substring(valueStart, valueEnd + 1));
                    }

                    // Ids with no matching item are skipped without error.
                    for (int j = 0; j < achievements.size(); j++) {
                        SpriteItem achievement = achievements.get(j);

                        // achievement id matches key
                        if (achievement.id == id) {
                            achievement.achieved = true;
                            achievement.timestamp = value;
                            result = true;
                            break;
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                // ignore error
            }

            // reset for the next entry
            keyStart = valueStart = -1;
            // decimals is cleared so the one-decimal limit applies per entry. Every complete entry sets
            // keyEnd and valueEnd again, so they need no reset.
            decimals = 0;
            readingKey = true;
        }

        return result;
    }

    /**
     * Appends without clearing, so a second call adds every entry again. Returns true whenever the
     * list is non-empty afterwards.
     */
    private boolean parseAchievements(String content) {
        boolean result = false;

        JsonReader reader = new JsonReader();
        JsonValue list = reader.parse(content).get("achievements");

        for (int i = 0; i < list.size; i++) {
            SpriteItem achievement = parseAchievement(list.get(i));
            // parseAchievement never returns null, so every entry is added.
            if (achievement != null) {
                achievements.add(achievement);
            }
        }

        if (achievements.size() > 0) {
            return true;
        } else {
            return result;
        }
    }

    /**
     * Matches field names case-insensitively and ignores unknown ones. A NumberFormatException or
     * IllegalStateException stops reading, but the item is still returned with the fields set so
     * far.
     */
    private static SpriteItem parseAchievement(JsonValue value) {
        SpriteItem achievement = new SpriteItem();

        try {
            for (int i = 0; i < value.size; i++) {
                JsonValue inner = value.get(i);

                if (inner.name.compareToIgnoreCase("hidden") == 0) {
                    // A hidden achievement is not enabled, so it is never shown as a goal.
                    achievement.enabled = !inner.asBoolean();
                } else if (inner.name.compareToIgnoreCase("id") == 0) {
                    achievement.id = inner.asInt();
                } else if (inner.name.compareToIgnoreCase("order_id") == 0) {
                    achievement.order = inner.asInt();
                } else if (inner.name.compareToIgnoreCase("title") == 0) {
                    achievement.name = inner.asString();
                } else if (inner.name.compareToIgnoreCase("description") == 0) {
                    achievement.description = inner.asString();
                }
            }
        } catch (NumberFormatException nf) {}
        catch (IllegalStateException is) {}
        return achievement;
    }
}
