// Stand-in for the device and host program that runs the game, under Robolectric. It plays only
// the host's part: the web stand-in up, the installed audio files registered with the media
// player (a device that can decode them), the stand-in store bound for the billing intent, an
// android_id, the main thread run until the board is built, then the GL thread's part.
package com.evmeto.slots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.evmeto.slots.leaderboard.PlayerBank;
import com.evmeto.slots.leaderboard.PurchaseManager;
import com.google.android.gms.games.Games;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInStore;
import standin.WebStandIn;

public class Host {

    public static WebStandIn web;

    public final Application app = RuntimeEnvironment.getApplication();
    public final StandInStore store = new StandInStore(app);
    public ActivityController<MainActivity> controller;
    public final List<String> splashTexts = new ArrayList<String>();
    public TextView splash;

    public Host() throws IOException, InterruptedException {
        // a new process: the last one's background tasks, and those they start, end first, else one
        // of them could build a singleton again on the old activity; then the game's singletons start
        // empty
        for (int pass = 0; pass < 10 && joinGameThreads(); pass++) {
            // a thread just started may not show the game's code on its stack yet
            Thread.sleep(100);
        }
        // Only these four singletons are reset, where a real new process would start every static
        // field afresh.
        for (Class<?> type : new Class<?>[]{AssetManager.class, MusicPlayer.class, SoundManager.class, PurchaseManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        if (web == null) {
            web = new WebStandIn(new File(System.getProperty("jdk.net.hosts.file")), names(SoundManager.soundIds), names(MusicPlayer.musicIds));
            web.start();
        }
        for (String host : new String[]{WebStandIn.ASSETS, WebStandIn.MIRROR, WebStandIn.SCORES}) {
            web.setHostUp(host, true);
        }
        File installDir = app.getDir("asset_manager", Context.MODE_PRIVATE);
        for (int id : MusicPlayer.musicIds) {
            Uri track = new Uri.Builder().encodedPath(new File(installDir, app.getString(id) + ".wav").getCanonicalPath()).build();
            // Every track is declared sixty seconds long and ready with no preparation delay,
            // though the file served holds two seconds of tone; a real MediaPlayer reports the
            // length of the file it decodes.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StandInStore.ACTION_BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", StandInStore.class.getName()), store);
        // a device of its own, with no player signed in
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
        Games.signIn(null);
    }

    /**
     * Waits up to ten seconds for each other thread that runs the game's code; says whether there
     * was one.
     */
    private static boolean joinGameThreads() throws InterruptedException {
        boolean found = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()
                    && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.evmeto.slots."))) {
                thread.getKey().join(10000);
                found = true;
            }
        }
        return found;
    }

    public MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    /**
     * Launches the activity. splash is its splash text; splashTexts keeps what the splash said
     * right after onCreate, then each text it was given.
     */
    public MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        splash = controller.get().findViewById(R.id.splashInstallingTextView);
        if (splash != null) {
            splashTexts.add(splash.getText().toString());
            splash.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence text, int start, int before, int count) {
                }

                public void afterTextChanged(Editable text) {
                    splashTexts.add(text.toString());
                }
            });
        }
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        return controller.get();
    }

    /**
     * Runs the main thread while the install goes on, until the board is built or ten seconds
     * have passed.
     */
    public boolean awaitBoard() throws InterruptedException {
        return await(() -> controller.get().renderer != null);
    }

    /**
     * Runs the main thread until the condition holds or ten seconds have passed.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        return condition.getAsBoolean();
    }

    private List<String> names(int[] ids) {
        List<String> names = new ArrayList<String>();
        for (int id : ids) {
            names.add(app.getString(id));
        }
        return names;
    }

    public PlayerBank bank() {
        return controller.get().bank;
    }

    public HighRollersBoard highRollers() {
        return (HighRollersBoard) controller.get().drawables.get(controller.get().drawables.size() - 1);
    }

    public static void idle(long millis) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The GL thread's part: the surface created and changed to the display's size, then frames
     * 33 ms apart.
     */
    public void drawFrames(int frames) {
        BoardRenderer renderer = controller.get().renderer;
        Point size = new Point();
        controller.get().getWindowManager().getDefaultDisplay().getSize(size);
        // The GL10 and EGLConfig arguments are null and the calls run on the caller's thread,
        // where a GLSurfaceView passes real objects from its own GL thread.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, size.x, size.y);
        for (int i = 0; i < frames; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(33));
            renderer.onDrawFrame(null);
        }
    }

    public void stop() {
        controller.pause().stop().destroy();
    }
}
