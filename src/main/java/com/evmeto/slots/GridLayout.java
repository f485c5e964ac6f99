package com.evmeto.slots;

import android.util.Log;

import java.util.LinkedList;

/**
 * Five-column, four-row grid of 20 coins, filled left to right, then downward. The 20th coin
 * raises the multiplier.
 */
public class GridLayout implements CoinLayout {

    final BonusBoard board;

    public GridLayout(BonusBoard board) {
        this.board = board;
    }

    @Override
    public void updateLayout() {
        board.originX = board.getX() + (board.getItemWidth() / 2f) - (board.coinSize)*2 - (SlotItem.scaleWidth(board.screenHeight) * (BonusBoard.coinScale)) / 2f;
        // The origin is the top-left slot: two coin widths left of centre and one coin width above
        // it.
        board.originY = board.getY() + (board.getItemHeight() / 2f) + (board.coinSize);
    }

    @Override
    public boolean placeCoin(SlotItem coin) {
        boolean isCoinMoving = false;

        coin.setSpeed(0.0010588234f * BoardRenderer.frameDelta);
        // get board coordinates of the next free bonus space
        int currCoinIndex = board.lockedCoins.size();
        // For example, 7 locked coins put the next one at row 1, column 2.
        int row = currCoinIndex / 5;
        int column = currCoinIndex % 5;
        // shift the x and y coords right and down in a 5-column grid starting top left corner
        float targetOriginX = board.originX + (board.coinSize * column);
        float targetOriginY = board.originY + (board.coinSize * -1 * row);
        float deltaTotal = 0.8235294f * BoardRenderer.frameDelta;
        Position position = coin.getPosition();
        float x = position.getX();
        float y = position.getY();

        float distanceX = targetOriginX - x;
        float stepY = (targetOriginY - y) / distanceX * deltaTotal;
        // A coin within one step of the target, or already past it, locks there. stepY, divided by
        // a distanceX that may be zero, is then unused.
        if (distanceX < deltaTotal) {
            // target space reached, lock the coin
            Log.d(getClass().getSimpleName(), "Delta Reached: x=" + coin.getX() + ", y=" + coin.getY() + ", column=" + column + ", row=" + row);

            coin.getPosition().setX(targetOriginX).setY(targetOriginY);
            coin.setFrame(0);
            coin.setRotation(0f);
            coin.setBobbing(0f);
            coin.setTilt(0f);
            Log.d(getClass().getSimpleName(), "Locked: x=" + coin.getX() + ", y=" + coin.getY() + ", column=" + column + ", row=" + row);
            // With 20 already locked, the old grid leaves the moving list and this coin restarts
            // the grid at the origin slot.
            if (board.lockedCoins.size() == 20) {
                // grid full, start over at the first coin location
                isCoinMoving = true;
                board.movingCoins.removeAll(board.lockedCoins);
                board.lockedCoins = new LinkedList<>();
                coin.getPosition().setX(board.originX).setY(board.originY);
                board.lockedCoins.add(coin);
            } else if (board.lockedCoins.size() == 19) {
                board.multiplier++;
                board.lockedCoins.add(coin);
                board.saveInBackground();
                isCoinMoving = true;
            }
            else
                board.lockedCoins.add(coin);

        } else {
            // advance toward the target space
            isCoinMoving = true;
            position.setX(x + deltaTotal);
            position.setY(y + stepY);
        }

        return isCoinMoving;
    }
}
