/*
 * A left-anchored board that shows leaderboard scores. When it is built, and again on refresh, it
 * asks the PlayerBank to submit the player's score and to load the leaderboard, with itself as the
 * callback. onScoresLoaded stores the results and disables the board when there are none.
 * formatCount and getLabel read the score and the key for a row, returning an empty string for a
 * missing row or entry. Each theme supplies one static sprite, so getFrame is always 0.
 */
package com.evmeto.slots;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evmeto.slots.leaderboard.PlayerBank;
import com.evmeto.slots.leaderboard.ScoreEntry;
import com.evmeto.slots.leaderboard.ScoresCallback;

import java.util.List;

public class HighRollersBoard extends BoardBase implements ScoresCallback {
  
    private Frame[] sprites;
    /**
     * Null until the first callback; every lookup treats null as empty.
     */
    private List<ScoreEntry> entries;
    private PlayerBank listener;
  
    private Context context;
    private int width;
    private int height;
    private BoardTheme theme;
    
    public HighRollersBoard(PlayerBank listener, Context context, BoardTheme theme, int screenWidth, int screenHeight) {
        super(context);

        this.listener = listener;
        this.context = context;
        this.width = screenWidth;
        this.height = screenHeight;
        this.theme = theme;
        // The leaderboard is requested before the sprites are loaded.
        bindListener();
        
        switch(this.theme){
            case GOLDEN_CLASSIC:
              loadClassicFrames();
              break;
            
            case AQAURIUM:
              loadAquariumFrames();
              break;
            
            case FASHION:
              loadFashionFrames();
              break;
        }
    }
    
    // set the frames for the classic slot theme

    private void loadClassicFrames() {
        sprites = new Frame[]{
        new Frame(new ImageAsset("drawable/slots_high_rollers_board", 498.0f, 728.0f)),};
    }
    
    // set the frames for the aquarium theme

    private void loadAquariumFrames() {
        sprites = new Frame[]{
        new Frame(new ImageAsset("drawable/aquarium_high_rollers_board", 498.0f, 728.0f)),};
    }
    
    // set the frames for the fashion theme

    private void loadFashionFrames() {
        sprites = new Frame[]{
        new Frame(new ImageAsset("asset_manager/fash_high_rollers_board", 498.0f, 728.0f)),};
    }

    private void bindListener() {
        if (listener != null) {
            // The score is submitted before loading is requested; with a null listener nothing is
            // asked, entries stay null, and every label is empty.
            listener.submitScore();
            listener.loadLeaderboard(this);
        }

    }

    @SuppressLint("DefaultLocale")
    public String formatCount(int index) {
        String text = "";
        // An index beyond the list, or a null list or entry, gives an empty string.
        if (entries != null && entries.size() > index) {
            ScoreEntry entry = entries.get(index);
            if (entry == null)
                text = "";
            else
                text = String.format("%d", entry.getScore());
        }
        return text;
    }
    
    @Override
    public void update(long frameCount) {
        // do nothing, board doesn't animate
    }
    
    @Override
    public void onScoresLoaded(List<ScoreEntry> results) {
        entries = results;
        // A null or empty result disables the board.
        if (entries == null || entries.size() <= 0) {
            setEnabled(false);
        }
    }
    
    @Override
    public Frame[] getFrames() {
        return sprites;
    }
    
    @Override
    public int getFrame() {
        return 0;
    }

    public String getLabel(int i) {
        String text = "";
        if (entries != null && entries.size() > i) {
            ScoreEntry entry = entries.get(i);
            if (entry == null)
                text = "";
            else
                text = entry.getKey();
        }
        return text;
    }

    @Override
    public float getItemWidth() {
        // The width scales with screen width against a 2560 base, while the height scales with
        // screen height against 1600; at 1920 by 1080 that gives 337.5 by 397.85.
        return (450f * width)/2560f;
    }

    @Override
    public float getItemHeight() {
        return (589.4021f * height)/1600f;
    }
    
    @Override
    public float getX() {
        // A left margin of 25/2560 of the screen width.
        return (25f * width)/2560f;
    }
    
    @Override
    public float getY() {
        // Top-aligned in y-up coordinates, with a margin of 25/1600 of the height.
        return height - getItemHeight() - ((25f * height)/1600f);
    }

    public void refresh() {
        // Submits the score again and requests fresh results; the board changes only when the
        // callback arrives.
        bindListener();
    }
    
}
