package com.evmeto.slots;

/**
 * State in supported win types.
 *
 */
public enum WinState {
    /**
     * Layers map each value to a frame index, so new values need mappings.
     */
    NORMAL, BIG_WIN, MEGA_WIN, FREE_SPINS, TIMER_BONUS, INSTANT_BONUS
}
