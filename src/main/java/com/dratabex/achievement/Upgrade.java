/*
 * Holds one upgrade's level and active flag together with their defaults, and sets changed
 * whenever the level or a pending change is altered.
 */
package com.dratabex.achievement;

public class Upgrade {
    public int id;
    public String name;
    public Type kind = Upgrade.Type.LEVEL;
    public boolean visible = true;

    public int defaultLevel;
    public boolean defaultActive;

    public int maxLevel;
    protected int level;
    protected boolean active;
    protected boolean changed = true;
    public int bought = 0;

    protected boolean dirty;
    private int pendingChange;

    public Upgrade(int buildId, String buildName, int extra) {
        id = buildId;
        name = buildName;

        bought = 0;
        defaultLevel = 1;
        defaultActive = true;

        level = defaultLevel;
        active = defaultActive;
        maxLevel = 10;
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isInactive() {
        return !active;
    }

    public final void activate() {
        active = true;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Returns false and leaves changed alone when l is zero or the level already sits at the bound
     * in that direction; otherwise it moves and clamps, so level 48 plus 5 gives 50 and returns
     * true.
     */
    public boolean addLevels(int l) {
        boolean result = false;

        if (l == 0) return result;

        // levels are kept between 0 and 50
        if (l > 0) {

            if (level == 50) return result;

            level += l;
            if (level > 50) {
                level = 50;
            }
        } else {

            if (level == 0) return result;

            level += l;
            if (level < 0) {
                level = 0;
            }
        }

        changed = true;
        result = true;

        return result;
    }

    /**
     * Any value is taken as given, without the 0 to 50 clamp that addLevels applies.
     */
    public final void setLevel(int l) {
        if (level != l) {
            level = l;
            changed = true;
        }
    }

    /**
     * Deactivating restores the default level and then sets active to defaultActive, which the
     * constructor makes true, so the upgrade can stay active.
     */
    public final void setActive(boolean activate) {
        if (activate) {
            active = true;
        } else {

            if (level != defaultLevel) {
                level = defaultLevel;
                changed = true;
            }

            active = defaultActive;

            if (pendingChange != 0) {
                pendingChange = 0;
                changed = true;
            }
        }
    }

    /**
     * Each kind carries a display prefix text.
     */
    public enum Type {
        LEVEL("Level: "),
        ENERGY("Energy: ");

        Type(String texts) {
            label = texts;
        }

        String label;
    }
}
