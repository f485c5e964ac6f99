/*
 * Receives a score list; PlayerBank.loadLeaderboard passes its local scores here when offline.
 */
package com.evmeto.slots.leaderboard;

import java.util.List;

public interface ScoresCallback {

    void onScoresLoaded(final List<ScoreEntry> scores);

}
