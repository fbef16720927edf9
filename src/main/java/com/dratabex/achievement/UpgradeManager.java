/*
 * Keeps the upgrade list, two counters and a manager-wide active flag in step with two save
 * records, one of active flags and one of levels. Each record is a text of "key=value;" entries
 * headed by um=1; buildSaveString writes it and stores it locally, and parseStored merges one
 * back, only turning flags on and only raising levels. Records come from local storage through
 * loadFromStorage or from the cloud through listener, and persist, saveKey and pushToServer send
 * fresh records when signed in.
 */
package com.dratabex.achievement;

import java.util.ArrayList;

public class UpgradeManager {

    /**
     * Manager-wide flag saved as entry 2 of the active-flags record; no code here sets it back to
     * false once it is true.
     */
    public boolean active;

    // links
    GameServices game;
    private ArrayList<Upgrade> upgradeList;



    /**
     * Stored in the levels record under their own ids, and matched only when no upgrade in the
     * list has that id.
     */
    public Credits activeCounter;
    public Credits passiveCounter;

    /**
     * Cloud callbacks for both records; loadFromCloud registers it, and pushToServer hands it on
     * for conflict resolution.
     */
    ScoreListener listener = new ScoreListener() {
        @Override
        public void onStateLoaded(int fileId, String key) {
            // The record is rebuilt and stored locally only when parsing found an entry that
            // differed from local state.
            if (parseStored(fileId, key)) {
                buildSaveString(fileId);
            }
        }

        @Override
        public void onStateConflict(int fileId, String saveString, String key, String raw) {
            // Both given texts are merged through raise-only parsing, then pushToServer resolves
            // the conflict with saveString and a record built from the merged state.
            parseStored(fileId, key);
            parseStored(fileId, raw);
            pushToServer(fileId, saveString);
        }
    };

    public UpgradeManager(GameServices gameServices) {
        game = gameServices;
        upgradeList = new ArrayList<Upgrade>();
        activeCounter = new Credits(1);
        passiveCounter = new Credits(0);
    }

    /**
     * Flags are read before levels; afterwards any upgrade still inactive with bought at zero is
     * switched on.
     */
    public final void loadFromStorage() {
        String s = SecureStorage.loadSecure(StorageKeys.Key.UPGRADE_ACTIVE.key);
        if (s != null) {
            parseStored(StorageKeys.Key.UPGRADE_ACTIVE.id, s);
        }

        s = SecureStorage.loadSecure(StorageKeys.Key.UPGRADE_LEVELS.key);
        if (s != null) {
            parseStored(StorageKeys.Key.UPGRADE_LEVELS.id, s);
        }

        for (int i = 0; i < upgradeList.size(); i++) {
            Upgrade upgrade = upgradeList.get(i);
            if (upgrade.isInactive() && upgrade.bought == 0) {
                upgrade.activate();
            }
        }
    }

    /**
     * The amount goes unchanged to activeCounter.addLevels; the result only tells whether the
     * counter exists, not whether addLevels changed anything.
     */
    public final boolean deductCredits(int amount) {
        boolean result = false;

        if (activeCounter == null) {

        } else {
            activeCounter.addLevels(amount);
            result = true;
        }

        return result;
    }

    public final int getCredits() {
        int count = 0;

        if (activeCounter == null) {

        } else {
            count = activeCounter.getLevel();
        }

        return count;
    }

    /**
     * Whatever the argument, active becomes true, the game gets setPaused(true), and the
     * active-flags record is rebuilt, stored and, when signed in, sent.
     */
    public final void setActive(boolean expand) {
        active = true;
        game.setPaused(active);
        saveKey(StorageKeys.Key.UPGRADE_ACTIVE.id);
    }

    /**
     * Both records are requested with the same listener, which merges each one when it arrives.
     */
    public final void loadFromCloud() {
        GameServices.loadState(StorageKeys.Key.UPGRADE_ACTIVE.id, listener);
        GameServices.loadState(StorageKeys.Key.UPGRADE_LEVELS.id, listener);
    }

