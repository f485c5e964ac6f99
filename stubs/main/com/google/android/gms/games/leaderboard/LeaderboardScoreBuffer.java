// Stand-in for the sign-in service's games API: the scores that a load answered.
package com.google.android.gms.games.leaderboard;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {

    private List<LeaderboardScore> scores;

    public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        this.scores = scores;
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return scores.iterator();
    }

    /**
     * Lets go of the loaded scores.
     */
    public void release() {
        scores = Collections.emptyList();
    }
}
