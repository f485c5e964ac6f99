// Stand-in for the sign-in service's games API: one device, in memory. No player is signed in
// until a test's own call to signIn.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashSet;
import java.util.Set;

public class Games {

    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    public static final PlayersApi Players = new PlayersApi();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final AchievementsApi Achievements = new AchievementsApi();

    private static Player signedIn;

    /**
     * Signs a player in on this device, or out with null.
     */
    public static void signIn(Player player) {
        signedIn = player;
    }

    /**
     * Does nothing here; the library shows its popups over this view.
     */
    public static void setViewForPopups(GoogleApiClient client, View view) {
    }

    public static class PlayersApi {
        public Player getCurrentPlayer(GoogleApiClient client) {
            return signedIn;
        }
    }

    public static class AchievementsApi {
        private final Set<String> unlocked = new HashSet<String>();

        public synchronized void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
        }

        public synchronized boolean isUnlocked(String achievementId) {
            return unlocked.contains(achievementId);
        }
    }
}