    /**
     * Parses a record such as "um=1;5=1;7=3;" and applies each entry to the record named by
     * fileID. Returns true when at least one entry differed from local state. Parsing stops at the
     * first malformed character and returns what it has found so far, so entries after that point
     * are never applied.
     */
    public final boolean parseStored(int fileID, String content) {
        boolean result = false;

        // file length
        int length = content.length();

        // key start and end
        int s = -1, e = -1;

        // value start and end
        int vs = -1, ve = -1;

        // read new 'key' value
        boolean nk = true;

        // read new 'value' value
        boolean nv = false;

        // expecting the '=' sign
        boolean values = false;

        // expecting the closing semicolon
        boolean semi = false;

        // saved data type state
        boolean upgradesState = false;

        int i = 0;
        // The flags nk, values, nv and semi move each entry through key, '=', value and ';' in
        // turn; one pass may cross several stages on the same character.
        while (i < length) {
            if (nk) { // reading new key value

                // current character
                char c = content.charAt(i);

                // read number character
                if (Character.isDigit(c)) {

                    // record key s
                    if (s < 0) {
                        s = i;
                    }

                    // record end position
                    e = i;
                    ++i;
                    continue;
                }

                // read character
                if (Character.isLetter(c)) {

                    // record key s
                    if (s < 0) {
                        s = i;
                    }

                    // record end position
                    e = i;
                    ++i;
                    continue;
                }

                // done reading now read value
                if (s >= 0) {
                    // The character that ended the key is not consumed, so the '=' check below
                    // sees it in this same pass: "12 =3;" works, but "1 2=3;" fails at the 2.
                    nk = false;
                    values = true;

                } else {

                    // ignore whitespace
                    if (Character.isWhitespace(c)) {
                        ++i;
                        continue;
                    }

                    // not a valid digit, fail return
                    return result;
                }
            }

            if (values) { // reading value

                // ignore leading whitespace
                if (Character.isWhitespace(content.charAt(i))) {
                    ++i;
                    continue;
                }

                // check value assignment
                if (content.charAt(i) == '=') {
                    nv = true;

                    // begin reading value
                    ++i;
                    values = false;
                    continue;

                } else {

                    // default to fail return
                    return result;
                }
            }

            // Only digits are accepted, so "3.5" ends at the '.' and then fails the semicolon
            // check, and "-1" fails at once because no digit came first.
            if (nv) { // value reading state

                // read number value character
                if (Character.isDigit(content.charAt(i))) {
                    ve = i;

                    // first digit value
                    if (vs < 0) {
                        vs = i;
                    }
                    ++i;
                    continue;
                }

                // check for empty assignment
                if (vs < 0) {

                    // ignore whitespace
                    if (Character.isWhitespace(content.charAt(i))) {
                        ++i;
                        continue;
                    }

                    // return fail
                    return result;
                }
                // first character wasn't a number char or failed empty check
                nv = false;
                // semicolon state
                semi = true;
            }

            // grab final semicolon
            if (semi) {
                // If the last entry lacks its ';', the loop ends mid-entry and that entry is never
                // applied.
                char semiChar = content.charAt(i);

                // ignore trailing whitespace
                if (Character.isWhitespace(semiChar)) {
                    ++i;
                    continue;
                }

                // grab the terminating semicolon
                if (content.charAt(i) == ';') {
                    ++i;

                    // reset state
                    semi = false;
                } else {

                    // return fail
                    return result;
                }
            }

            // Reached only once an entry has ended with ';'. The marker entry also reaches the id
            // parse below, where Integer.parseInt("um") throws and the catch skips it.
            try {
                // parse data
                String key = content.substring(s, e + 1);

                // version marker; entries are only read after um=1
                if (key.compareToIgnoreCase("um") == 0) {
                    // Any other value, such as um=2, turns reading off, so later entries are
                    // skipped until another um=1.
                    upgradesState = Long.parseLong(content.substring(vs, ve + 1)) == 1L;
                }

                // read and define values with saved data
                if (upgradesState) {
                    int id = Integer.parseInt(key);
                    // A value beyond int range throws here, and only this entry is skipped.
                    int value = Integer.parseInt(content.substring(vs, ve + 1));

                    boolean valid = false;
                    boolean found = false;

                    if (fileID == StorageKeys.Key.UPGRADE_ACTIVE.id) {
                        // Any non-zero value counts as on, so "4=7;" activates upgrade 4 just as
                        // "4=1;" would.
                        boolean b = value != 0;

                        // check upgrades list for saved upgrades
                        for (int j = 0; j < upgradeList.size(); j++) {
                            Upgrade upgrade = upgradeList.get(j);

                            // upgrade id matches save value
                            if (upgrade.id == id) {
                                found = true;

                                // nothing to change
                                if (upgrade.isActive() == b) {
                                    valid = false;

                                } else {

                                    // value to activate; do so
                                    if (b) {
                                        // Only activation is applied; a stored 0 for an active
                                        // upgrade leaves it active but still marks the entry
                                        // valid, so onStateLoaded rewrites the record.
                                        upgrade.setActive(b);
                                    }

                                    valid = true;
                                }

                                // break from upgrades check
                                break;
                            }
                        }

                        // Upgrades in the list are matched first, so an upgrade with id 2 takes
                        // the entry before the manager flag; other unmatched ids go to applyFlag.
                        if (!found) {

                            // id 2 holds the manager's own active flag
                            if (id == 2) {

                                // nothing to change
                                if (active == b) {
                                    valid = false;

                                } else {

                                    // value to activate; do so
                                    if (b) {
                                        active = b;
                                        // Turning the manager flag on here also pauses the game,
                                        // as setActive does.
                                        game.setPaused(active);
                                    }

                                    valid = true;
                                }
                            } else {

                                // apply flag
                                valid = applyFlag(id, b);
                            }
                        }
                    } else {

                        // check upgrades list for saved upgrade levels
                        for (int j = 0; j < upgradeList.size(); j++) {
                            Upgrade upgrade = upgradeList.get(j);

                            // upgrade id matches save value
                            if (upgrade.id == id) {
                                found = true;

                                // nothing to change
                                if (upgrade.getLevel() == value) {
                                    valid = false;

                                } else {
                                    // only raise the level
                                    if (upgrade.getLevel() < value) {
                                        upgrade.setLevel(value);
                                    }

                                    // A lower stored level still counts as a change, so
                                    // onStateLoaded re-saves the higher local value.
                                    valid = true;
                                }

                                // break from upgradeList check
                                break;
                            }
                        }

                        // Counters are checked only for ids that no upgrade matched, activeCounter
                        // before passiveCounter, and the rest go to applyLevel; each follows the
                        // same raise-only rule.
                        if (!found) {

                            // check active counter id
                            if (activeCounter.id == id) {

                                // nothing to change
                                if (activeCounter.getLevel() == value) {
                                    valid = false;

                                } else {

                                    // only raise the level
                                    if (activeCounter.getLevel() < value) {
                                        activeCounter.setLevel(value);
                                    }

                                    valid = true;
                                }

                                // check against passive counter
                            } else if (passiveCounter.id == id) {

                                // nothing to change
                                if (passiveCounter.getLevel() == value) {
                                    valid = false;

                                } else {

                                    // only raise the level
                                    if (passiveCounter.getLevel() < value) {
                                        passiveCounter.setLevel(value);
                                    }

                                    valid = true;
                                }
                            } else {

                                // apply level
                                valid = applyLevel(id, value);
                            }
                        }
                    }

                    // run through parsed upgrades
                    if (valid) {
                        // One changed entry is enough for a true result; entries that change
                        // nothing do not reset it.
                        result = true;
                    }
                }
            } catch (NumberFormatException ex) {
                // ignore error
            }

            // reset for the next entry
            s = vs = -1;
            // e and ve are not reset because every complete entry sets them again before they are
            // used.
            nk = true;
        }

        return result;
    }

