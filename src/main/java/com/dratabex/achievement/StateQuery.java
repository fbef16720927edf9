/*
 * Declares two boolean checks, one for readiness and one for completion.
 */
package com.dratabex.achievement;

public interface StateQuery {
    boolean isReady();

    boolean isFinished();
}
