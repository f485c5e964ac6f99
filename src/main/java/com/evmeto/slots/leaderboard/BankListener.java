/*
 * Single no-argument callback that PlayerBank stores in its listener field through setListener.
 */
package com.evmeto.slots.leaderboard;

public interface BankListener {
    void onUpdate();
}
