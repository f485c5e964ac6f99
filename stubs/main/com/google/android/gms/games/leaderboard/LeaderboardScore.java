// Stand-in for the sign-in service's games API: one player's best score on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {

    private final Player holder;
    private final long rawScore;

    public LeaderboardScore(Player holder, long rawScore) {
        this.holder = holder;
        this.rawScore = rawScore;
    }

    public Player getScoreHolder() {
        return holder;
    }

    public String getScoreHolderDisplayName() {
        return holder.getDisplayName();
    }

    public long getRawScore() {
        return rawScore;
    }

    /**
     * Plain digits here; the library formats the score per its leaderboard.
     */
    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }
}
