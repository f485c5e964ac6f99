package com.evmeto.slots;

/**
 * Positions coins on a BonusBoard by writing its origin and lockedCoins.
 */
public interface CoinLayout {

    public void updateLayout();

    /**
     * Place the coin on this layout.
     * @param coin The SlotItem being moved to the layout board.
     * @return true If the SlotItem is currently moving over the layout to the target position.
     */
    public boolean placeCoin(SlotItem coin);
}
