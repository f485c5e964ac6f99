/*
 * Immutable leaderboard row: its score sets its place in PlayerBank.mergeScores, and its key is
 * what removes repeated entries there.
 */
package com.evmeto.slots.leaderboard;

public class ScoreEntry {

    private final long score;
    private final String key;
    private final String label;

    public ScoreEntry(final String key, final String label, final long score) {
        this.key = key;
        this.label = label;
        this.score = score;
    }

    public long getScore() {
        return this.score;
    }

    public String getKey() {
        return this.key;
    }
}