    public boolean applyEntry(String key) {
        return false;
    }

    /**
     * Returns false for every id here, so parseStored counts a level entry that no upgrade or
     * counter claims as no change; subclasses can override it.
     */
    public boolean applyLevel(int id, int level) {
        return false;
    }

    /**
     * Likewise for flag entries whose id matches no upgrade and is not 2.
     */
    public boolean applyFlag(int id, boolean b) {
        return false;
    }

    /**
     * Both records are rebuilt and stored locally even when signed out; only the upload through
     * updateState depends on sign-in.
     */
    public final void persist() {

        String entries = buildSaveString(StorageKeys.Key.UPGRADE_ACTIVE.id);
        if (GameServices.isSignedIn()) {
            GameServices.updateState(StorageKeys.Key.UPGRADE_ACTIVE.id, entries);
        }

        entries = buildSaveString(StorageKeys.Key.UPGRADE_LEVELS.id);
        if (GameServices.isSignedIn()) {
            GameServices.updateState(StorageKeys.Key.UPGRADE_LEVELS.id, entries);
        }
    }

    /**
     * A fileId other than the two upgrade records builds "um=1;" without storing it and sends
     * nothing.
     */
    public final void saveKey(int fileId) {
        String entries = buildSaveString(fileId);
        if (GameServices.isSignedIn()) {
            if (fileId == StorageKeys.Key.UPGRADE_ACTIVE.id) {
                GameServices.updateState(StorageKeys.Key.UPGRADE_ACTIVE.id, entries);
            } else if (fileId == StorageKeys.Key.UPGRADE_LEVELS.id) {
                GameServices.updateState(StorageKeys.Key.UPGRADE_LEVELS.id, entries);
            }
        }
    }

