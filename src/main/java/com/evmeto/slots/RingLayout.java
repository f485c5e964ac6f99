package com.evmeto.slots;

import android.util.Log;

import java.util.LinkedList;

/**
 * Places coins in a ring of 12 around the board centre. Completing the ring raises the multiplier.
 */
public class RingLayout implements CoinLayout {

    final BonusBoard board;

    public RingLayout(BonusBoard board) {
        this.board = board;
    }

    @Override
    public void updateLayout() {
        // The origin is the board centre minus half a scaled coin, so slot offsets are relative to
        // the centre.
        board.originX = board.getX() + (board.getItemWidth() / 2f) - (SlotItem.scaleWidth(board.screenHeight) * (BonusBoard.coinScale)) / 2f;
        board.originY = board.getY() + (board.getItemHeight() / 2f) - (SlotItem.scaleHeight(board.screenHeight) * (BonusBoard.coinScale)) / 2f;
    }

    @Override
    public boolean placeCoin(SlotItem coin) {

        boolean isCoinMoving = false;
        coin.setSpeed(0.0012941177f * BoardRenderer.frameDelta);
        // get board coordinates of the next free bonus space

        float lockedImageWidth = 0.96f * BonusBoard.coinScale * SlotItem.scaleWidth(board.screenHeight);
        float lockedImageHeight = 1.76f * BonusBoard.coinScale * SlotItem.scaleHeight(board.screenHeight);

        // Offsets run clockwise from the top. The slot index is the locked count mod 12.
        final float[] xPositions = new float[]{
                0f, // 1st coin
                (0.86f * lockedImageWidth), // 2nd
                (1.53f * lockedImageWidth), // 3rd
                (1.76f * lockedImageWidth), // 4th
                (1.53f* lockedImageWidth), // 5th
                (0.86f * lockedImageWidth), // 6th
                0f, // 7th
                (-0.86f * lockedImageWidth), // 8th
                (-1.53f * lockedImageWidth), // 9th
                (-1.76f * lockedImageWidth), // 10th
                (-1.53f * lockedImageWidth), // 11th
                (-0.86f * lockedImageWidth) // 12th
        };

        final float[] yPositions = new float[]{
                lockedImageHeight, // 1st coin
                (0.88f * lockedImageHeight), // 2nd
                (0.49f * lockedImageHeight), // 3rd
                (-0.035f * lockedImageHeight), // 4th
                (-0.56f * lockedImageHeight), // 5th
                (-0.95f * lockedImageHeight), // 6th
                (-1.075f * lockedImageHeight), // 7th
                (-0.95f * lockedImageHeight), // 8th
                (-0.56f * lockedImageHeight), // 9th
                (-0.07f * lockedImageHeight), // 10th
                (0.49f * lockedImageHeight), // 11th
                (0.88f * lockedImageHeight) // 12th
        };

        int lockedCount = board.lockedCoins.size();
        float targetOriginX = board.originX + xPositions[lockedCount % 12];
        float targetOriginY = board.originY + yPositions[lockedCount % 12];

        // Each slot's rotation is 30 degrees less than the previous slot's, wrapping from 0 to
        // 330.
        final float[] degrees = new float[]{
                180f, // 1st coin
                150f, // 2nd
                120f, // 3rd
                90f, // 4th
                60f, // 5th
                30f, // 6th
                0f, // 7th
                330f, // 8th
                300f, // 9th
                270f, // 10th
                240f, // 11th
                210f // 12th
        };
        float degOffset = degrees[lockedCount % 12];
        float deltaTotal = 0.8235294f * BoardRenderer.frameDelta;
        Position position = coin.getPosition();
        float x = position.getX();
        float y = position.getY();
        float distanceX = targetOriginX - x;
        // stepY is the y step per x step of deltaTotal, so the coin travels in a straight line.
        // When distanceX is zero or negative the coin snaps to the target at once, and stepY is
        // unused.
        float stepY = (targetOriginY - y) / distanceX * deltaTotal;
        float rotInc = 0.01f * deltaTotal;
        if (distanceX < deltaTotal) {
            // target space reached, lock the coin
            Log.d(getClass().getSimpleName(), "Delta Reached: x=" + coin.getX() + ", y=" + coin.getY());
            updateLayout();
            // the target is re-read after refreshing the origin
            targetOriginX = board.originX + xPositions[lockedCount % 12];
            targetOriginY = board.originY + yPositions[lockedCount % 12];
            coin.getPosition().setX(targetOriginX).setY(targetOriginY);
            coin.setRotation(degOffset);
            // With 12 already locked, the old ring leaves the moving list and this coin alone
            // starts a new ring.
            if (board.lockedCoins.size() == 12) {
                // ring full, start over at the 1st coin location
                isCoinMoving = true;
                board.movingCoins.removeAll(board.lockedCoins);
                board.lockedCoins = new LinkedList<>();
                board.lockedCoins.add(coin);
            } else if (board.lockedCoins.size() == 11) {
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
            coin.setRotation(coin.getRotation() + rotInc);
        }
        return isCoinMoving;
    }
}
