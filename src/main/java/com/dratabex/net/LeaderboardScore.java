package com.dratabex.net;

/**
 * A score held for a leaderboard; GameServices keeps a list of them.
 */
public class LeaderboardScore {
}
