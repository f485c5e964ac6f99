// Stand-in for the sign-in service's games API: leaderboards kept in memory, each player's best
// score once, loaded best first.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }

    private final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<String, Map<String, LeaderboardScore>>();

    private Map<String, LeaderboardScore> board(String leaderboardId) {
        if (!boards.containsKey(leaderboardId)) {
            boards.put(leaderboardId, new HashMap<String, LeaderboardScore>());
        }
        return boards.get(leaderboardId);
    }

    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Player player = Games.Players.getCurrentPlayer(client);
        LeaderboardScore best = board(leaderboardId).get(player.getPlayerId());
        if (best == null || best.getRawScore() < score) {
            board(leaderboardId).put(player.getPlayerId(), new LeaderboardScore(player, score));
        }
    }

    /**
     * Span, collection and forceReload are ignored here; the library filters scores by time span
     * and by public or social collection.
     */
    public synchronized PendingResult loadTopScores(GoogleApiClient client, String leaderboardId, int span,
                                                    int leaderboardCollection, int maxResults, boolean forceReload) {
        List<LeaderboardScore> top = new ArrayList<LeaderboardScore>(board(leaderboardId).values());
        Collections.sort(top, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer(top.subList(0, Math.min(maxResults, top.size())));
        return new PendingResult(new LoadScoresResult() {
            @Override
            public LeaderboardScoreBuffer getScores() {
                return scores;
            }
        });
    }
}
