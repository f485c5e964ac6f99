/*
 * A board, anchored to the right of the screen, collects coins. moveCoins copies given coins into
 * new SlotItems at the same spots and hands the copies to movingCoins; each update, the theme's
 * CoinLayout, a 5-column grid or a 12-place ring, steps them toward the next free place and
 * appends them to lockedCoins. Filling the layout raises the multiplier, which is kept in
 * SharedPreferences and saved on a background thread. The board also counts down 15 minutes from
 * startTime, and uses a sprite state where 0 and 1 choose the idle sprites and 2 and 3 alternate
 * on frames 0 and 30. Layouts read and write the package-private fields directly.
 */
package com.evmeto.slots;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BonusBoard extends BoardBase {
        
    // COIN IMAGE ////////////////////////////////////////////////////////////////////////////////////////////////
            
    static float coinScale = 0.47f;
    
    // MOVING COIN LIST //////////////////////////////////////////////////////////////////////////////////////////
    
    List<SlotItem> movingCoins;
    
    // LOCKED BONUS COIN LIST ////////////////////////////////////////////////////////////////////////////////////
    
    List<SlotItem> lockedCoins;
    
    // BONUS BOARD LAYOUT ////////////////////////////////////////////////////////////////////////////////////////
    
    private CoinLayout layout = new GridLayout(this);
    
    // IMAGE SPRITE ASSET ////////////////////////////////////////////////////////////////////////////////////////
    
    private Frame[] boardSprites;
    
    // ANIMATION FRAME NUMBER ////////////////////////////////////////////////////////////////////////////////////
    
    private int state = 0;
    
    // BONUS MULTIPLIER AMOUNT ///////////////////////////////////////////////////////////////////////////////////
    
    int multiplier = 1;
    
    // BOARD ORIGIN POINT IN PIXEL OFFSETS ///////////////////////////////////////////////////////////////////////

    float originX, originY;
    
    // TIMER /////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private long startTime = System.currentTimeMillis();

    // MISC //////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private BoardTheme theme;
    /**
     * Used only for SharedPreferences; when it is null, loading and saving the multiplier do
     * nothing.
     */
    private Context context;

    // SCREEN SIZE OFFSETS ///////////////////////////////////////////////////////////////////////////////////////
    
    private int screenWidth;
    /**
     * Package-private so the layouts can scale coin sizes from it.
     */
    int screenHeight;
    /**
     * The y offset applied in state 1, both to the board through getY and to the locked coins
     * through setState.
     */
    private int columnGap;
    
    // COIN SIZE //////////////////////////////////////////////////////////////////////////////////////
    
    int coinSize;
    
    // CONSTRUCTOR //////////////////////////////////////////////////////////////////////////////////////
    
    public BonusBoard(Context context, BoardTheme theme, int screenWidth, int screenHeight) {
        super(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Coin size is the board width divided by 6.4, rounded to nearest. For example,
        // screenHeight 1600 gives item width 450 and coinSize (int)(70.31+0.5) = 70.
        coinSize = (int)((getItemWidth() / 6.4f)+0.5f);
        // The gap is 50 px at 1600 high, scaled. For example, 1080 high gives (int)(33.75+0.5) =
        // 34.
        columnGap = (int) ((50*screenHeight/1600f)+0.5f);
        // Set to 1 before loading, so a missing preference leaves it at 1.
        multiplier = 1;
        loadMultiplier();
        // The loaded value is written straight back, synchronously, on the constructing thread.
        saveMultiplier();
        
        this.theme = theme;
        // A theme not listed here leaves boardSprites null and keeps the default GridLayout.
        switch (this.theme) {
            case GOLDEN_CLASSIC:
                loadGoldenClassic();
                break;

            case AQAURIUM:
                loadAquarium();
                break;

            case FASHION:
                loadFashion();
                break;
        }
      
        // The layout origin is derived from getX, getY and the item size, so the screen sizes must
        // be set first, as they are above.
        layout.updateLayout();
    }

    // LOAD FRAMES AND ASSETS //////////////////////////////////////////////////////////////////////////

    private void loadGoldenClassic() {

        boardSprites = new Frame[]{
                new Frame(new ImageAsset("drawable/slots_bonus_board", 498.0f, 728.0f)),
                new Frame(new ImageAsset("drawable/slots_bonus_board2", 498.0f, 728.0f)),
                new Frame(new ImageAsset("drawable/slots_bonus_board_ready1", 498.0f, 728.0f)),
                new Frame(new ImageAsset("drawable/slots_bonus_board_ready2", 498.0f, 728.0f))};

        // coinScale is static, so the theme loaded last sets it for every BonusBoard, and the
        // layouts read it through the class.
        coinScale = 0.47f;
        layout = new GridLayout(this);
    }

    private void loadAquarium() {

        boardSprites = new Frame[]{
                new Frame(new ImageAsset("drawable/aquarium_bonus_board", 498.0f, 728.0f)),
                new Frame(new ImageAsset("drawable/aquarium_bonus_board2", 498.0f, 728.0f)),
                new Frame(new ImageAsset("drawable/aquarium_bonus_board_ready", 498.0f, 728.0f)),
                new Frame(new ImageAsset("drawable/aquarium_bonus_board_ready2", 498.0f, 728.0f))};

        coinScale = 0.47f;
        layout = new GridLayout(this);
    }

    private void loadFashion() {

        boardSprites = new Frame[]{
                new Frame(new ImageAsset("asset_manager/fash_bonus_board", 368.0f, 482.0f)),
                new Frame(new ImageAsset("asset_manager/fash_bonus_board2", 368.0f, 482.0f)),
                new Frame(new ImageAsset("asset_manager/fash_bonus_board_ready", 368.0f, 482.0f)),
                new Frame(new ImageAsset("asset_manager/fash_bonus_board_ready2", 368.0f, 482.0f))};

        coinScale = 0.28f;
        // Recomputed with the same formula as in the constructor.
        columnGap = (int) ((50*screenHeight/1600f)+0.5f);
        // The fashion theme places coins on a ring instead of a grid.
        layout = new RingLayout(this);
    }
    
    // SET MULTIPLIER AMOUNT ///////////////////////////////////////////////////////////////////////////
    
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    // NEXT FRAME UPDATE ///////////////////////////////////////////////////////////////////////////////
    
    @Override
    public void update(long frameCount) {
        if (layout != null) {
            // The origin is recomputed every frame so it follows getY, which depends on state.
            layout.updateLayout();
        }

      if (lockedCoins == null) {
          // Created on the first update, so setState between states 0 and 1 before any update
          // would hit a null list.
          lockedCoins = new LinkedList<>();
      }
      if (movingCoins != null) {
          boolean isAnyCoinMoving = false;
          for (SlotItem coin : movingCoins) {
              coin.setTargetScale(coinScale);
              // The speed scales with frame time, so motion stays tied to wall time; for example,
              // a 17 ms frame gives about 0.018.
              coin.setSpeed(0.0010588234f * BoardRenderer.frameDelta);
              // don't advance locked coins
              if (lockedCoins.contains(coin))
                  continue;
              
              coin.update(frameCount);

            // placeCoin returns true while a coin is in flight, and also on the frame that
            // completes or restarts the layout, which keeps the list alive for one more update.
            isAnyCoinMoving |= layout.placeCoin(coin);
            
          }
          if (!isAnyCoinMoving) {
              // Dropping the list ends the animation; locked coins are still drawn from
              // lockedCoins.
              movingCoins = null;
          }
      }
        // Runs twice per 60-frame cycle; these exact counts can be skipped when the counter steps
        // by 2 from an odd value, which delays the toggle.
        if (frameCount == 0 || frameCount == 30)
        {
            // Only states 2 and 3 swap with each other, which alternates sprites 2 and 3; states 0
            // and 1 are left as they are.
            if (state == 2)
                state = 3;
            else if (state == 3)
                state = 2;
          
            if (state == 2 || state == 3) {
                // In the alternating states every locked coin is disabled again at each toggle.
                for (SlotItem coin : lockedCoins) {
                    coin.setEnabled(false);
                }
            }
        }
    }
    
    // MOVE COIN TO THIS BOARD //////////////////////////////////////////////////////////////////////////
    
    public void moveCoins(List<SlotItem> newCoins) {
		    // copy all the new coins being added 
        Log.d(getClass().getSimpleName(), "moveCoins : "+newCoins.size());
        // Copies are built so the originals can be disabled where they are, while the new items
        // fly to the board.
        LinkedList<SlotItem> movedCoins = new LinkedList<>();
        for (SlotItem aCoin : newCoins) {
            // copy the coin
            Position currCoordinates = aCoin.getPosition();
            Frame firstFrame = aCoin.getFrames()[0];
            // move the copied coin to the new list at the same x,y positon of where the original coin left off
            SlotItem movingCoin = new SlotItem(getContext(), new ImageAsset(firstFrame.getPath(), firstFrame.getWidth(), firstFrame.getHeight()), new Position().setX(currCoordinates.getX()).setY(currCoordinates.getY()), screenWidth, screenHeight);
            movingCoin.setFrame(aCoin.getFrame());
            movedCoins.add(movingCoin);
            // The original coin is switched off, so only its copy shows from here on.
            aCoin.setEnabled(false);
        }
        // set the copied coins to the moving coins to start the movement
        
        synchronized (this) {
            movingCoins = movedCoins;
        }
    }
    
    @Override
    public synchronized void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (lockedCoins != null) {
            try {
                for (SlotItem coin : lockedCoins) {
                    coin.setEnabled(enabled);
                }
            } catch (ConcurrentModificationException e) {
                Log.d(getClass().getSimpleName(), "Concurrent Modification : Locked Coins");
            }
        }
    }

    // DRAW TO OPENGL SURFACE ///////////////////////////////////////////////////////////////////////////
    
    @Override
    public void draw(float[] mvpMatrix) {
        // A disabled board draws nothing, not even its coins.
        if (!isEnabled())
            return;

        // The base class draws the board sprite first, so the coins are drawn over it.
        super.draw(mvpMatrix);
        
        // draw any moving coins
        if (movingCoins != null)
        for (SlotItem aCoin : movingCoins) {
            // Moving coins are drawn before locked coins, so locked coins appear on top.
            aCoin.draw(mvpMatrix);
        }
        
        // draw any locked coins
        if (lockedCoins != null)
        for (SlotItem aCoin : lockedCoins) {
            aCoin.draw(mvpMatrix);
        }
    }
    
    // RETURN LIST OF IMAGE FRAMES FOR THIS ANIMATION ///////////////////////////////////////////////////////
    
    @Override
    public Frame[] getFrames() {
        return boardSprites;
    }
    
    // GET FRAME NUMBER OF CURRENT ANIMATION /////////////////////////////////////////////////////////////////
    
    @Override
    public int getFrame() {
        return state;
    }
    
    public void setState(int state) {
        // Going from 0 to 1 moves every locked coin by columnGap in y, and going back undoes it,
        // matching the offset getY adds in state 1; other transitions move no coins.
        if (this.state == 0 && state == 1) {
            for (SlotItem coin : lockedCoins) {
                coin.getPosition().setY(coin.getPosition().getY() + columnGap);
            }
        }
        if (this.state == 1 && state == 0) {
            for (SlotItem coin : lockedCoins) {
                coin.getPosition().setY(coin.getPosition().getY() - columnGap);
            }
        }
        this.state = state;
    }
    
    
    // RETURN CURRENT WIDTH OF SPRITE IN OPENGL UNITS //////////////////////////////////////////////

    @Override
    public float getItemWidth() {
        // Width and height both scale with screenHeight, keeping the sprite's aspect ratio.
        return (450f*screenHeight)/1600f;
    }
    
    // RETURN CURRENT HEIGHT OF SPRITE IN OPENGL UNITS /////////////////////////////////////////

    @Override
    public float getItemHeight() {
        // At a screen height of 1080 this gives 397.85, against a width of 303.75.
        return (589.4021f*screenHeight)/1600f;
    }
    
    @Override
    public float getX() {
        // The board is right-aligned, with a 25/2560 margin measured against screenWidth.
        return screenWidth - getItemWidth() - ((25f * screenWidth)/2560f);
    }
    
    @Override
    public float getY() {
        // States 0, 2 and 3 share the base position; state 1 adds columnGap. At a height of 1080
        // the base is 1080 - 397.85 - 16.875 = 665.27, and state 1 adds 34 for 699.27.
        return (state == 0 || state == 2 || state == 3)?(screenHeight - getItemHeight() - ((screenHeight * 25f)/1600f)):(screenHeight - getItemHeight() - ((screenHeight * 25f)/1600f) + columnGap);
    }
    
    // RETURN BONUS MULTIPLIER AMOUNT

    public int getMultiplier() {
        return multiplier;
    }
    
    // RETURN BONUS TIME LEFT FORMATTED AS STRING /////////////////////////////////////////////////////////////////////

    public String getTimeLeftText() {
        long timeLeft = getTimeLeft();
        // For example, 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "02:05".
        long minutes = timeLeft / (60 * 1000);
        long seconds = (timeLeft / 1000) % 60;

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ENGLISH,"%02d:%02d", minutes, seconds);
    }

    public long getTimeLeft() {
      long currentTime = System.currentTimeMillis();
      // The deadline is 15 minutes after startTime, and the result is clamped at 0 once the
      // deadline has passed.
      long timeLeft = (startTime + (15 * 60 * 1000)) - currentTime;
      if(timeLeft >= 0) {
          return timeLeft;
      }
      else {
          return 0;
      }
    }
    
    // RESET BONUS TIMER & MULTIPLIER BACK TO START ///////////////////////////////////////////////////////////////////////

    public synchronized void reset() {
      // Restarts the countdown, empties the locked coins and sets the multiplier back to 1;
      // movingCoins is left as it is.
      startTime = System.currentTimeMillis();
      if (lockedCoins != null)
          lockedCoins.clear();
      multiplier = 1;
      saveInBackground();
    }

    // REMOVE ALL LOCKED COINS FROM BOARD

    public void clearLockedCoins() {
        if (lockedCoins != null)
            lockedCoins.clear();
    }

    public void saveInBackground() {
        // Each call starts a new thread, so the blocking commit runs off the caller's thread.
        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                saveMultiplier();
            }
        });
        saveThread.start();
    }

    public void saveMultiplier() {
        if (context == null)
            return;
        // The preferences file and the key share one name.
        SharedPreferences sharedPrefs = context.getSharedPreferences("bonus_multiplier", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("bonus_multiplier", multiplier);
        // commit blocks until the value is written.
        editor.commit();
        Log.d(getClass().getSimpleName(), "Saved Bonus Multiplier : "+multiplier);
    }

    public void loadMultiplier() {
        if (context == null)
            return;
        SharedPreferences sharedPrefs = context.getSharedPreferences("bonus_multiplier", Context.MODE_PRIVATE);
        // The current value is the default, so a missing key keeps the multiplier unchanged.
        multiplier = sharedPrefs.getInt("bonus_multiplier", multiplier);
        Log.d(getClass().getSimpleName(), "Loaded Multiplier: " + multiplier);
    }
    
}
