/*
 * Billing events PlayerBank receives from PurchaseManager: product data loaded, and credits
 * bought.
 */
package com.evmeto.slots.leaderboard;

public interface CreditListener {

    void onDataLoaded();
    void onCreditsAdded(long credits);

}
