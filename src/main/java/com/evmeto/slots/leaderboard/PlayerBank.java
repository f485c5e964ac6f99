/*
 * Keeps the player's credit balance, bonus timestamps and sign-in flag in SharedPreferences, and
 * links them to Google Play Games for achievements, leaderboard submission and leaderboard
 * loading. The constructor loads saved state and starts an asynchronous GoogleApiClient connection
 * when Play Services is available. It then starts a background sync task. Connection callbacks set
 * playerName, and every online call checks it, together with a connected client, before touching
 * the Games API. Balance changes go through synchronized methods that save at once, and
 * PurchaseManager reaches this class through the CreditListener methods.
 */
package com.evmeto.slots.leaderboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evmeto.slots.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PlayerBank implements CreditListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    BankListener listener;
    private GoogleApiClient apiClient;
    /**
     * Boxed, so null can mean the state is not loaded; the getter and the mutators call loadState
     * when it is null. Because save unboxes it, it must be set before save runs.
     */
    Long balance;
    /**
     * Local score list; mergeScores locks this list itself while merging, not the bank.
     */
    List<ScoreEntry> scores = new LinkedList<ScoreEntry>();
    /**
     * Non-null only after onConnected, and it serves as the signed-in test for achievements, score
     * submission and leaderboard loading. onConnectionFailed resets it.
     */
    String playerName;
    protected long timestamp;
    final Activity activity;
    private long lastBonusTime;
    private Date lastShare;
    private boolean bonusEligible = false;
    /**
     * Persisted as PLAYER_SIGNIN; once true, onConnectionFailed stops launching the sign-in
     * resolution, so the prompt appears at most once across launches.
     */
    private boolean signedIn = false;

    public PlayerBank(final Activity activity) {
        this.activity = activity;
        loadState();
    }

    /**
     * Order matters: saved values are read first, then checkWelcomeBack sets bonus eligibility,
     * then the Games client is built, and syncState runs last so its task sees the loaded balance.
     * Missing keys give a balance of 25000 and a last share 43200000 ms (12 hours) in the past, so
     * claimDailyBonus succeeds on a fresh install. Each call builds a new client and starts
     * another sync thread.
     */
    private synchronized void loadState() {
        final SharedPreferences prefs = activity.getSharedPreferences("PLAYER_BANK", Context.MODE_PRIVATE);
        this.balance = prefs.getLong("PLAYER_BALANCE", 25000);
        this.lastShare = new Date();
        this.lastShare.setTime(prefs.getLong("LAST_SHARE", System.currentTimeMillis() - 43200000L));
        this.signedIn = prefs.getBoolean("PLAYER_SIGNIN", false);
        checkWelcomeBack();
        int googleResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (googleResult == ConnectionResult.SUCCESS) {
            Log.d(getClass().getSimpleName(), "Google Play Services: ENABLED");
            this.apiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
            // connect returns at once; the outcome arrives later in onConnected or
            // onConnectionFailed.
            this.apiClient.connect();
        }
        else {
            Log.e(getClass().getSimpleName(), "Google Play Services: FAILED - " + googleResult);
        }
        syncState();
    }

    // Inserts local scores into the web list by score and drops later entries with a duplicate key.
    protected List<ScoreEntry> mergeScores(final List<ScoreEntry> web) {
        // Web entries keep their order as the base list, and each local entry goes before the
        // first entry it strictly beats, so a tie lands after the existing equal score. Example:
        // with web scores 900 and 500, a local 500 ends at index 2 and a local 700 at index 1.
        synchronized (this.scores) {
            final List<ScoreEntry> result = new LinkedList<ScoreEntry>();
            result.addAll(web);
            for (ScoreEntry local : this.scores) {
                // The bound i <= size lets the loop reach the end, so an entry lower than
                // everything is appended.
                for (int i = 0; i <= result.size(); i++) {
                    if (i < result.size() && local.getScore() <= result.get(i).getScore()) continue;
                    result.add(i, local);
                    break;
                }
            }
            Set<String> keys = new HashSet<String>();
            boolean removed = true;
            // Removing inside the for-each would break its iterator, so after each removal the
            // scan restarts from the front with a cleared key set, until a full pass removes
            // nothing. The earliest entry with a key is kept, so the higher-placed duplicate wins:
            // with keys A, B, A the third entry is dropped.
            outer:
            while (removed) {
                removed = false;
                keys.clear();
                for (ScoreEntry scoreEntry : result) {
                    if (keys.contains(scoreEntry.getKey())) {
                        // ScoreEntry keeps Object equality, so this removes this exact entry, the
                        // later one with the repeated key.
                        if (result.remove(scoreEntry)) {
                            removed = true;
                            continue outer;
                        }
                        continue;
                    }
                    keys.add(scoreEntry.getKey());
                }
            }
            return result;
        }
    }

    /**
     * Only a connected client is disconnected and cleared; a client that is still connecting stays
     * in place. Exceptions are logged, so cleanup from finalize does not throw.
     */
    public synchronized void disconnect() {
        try {
            if (this.apiClient != null && this.apiClient.isConnected()) {
                this.apiClient.disconnect();
                this.apiClient = null;
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error cleaning up : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * achievementId is a string resource id whose text is the Games achievement id. Nothing is
     * queued when offline; the unlock is skipped.
     */
    public void unlockAchievement(int achievementId) {
        if (this.playerName == null || this.apiClient == null || !this.apiClient.isConnected()) {
            Log.d(getClass().getSimpleName(), "Skipping Achievement Save - Not Signed In.");
            return;
        }
        Log.d(getClass().getSimpleName(), "Saving Achievement ID : " + achievementId);
        Games.Achievements.unlock(this.apiClient, this.activity.getString(achievementId));
        Log.d(getClass().getSimpleName(), "Achievement Saved OK");
    }

    /**
     * Called by PurchaseManager after a purchase; the new balance is written before this returns.
     */
    @Override
    public synchronized void onCreditsAdded(long credits) {
        Log.d(getClass().getSimpleName(), "handlePurchase: " + credits);
        this.balance += credits;
        save();
    }

    /**
     * Has effect only while connected; calls made before onConnected are ignored.
     */
    public void setPopupView(View view) {
        if (this.apiClient != null && this.apiClient.isConnected()) {
            Games.setViewForPopups(this.apiClient, view);
        }
    }

    public void setListener(BankListener listener) {
        this.listener = listener;
    }

    /**
     * When online, top scores from the high rollers leaderboard load asynchronously and go to
     * ScoresResultCallback together with this bank and the caller's callback. Otherwise the
     * callback runs at once on the calling thread with the live local list, not a copy.
     */
    public void loadLeaderboard(final ScoresCallback callback) {
        Log.d(getClass().getSimpleName(), "getLeaderboard");
        if (this.playerName != null && this.apiClient != null && this.apiClient.isConnected()) {
            Log.d(getClass().getSimpleName(), "getLeaderboard - Google Enabled");
            Games.Leaderboards.loadTopScores(this.apiClient, this.activity.getString(R.string.leaderboard_slotsngiggles_high_rollers), 0, 0, 4, false)
                    .setResultCallback(new ScoresResultCallback(this, callback));
        } else {
            Log.d(getClass().getSimpleName(), "getLeaderboard - Google disabled - net : " + this.scores.size());
            callback.onScoresLoaded(this.scores);
        }
    }

    /**
     * Negative credits subtract; the result is saved before it is returned.
     */
    public synchronized long addBalance(long credits) {
        if (this.balance == null) {
            loadState();
        }
        this.balance += credits;
        save();
        return this.balance;
    }


    /**
     * Uses its own LAST_BONUS preferences file, separate from PLAYER_BANK. With no stored time the
     * default equals now, so the first launch records now and grants nothing, which starts the 12
     * hour wait. Math.abs means a stored time more than 12 hours in the future also qualifies.
     * Example: a last bonus 13 hours ago gives 46800000 ms, which is above 43200000, so
     * bonusEligible becomes true.
     */
    public void checkWelcomeBack() {
        final SharedPreferences prefs = activity.getSharedPreferences("LAST_BONUS", Context.MODE_PRIVATE);
        final Date now = new Date();
        final long nowMillis = now.getTime();
        Log.d(getClass().getSimpleName(), "Current : " + now);
        now.setTime(prefs.getLong("LAST_BONUS", nowMillis));
        this.lastBonusTime = now.getTime();
        Log.d(getClass().getSimpleName(), "Last Bonus : " + now);
        if (this.lastBonusTime == nowMillis) {
            Log.d(getClass().getSimpleName(), "Welcome Back Bonus - Never Recorded");
            saveLastBonus();
            return;
        }
        if (Math.abs(this.lastBonusTime - nowMillis) > 43200000L) {
            Log.d(getClass().getSimpleName(), "Welcome Back Bonus Eligible");
            this.bonusEligible = true;
        } else {
            Log.d(getClass().getSimpleName(), "Welcome Back Bonus NOT Eligible : " + Math.abs(this.lastBonusTime - nowMillis));
        }
    }

    /**
     * Mirrors addBalance: it reloads when unloaded, saves, and returns the new balance.
     */
    public synchronized long subtractBalance(long cost) {
        if (this.balance == null) {
            loadState();
        }
        this.balance = this.balance - cost;
        save();
        return this.balance;
    }

    /**
     * PurchaseManager calls this after its product query, whether or not the query succeeded; a
     * network reload follows only when checkNetworkLoad's condition holds.
     */
    @Override
    public void onDataLoaded() {
        Log.d(getClass().getSimpleName(), "handleUserDataLoaded");
        checkNetworkLoad();
    }

    /**
     * commit writes synchronously, so the stored values are on disk when this returns.
     */
    public synchronized void save() {
        final SharedPreferences prefs = activity.getSharedPreferences("PLAYER_BANK", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("PLAYER_BALANCE", this.balance);
        if (this.lastShare != null) {
            editor.putLong("LAST_SHARE", this.lastShare.getTime());
        }
        editor.putBoolean("PLAYER_SIGNIN", this.signedIn);
        editor.commit();
    }

    /**
     * Submits the current balance as the leaderboard score.
     */
    public void submitScore() {
        if (this.playerName == null || this.apiClient == null || !this.apiClient.isConnected()) {
            Log.d(getClass().getSimpleName(), "Skipping Score Save - Not Signed In.");
            return;
        }
        Log.d(getClass().getSimpleName(), "Saving Score : " + this.balance);
        Games.Leaderboards.submitScore(this.apiClient, this.activity.getString(R.string.leaderboard_slotsngiggles_high_rollers), this.balance);
        Log.d(getClass().getSimpleName(), "Score Saved OK");
    }

    /**
     * Called on first launch with the current time, and from claimBonus with the claim time.
     */
    public synchronized void saveLastBonus() {
        final SharedPreferences prefs = activity.getSharedPreferences("LAST_BONUS", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LAST_BONUS", this.lastBonusTime);
        editor.commit();
        Log.d(getClass().getSimpleName(), "Saved Last Bonus : " + new Date(this.lastBonusTime));
    }

    /**
     * Runs on the finalizer thread at garbage collection, so the disconnect may come long after
     * the bank stops being used.
     */
    @Override
    protected synchronized void finalize() throws Throwable {
        Log.d(getClass().getSimpleName(), "Cleaning up...");
        disconnect();
        super.finalize();
    }

    /**
     * Only checkWelcomeBack sets eligibility, so a load grants at most one 4000 credit bonus. The
     * flag is cleared and the time stamped before saving, so a second call returns 0. Both
     * preference files are written.
     */
    public synchronized int claimBonus() {
        if (!this.bonusEligible) {
            Log.d(getClass().getSimpleName(), "Bonus : 0");
            return 0;
        }
        this.bonusEligible = false;
        this.lastBonusTime = new Date().getTime();
        final int bonus = 4000;
        this.balance += bonus;
        save();
        saveLastBonus();
        Log.d(getClass().getSimpleName(), "Bonus : " + bonus);
        return bonus;
    }

    /**
     * Separate from claimBonus and tracked by lastShare. Example: a last share 11 hours ago fails
     * the check and returns false; at 12 hours or more it adds 4000, resets lastShare to now and
     * saves.
     */
    public synchronized boolean claimDailyBonus() {
        boolean result = false;
        if (this.lastShare.getTime() <= System.currentTimeMillis() - 43200000L) {
            this.balance += 4000L;
            this.lastShare = new Date();
            save();
            result = true;
        }
        return result;
    }

    public synchronized long getBalance() {
        if (this.balance == null) {
            loadState();
        }
        return this.balance;
    }

    /**
     * Pads to at least eight digits, so 4000 gives 00004000, and larger values print in full.
     */
    @SuppressLint({"DefaultLocale"})
    public String formatBalance() {
        return String.format("%08d", this.balance);
    }

    /**
     * Each call starts a new thread, so several can run at once.
     */
    public synchronized void loadScoresAsync() {
        new Thread(new LoadLeaderboardTask(this)).start();
    }

    public synchronized void loadFromNetwork() {
        new Thread(new LoadBalanceTask(this)).start();
    }

    public synchronized void syncState() {
        new Thread(new SaveScoreTask(this)).start();
    }

    /**
     * The boxed balance is unboxed for the comparison, and only a balance exactly at the 25000
     * default starts the network load.
     */
    public void checkNetworkLoad() {
        Log.d(getClass().getSimpleName(), "checkForNetworkLoad");
        if (this.balance != null && this.balance == 25000L) {
            Log.d(getClass().getSimpleName(), "Loading from network...");
            loadFromNetwork();
        }
    }

    /**
     * Runs once the connection completes. getCurrentPlayer can return null, and the placeholder
     * name still counts as signed in for the online checks.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.e(getClass().getSimpleName(), "Google Games - onConnected: " + bundle);
        Player p = Games.Players.getCurrentPlayer(this.apiClient);
        if (p == null) {
            Log.d(getClass().getSimpleName(), "Google Games - Current Player = NULL");
            this.playerName = "hidden";
        }
        else {
            this.playerName = p.getDisplayName();
            Log.d(getClass().getSimpleName(), "Google Games - Current Player = " + this.playerName);
        }
    }

    /**
     * Clearing playerName sends every online call down its offline path. The resolution starts on
     * the activity with request code 2002 only while signedIn is false, and signedIn is set even
     * if the launch throws; save then persists the flag.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(getClass().getSimpleName(), "Google Games - onConnectionFailed: " + connectionResult);
        this.playerName = null;
        if (connectionResult != null && connectionResult.hasResolution()) {
            if (!signedIn) {
                try {
                    connectionResult.startResolutionForResult(this.activity, 2002);
                } catch (IntentSender.SendIntentException e) {
                    Log.e(getClass().getSimpleName(), "Unable to resolve Google Games connection failure. " + e.getMessage());
                    e.printStackTrace();
                }
                signedIn = true;
            }
        }
        save();
    }

    /**
     * Reconnects the same client, so the outcome comes back through the same callbacks.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.e(getClass().getSimpleName(), "Google Games - onConnectionSuspended: " + i);
        this.apiClient.connect();
    }

}
