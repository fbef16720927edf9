/*
 * Holds one mutable game phase, which isSolved compares against WON.
 */
package com.dratabex.achievement;

public final class GameStateHolder {

    public enum State {
        PLAYING,
        PAUSED,
        REVIVING,
        LOST,
        WON;
    }

    public State state;
}