    /**
     * saveString is passed on as received, together with a record built from current local state,
     * and listener handles any further conflict.
     */
    public final void pushToServer(int fileID, String saveString) {
        String entries = buildSaveString(fileID);
        if (GameServices.isSignedIn()) {
            if (fileID == StorageKeys.Key.UPGRADE_ACTIVE.id) {
                GameServices.resolveState(StorageKeys.Key.UPGRADE_ACTIVE.id, saveString, entries, listener);
            } else if (fileID == StorageKeys.Key.UPGRADE_LEVELS.id) {
                GameServices.resolveState(StorageKeys.Key.UPGRADE_LEVELS.id, saveString, entries, listener);
            }
        }
    }

    /**
     * Returns saveString unchanged for every fileID; buildSaveString passes each record through it
     * just before storing.
     */
    public String filterSave(String saveString, int fileID) {
        if (fileID == StorageKeys.Key.UPGRADE_ACTIVE.id) {

        } else if (fileID == StorageKeys.Key.UPGRADE_LEVELS.id) {

        }
        return saveString;
    }

    /**
     * Builds, stores locally and returns one record. With upgrade 10 active, upgrade 11 inactive
     * and active true, the flags record is "um=1;10=1;2=1;"; inactive upgrades are left out, and
     * since parseStored never deactivates, a missing entry leaves the flag as it is.
     */
    public final String buildSaveString(int fileId) {
        String save = "um=1;";

        if (fileId == StorageKeys.Key.UPGRADE_ACTIVE.id) {
            for (int i = 0; i < upgradeList.size(); i++) {
                Upgrade u = upgradeList.get(i);

                if (u.isActive()) {
                    save += u.id + "=1" + ";";
                }
            }

            if (active) {
                save += "2=1;";
            }

            save = filterSave(save, fileId);
            SecureStorage.saveSecure(StorageKeys.Key.UPGRADE_ACTIVE.key, save);

            return save;

        } else if (fileId == StorageKeys.Key.UPGRADE_LEVELS.id) {
            for (int i = 0; i < upgradeList.size(); i++) {
                Upgrade u = upgradeList.get(i);

                // only levels above zero are stored
                if (u.getLevel() > 0) {
                    // Upgrade 10 at level 3 gives "10=3;"; since parseStored only raises levels,
                    // reading this record back never lowers one.
                    save += u.id + "=" + u.getLevel() + ";";
                }
            }

            // grab active and passive counters
            if (activeCounter.getLevel() > 0) {
                // Counter entries come after the upgrades, active before passive, each under its
                // counter's own id.
                save += activeCounter.id + "=" + activeCounter.getLevel() + ";";
            }

            if (passiveCounter.getLevel() > 0) {
                save += passiveCounter.id + "=" + passiveCounter.getLevel() + ";";
            }

            save = filterSave(save, fileId);
            SecureStorage.saveSecure(StorageKeys.Key.UPGRADE_LEVELS.key, save);

            return save;
        }

        // Reached for an unknown fileId: the bare marker is returned and nothing is stored.
        return save;
    }



}
