/*
 * Names the storage slots, each with a numeric id and a string key built from it.
 */
package com.dratabex.achievement;

public final class StorageKeys {
    public enum Key {
        UPGRADE_ACTIVE(0),
        UPGRADE_LEVELS(1),
        USER_INFO(2),
        HIGH_SCORES(3),
        ACHIEVEMENTS(4),
        ADNETWORK(5);


        public String key;
        public int id;

        Key(int buildId) {
            id = buildId;
            key = Integer.toString(id);
            // Zero-pads the id to five characters, so ACHIEVEMENTS (4) becomes "00004"; ids of
            // five or more digits stay as they are.
            if (key.length() == 1) {
                key = "0000" + key;
            } else if (key.length() == 2) {
                key = "000" + key;
            } else if (key.length() == 3) {
                key = "00" + key;
            } else if (key.length() == 4) {
                key = "0" + key;
            }
        }
    }
}
