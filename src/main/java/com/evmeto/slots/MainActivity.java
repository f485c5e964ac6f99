/*
 * onCreate shows the splash, starts loading the bank's scores, makes the bank the purchase
 * listener and starts the asset install. The install's completion thread posts openBoard to the UI
 * thread, which builds the drawables, the renderer and the GL view. renderer stays null until
 * then, and the lifecycle methods test it before touching the view or the music. The renderer
 * calls back onReady, which starts the background track, and store results reach PurchaseManager
 * through onActivityResult.
 */
package com.evmeto.slots;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.evmeto.slots.leaderboard.PlayerBank;
import com.evmeto.slots.leaderboard.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game: installs the assets behind the splash, then opens the board for the theme
 * named in the launching intent's "theme" extra.
 */
public class MainActivity extends Activity implements ReadyListener {

    public static final String EXTRA_THEME = "theme";

    PlayerBank bank;
    GLSurfaceView boardView;
    BoardRenderer renderer;
    List<Drawable> drawables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo.init();
        AppInfo.setActivityManager((ActivityManager) getSystemService(ACTIVITY_SERVICE));
        setContentView(R.layout.splash);
        bank = new PlayerBank(this);
        // Completed purchases credit this bank.
        PurchaseManager.getInstance(this).setPurchaseListener(bank);
        bank.loadScoresAsync();
        // AssetManager starts this thread once the assets are installed
        AssetManager.getInstance(this).beginInstall(new Thread(new Runnable() {
            @Override
            public void run() {
                // The layers and the GL view are built on the UI thread, so the install thread
                // only posts openBoard.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openBoard();
                    }
                });
            }
        }));
    }

    private void openBoard() {
        String themeName = getIntent().getStringExtra(EXTRA_THEME);
        // No extra means FASHION; an unknown name makes valueOf throw IllegalArgumentException.
        BoardTheme theme = themeName == null ? BoardTheme.FASHION : BoardTheme.valueOf(themeName);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;

        // Kept in a variable because both flap layers take it and follow its state.
        ThemeBackgroundLayer background = new ThemeBackgroundLayer(this, theme, width, height);
        // List order is draw order: the background comes first, and the high rollers board comes
        // last and sits on top.
        drawables = new ArrayList<Drawable>();
        drawables.add(background);
        drawables.add(new BoardBackLayer(this, width, height));
        drawables.add(new BoardLayer(this, theme, width, height));
        drawables.add(new PathLighterGroup(this, width, height));
        drawables.add(new TopFlapLayer(this, theme, background, width, height));
        drawables.add(new BottomFlapLayer(this, theme, background, width, height));
        drawables.add(new BonusBoard(this, theme, width, height));
        drawables.add(new HighRollersBoard(bank, this, theme, width, height));

        renderer = new BoardRenderer(this, this, width, height);
        renderer.setDrawables(drawables);
        boardView = new GLSurfaceView(this);
        // GLES20 calls need a version 2 context, and this must be set before setRenderer.
        boardView.setEGLContextClientVersion(2);
        boardView.setRenderer(renderer);
        setContentView(boardView);
    }

    @Override
    public void onReady() {
        MusicPlayer.getInstance(this).playIfIdle(R.string.funkystar, 0.5f);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null renderer means the install hasn't finished and there is no board view yet.
        if (renderer != null) {
            renderer.onPause();
            boardView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (renderer != null) {
            renderer.onResume();
            boardView.onResume();
        }
        AssetManager.getInstance(this).checkAssets();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PurchaseManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        PurchaseManager.release();
        SoundManager.release();
        // the music exists once the assets are installed
        if (renderer != null) {
            MusicPlayer.getInstance(this).release();
        }
        // bank is set in onCreate, so it is never null here.
        bank.disconnect();
        super.onDestroy();
    }
}
