/*
 * Starts MainActivity through Host with the store offering some of the four credit products, then
 * drives PurchaseManager directly. purchase sends an intent sender with request code 1001 that
 * opens the store's buy screen. An OK result handed to onActivityResult credits the PlayerBank and
 * consumes the token. The second test checks that refusals stay until the manager is released and
 * rebuilt, and what happens with no listener at all.
 */
package com.evmeto.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.slots.leaderboard.PurchaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.StandInStore;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Index i pairs with credits[i] and with the price $(i+1).99 that startedSelling offers.
     */
    private static final String[] PRODUCTS = {"25k_credits_1", "50k_credits_1", "100k_credits_1", "250k_credits_1"};

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private MainActivity startedSelling(int products) throws InterruptedException {
        for (int i = 0; i < products; i++) {
            // Only the first products entries go on sale, priced $1.99, $2.99 and so on by index.
            host.store.sell(PRODUCTS[i], "$" + (i + 1) + ".99");
        }
        MainActivity activity = host.start();
        assertTrue(host.awaitBoard());
        return activity;
    }

    private static Intent purchaseResult(String sku, String token) {
        // RESPONSE_CODE 0, with purchase data holding only productId and purchaseToken, the fields
        // this test fills in.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
    }

    private static void assertRefused(String message, String sku, Activity activity) {
        try {
            PurchaseManager.getInstance(activity).purchase(sku, activity);
            fail("bought " + sku);
        } catch (Exception expected) {
            // Matched by prefix, so any text after the expected message doesn't matter.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith(message));
        }
    }

    @Test
    public void purchaseStartsTheStoreAndAResultCreditsTheBankAndConsumesTheToken() throws Exception {
        MainActivity activity = startedSelling(4);
        PurchaseManager purchases = PurchaseManager.getInstance(activity);
        assertEquals("$2.99", purchases.getPrice("50k_credits_1"));
        long balance = host.bank().getBalance();

        purchases.purchase("50k_credits_1", activity);
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        // The same code 1001 is handed back to onActivityResult below.
        assertEquals(1001, buy.requestCode);
        buy.send();
        Intent storeScreen = shadowOf(host.app).getNextStartedActivity();
        assertEquals(StandInStore.ACTION_BUY, storeScreen.getAction());
        assertEquals("50k_credits_1", storeScreen.getStringExtra("productId"));
        // Starting the buy credits nothing; only a result does.
        assertEquals("unpaid", balance, host.bank().getBalance());

        int[] credits = {25000, 50000, 100000, 250000};
        for (int i = 0; i < PRODUCTS.length; i++) {
            String token = host.store.issueToken(PRODUCTS[i]);
            activity.onActivityResult(1001, Activity.RESULT_OK, purchaseResult(PRODUCTS[i], token));
            balance += credits[i];
            assertEquals(balance, host.bank().getBalance());
            // A second consume of the token gives 8, which the test reads as proof that
            // PurchaseManager already consumed it.
            assertEquals("consumed", 8, host.store.consumePurchase(3, activity.getPackageName(), token));
        }
        // A canceled result leaves the balance alone, even with valid purchase data.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, purchaseResult(PRODUCTS[0], "x"));
        assertEquals(balance, host.bank().getBalance());
    }

    @Test
    public void purchaseErrorsStay() throws Exception {
        MainActivity activity = startedSelling(3);
        // With only three products on sale, purchases are refused, and the refusal holds after the
        // fourth goes on sale until release.
        assertRefused("Purchases are not enabled", "25k_credits_1", activity);
        host.store.sell(PRODUCTS[3], "$4.99");
        // release followed by getInstance builds a new manager that binds to the store again.
        PurchaseManager.release();
        PurchaseManager.getInstance(activity).setPurchaseListener(host.bank());
        // the store answers the new binding, and the fresh balance is restored first
        assertTrue(Host.await(() -> ShadowLog.getLogsForTag("AnalyticsManager").size() == 3));
        assertRefused("Sorry, but that item is not available", "500k_credits_1", activity);

        long balance = host.bank().getBalance();
        // A token the store doesn't know still credits 25,000; the failed consume is only logged.
        activity.onActivityResult(1001, Activity.RESULT_OK, purchaseResult(PRODUCTS[0], "not-a-token"));
        assertEquals(balance + 25000, host.bank().getBalance());
        assertTrue(ShadowLog.getLogsForTag("PurchaseManager").stream().anyMatch(log -> log.msg.equals("Unable to consume purchase. 8")));

        PurchaseManager.release();
        // With no listener, purchase refuses with one message and a result throws a different one.
        assertRefused("Missing Purchase Listener.", "25k_credits_1", activity);
        try {
            activity.onActivityResult(1001, Activity.RESULT_OK, purchaseResult(PRODUCTS[0], "t"));
            fail("credited with no listener");
        } catch (RuntimeException expected) {
            assertEquals("Purchase Listener Missing.", expected.getMessage());
        }
    }
}
