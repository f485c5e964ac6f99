package com.evmeto.slots.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;

import com.evmeto.slots.HighRollersBoard;
import com.evmeto.slots.Host;
import com.evmeto.slots.MainActivity;
import com.evmeto.slots.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class BankTest {

    /**
     * 12 h × 3,600,000 ms = 43,200,000 ms; the bonus tests put stored times one minute (or one
     * second) either side of this edge.
     */
    private static final long TWELVE_HOURS = 43200000L;

    /**
     * Replaced before every test; a test that imitates a restart stops it and builds another.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Each Host clears the game's singletons and sets a new ANDROID_ID with no player signed
        // in, so every test starts as a new device.
        host = new Host();
    }

    /**
     * Starts the game and waits until the board is open and the balance restore has ended.
     */
    private MainActivity started() throws Exception {
        MainActivity activity = host.start();
        assertTrue(host.awaitBoard());
        // The match is on a substring, so a BALANCE_RESTORED line also ends this wait.
        assertTrue(Host.await(() -> logged("BALANCE_RESTORE") > 0));
        return activity;
    }

    /**
     * Counts every captured log message that contains text, in any tag.
     */
    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private static String api(String query) {
        // The query goes out as given, so callers must URL-encode values themselves, as player()
        // does.
        try (InputStream in = new URL("https://" + WebStandIn.SCORES + "/api.php?" + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            // Any failure, including a host taken down, comes back as the exception's text instead
            // of being thrown, so it simply fails to match an expected answer.
            return e.toString();
        }
    }

    private String androidId() {
        // Host sets this value, so it differs for each Host.
        return Settings.Secure.getString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This device's id on the score service, worked out without creating the PurchaseManager.
     */
    private String player() throws Exception {
        // URL-encoding only protects the query string; the service decodes it back to the
        // encoded() form.
        return URLEncoder.encode(encoded(androidId()), "UTF-8");
    }

    private static String encoded(String id) throws Exception {
        // The id's UTF-8 bytes are read as one positive number and written in hex, zero-padded to
        // at least 40 digits: "ab" is 0x61 0x62, giving "6162" after 36 zeros. A longer id gives
        // more than 40 digits and is never cut.
        return "G-ENCODED-" + String.format("%040x", new BigInteger(1, id.getBytes("UTF-8")));
    }

    private void setLong(String prefs, String key, long value) {
        // commit() writes before it returns, so a PlayerBank built right after reads the new
        // value.
        host.app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * Keeps the list's order so that tests can compare orderings.
     */
    private static List<String> keys(List<ScoreEntry> scores) {
        List<String> keys = new ArrayList<String>();
        for (ScoreEntry score : scores) {
            keys.add(score.getKey());
        }
        return keys;
    }

    @Test
    public void balanceStartsAt25000AndIsKept() throws Exception {
        MainActivity activity = started();
        PlayerBank bank = host.bank();
        assertEquals(25000, bank.getBalance());
        // The balance is zero-padded to eight digits.
        assertEquals("00025000", bank.formatBalance());
        // addBalance and subtractBalance return the new balance: 25000 + 1500 = 26500, then 26500
        // − 500 = 26000.
        assertEquals(26500, bank.addBalance(1500));
        assertEquals(26000, bank.subtractBalance(500));
        // A second PlayerBank on the same activity reads 26000, which shows the change was stored
        // and not only held in memory.
        assertEquals(26000, new PlayerBank(activity).getBalance());
    }

    @Test
    public void welcomeBackAndDailyBonusesPayOnce() throws Exception {
        // Written before start and dated twelve hours plus one minute ago, so the first claim
        // falls past the edge and pays.
        setLong("LAST_BONUS", "LAST_BONUS", System.currentTimeMillis() - TWELVE_HOURS - 60000);
        started();
        PlayerBank bank = host.bank();
        // Each bonus pays once: a second claim right away gives 0 or false.
        assertEquals(4000, bank.claimBonus());
        assertEquals(0, bank.claimBonus());
        assertTrue(bank.claimDailyBonus());
        assertFalse(bank.claimDailyBonus());
        // 25000 + 4000 welcome-back bonus = 29000, and the daily bonus brings it to 33000, so the
        // daily bonus also adds 4000 here.
        assertEquals(33000, bank.getBalance());
    }

    @Test
    public void bonusesKeepTheirTwelveHourEdges() throws Exception {
        MainActivity activity = started();
        assertEquals("a first start records the time, with no bonus", 0, host.bank().claimBonus());
        long now = System.currentTimeMillis();
        // One minute short of twelve hours: no bonus yet.
        setLong("LAST_BONUS", "LAST_BONUS", now - TWELVE_HOURS + 60000);
        // A new PlayerBank each time makes the bank read the time just written.
        assertEquals(0, new PlayerBank(activity).claimBonus());
        setLong("LAST_BONUS", "LAST_BONUS", now - TWELVE_HOURS - 60000);
        assertEquals(4000, new PlayerBank(activity).claimBonus());
        // The daily bonus uses its own time, LAST_SHARE in the PLAYER_BANK preferences, separate
        // from LAST_BONUS.
        setLong("PLAYER_BANK", "LAST_SHARE", now - TWELVE_HOURS + 60000);
        assertFalse(new PlayerBank(activity).claimDailyBonus());
        // One second past the edge is enough.
        setLong("PLAYER_BANK", "LAST_SHARE", now - TWELVE_HOURS - 1000);
        assertTrue(new PlayerBank(activity).claimDailyBonus());
    }

    @Test
    public void syncStateSendsTheBalance() throws Exception {
        started();
        PlayerBank bank = host.bank();
        bank.addBalance(1000);
        // The balance is sent in the background, so the service is polled until it holds 25000 +
        // 1000 = 26000 for this device.
        bank.syncState();
        assertTrue(Host.await(() -> {
            try {
                return "26000".equals(api("action=get&player=" + player()));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void highRollersHideOnAnEmptyListAndShowTheTopScoresOnceLoaded() throws Exception {
        // With the score host taken down before start, the board's first load finds no scores.
        Host.web.setHostUp(WebStandIn.SCORES, false);
        started();
        HighRollersBoard board = host.highRollers();
        assertFalse(board.isEnabled());
        assertEquals("", board.getLabel(0));

        Host.web.setHostUp(WebStandIn.SCORES, true);
        // Scores are written straight to the service; name sets the label the top-five list shows.
        api("action=set&credits=9000000&player=ada&name=Ada");
        api("action=set&credits=8000000&player=bob&name=Bob");
        PlayerBank bank = host.bank();
        bank.loadScoresAsync();
        // The load runs in the background; waiting for more than one entry makes sure both scores
        // have arrived.
        assertTrue(Host.await(() -> bank.scores.size() > 1));
        // The board shows only what it copied at its last refresh, so it must be refreshed after
        // the load.
        board.refresh();
        assertEquals(Arrays.asList("Ada", "Bob"), Arrays.asList(board.getLabel(0), board.getLabel(1)));
        assertEquals("9000000", board.formatCount(0));
        // A row past the loaded entries, here 5 of 2, gives an empty string.
        assertEquals("", board.formatCount(5));
    }

    @Test
    public void freshBankRestoresTheBalanceTheServiceKeptForThisDeviceOnceTheStoreAnswers() throws Exception {
        String player = player();
        // The service already holds 123456 for this device before the game starts.
        assertEquals("OK", api("action=set&credits=123456&player=" + player));
        MainActivity activity = started();
        PlayerBank bank = host.bank();
        assertEquals(123456, bank.getBalance());
        // The restore runs exactly once.
        assertEquals(1, logged("BALANCE_RESTORED"));
        // The restored balance is also written to the PLAYER_BANK preferences under
        // PLAYER_BALANCE.
        assertEquals(123456, activity.getSharedPreferences("PLAYER_BANK", 0).getLong("PLAYER_BALANCE", 0));

        api("action=set&credits=900000&player=" + player);
        // A higher value on the service and another product query must not start a second restore.
        PurchaseManager.getInstance(activity).queryProducts();
        assertEquals("a balance that is not fresh is kept", 1, logged("Loading from network"));
        assertEquals(123456, bank.getBalance());
    }

    @Test
    public void playerIdComesFromTheGoogleAccountElseTheAndroidId() throws Exception {
        started();
        PurchaseManager purchases = PurchaseManager.getInstance(host.app);
        // With no account on the device, the id comes from ANDROID_ID.
        assertEquals(encoded(androidId()), purchases.getUserId());
        shadowOf(AccountManager.get(host.app)).addAccount(new Account("player@example.com", "com.google"));
        // The same PurchaseManager gives the new id once a com.google account is added, so the
        // account is read on each call.
        assertEquals(encoded("player@example.com"), purchases.getUserId());
    }

    @Test
    public void withNoPlayerSignedInTheBankUsesTheScoreServiceAndAsksForSignInOnce() throws Exception {
        MainActivity activity = started();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConnectionResult.ACTION_SIGN_IN, signIn.intent.getAction());
        // With nobody signed in, start asks for sign-in through an activity started for result
        // with request code 2002.
        assertEquals(2002, signIn.requestCode);
        PlayerBank bank = host.bank();
        final List<?>[] loaded = new List<?>[1];
        bank.loadLeaderboard(scores -> loaded[0] = scores);
        // The callback gets bank.scores itself, and it has already run by the time loadLeaderboard
        // returns.
        assertSame(bank.scores, loaded[0]);

        host.stop();
        // The application and its stored state carry over within one test, so the second start
        // asks for no sign-in.
        host = new Host();
        MainActivity again = started();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }

    @Test
    public void signedInPlayerSubmitsUnlocksAndMergesTheLeaderboards() throws Exception {
        // The player signs in before start, so no sign-in screen is asked for.
        Games.signIn(new Player("alice-1", "Alice"));
        api("action=set&credits=9000000&player=ada&name=Ada");
        MainActivity activity = started();
        PlayerBank bank = host.bank();
        assertTrue(Host.await(() -> "Alice".equals(bank.playerName)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        bank.unlockAchievement(R.string.app_name);
        assertTrue(Games.Achievements.isUnlocked(activity.getString(R.string.app_name)));
        // 25000 + 5000 = 30000 is the score submitted and then expected for Alice in the merged
        // list.
        bank.addBalance(5000);
        bank.submitScore();
        bank.loadScoresAsync();
        assertTrue(Host.await(() -> keys(bank.scores).contains("Ada")));
        final List<ScoreEntry> merged = new ArrayList<ScoreEntry>();
        bank.loadLeaderboard(scores -> merged.addAll(scores));
        assertTrue(Host.await(() -> !merged.isEmpty()));
        // Ada's 9,000,000 from the service outranks Alice's 30000.
        assertEquals("Ada", merged.get(0).getKey());
        assertTrue(keys(merged).contains("Alice"));
        assertEquals(30000, merged.get(keys(merged).indexOf("Alice")).getScore());
    }

    @Test
    public void mergeInsertsLocalScoresByScoreAndDropsLaterDuplicateKeys() throws Exception {
        PlayerBank bank = new PlayerBank(started());
        bank.scores.addAll(Arrays.asList(new ScoreEntry("Cy", "300", 300), new ScoreEntry("Al", "250", 250),
                new ScoreEntry("Di", "50", 50)));
        List<ScoreEntry> web = Arrays.asList(new ScoreEntry("Al", "200", 200), new ScoreEntry("Bo", "100", 100));
        List<ScoreEntry> merged = bank.mergeScores(web);
        // The local Cy 300 and Al 250 go in ahead of the web Al 200, which is then dropped as a
        // later duplicate of key Al. Bo 100 follows, and the local Di 50 is below every web score,
        // so it ends the list.
        assertEquals("a local score below every web score ends the list", Arrays.asList("Cy", "Al", "Bo", "Di"), keys(merged));
        // The kept Al is the local 250, not the web 200.
        assertEquals(250, merged.get(1).getScore());
    }
}
