/*
 * Notified by PurchaseManager after its product query, or at registration once pricing is
 * complete.
 */
package com.evmeto.slots.leaderboard;

public interface SkuReadyListener {
    void onSkusReady();
}
