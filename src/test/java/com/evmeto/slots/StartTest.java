/*
 * Runs MainActivity from launch through Host, with WebStandIn serving the install from an ASSETS
 * host and a MIRROR host that each test switches on or off. It checks the splash texts, the files
 * installed in the app's private asset_manager directory, the retry dialog and the board. The
 * audio tests read MusicPlayer's players map and SoundManager's soundPool by reflection and check
 * them through Robolectric shadows.
 */
package com.evmeto.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.Map;

import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private MainActivity installed() throws Exception {
        MainActivity activity = host.start();
        assertTrue("the board opens", host.awaitBoard());
        return activity;
    }

    private static MediaPlayer track(int id) {
        // The players map is keyed by string resource id, as the track ids below show.
        Map<Integer, MediaPlayer> players = ReflectionHelpers.getField(MusicPlayer.getInstance(null), "players");
        return players.get(id);
    }

    private static SoundPool soundPool(Context context) {
        return ReflectionHelpers.getField(SoundManager.getInstance(context), "soundPool");
    }

    private String installed(String file) throws Exception {
        // Canonical, so it compares equal to the path getAssetPath returns.
        return new File(host.app.getDir("asset_manager", Context.MODE_PRIVATE), file).getCanonicalPath();
    }

    @Test
    public void firstStartInstallsOpensAndDrawsTheBoardWithMusic() throws Exception {
        // from the first host alone
        Host.web.setHostUp(WebStandIn.MIRROR, false);
        MainActivity activity = installed();
        // The splash first reads INSTALLING, then shows download progress on a second line.
        assertEquals("INSTALLING", host.splashTexts.get(0));
        assertTrue("the download's progress shows", host.splashTexts.contains("INSTALLING\n0%"));
        assertTrue(new File(installed("fash_board.png")).exists());
        // The downloaded install file is gone once its contents are in place.
        assertFalse(new File(installed(WebStandIn.INSTALL_FILE)).exists());
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GLSurfaceView);
        // Eight drawables, as openBoard adds them.
        assertEquals(8, activity.drawables.size());
        // Drawing frames makes the renderer running, and its ready callback starts funkystar.
        host.drawFrames(5);
        assertTrue(activity.renderer.isRunning());
        assertTrue(track(R.string.funkystar).isPlaying());
        host.stop();
    }

    @Test
    public void installComesFromTheMirrorWhenTheFirstHostIsGone() throws Exception {
        Host.web.setHostUp(WebStandIn.ASSETS, false);
        installed();
        // With ASSETS down, the files come from MIRROR.
        assertTrue(new File(installed("coolcat.wav")).exists());
    }

    private AlertDialog retryDialog() throws Exception {
        Host.web.setHostUp(WebStandIn.ASSETS, false);
        Host.web.setHostUp(WebStandIn.MIRROR, false);
        host.start();
        // Waits up to 250 × 20 ms, about 5 s, for the dialog.
        for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Host.idle(20);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Please check your network connection"));
        assertEquals("Install Failed", shadowOf(dialog).getTitle());
        return dialog;
    }

    @Test
    public void retryDialogShowsTheErrorAndYesInstallsOnceAHostIsBack() throws Exception {
        AlertDialog dialog = retryDialog();
        // Yes installs again, so a host must be up before the click.
        Host.web.setHostUp(WebStandIn.MIRROR, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.awaitBoard());
    }

    @Test
    public void retryDialogNoEndsTheApp() throws Exception {
        AlertDialog dialog = retryDialog();
        // Turns System.exit into a SecurityException carrying the status; checkPermission allows
        // everything else, including putting the old manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Runs pending main-thread work in case the exit was posted.
            Host.idle(0);
            fail("the app did not end");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is also finishing.
        assertTrue(host.controller.get().isFinishing());
    }

    @Test
    public void aRelaunchAfterAFailedInstallShowsTheInstallOnItsOwnSplash() throws Exception {
        retryDialog();
        host.stop();
        Host.web.setHostUp(WebStandIn.ASSETS, true);
        host.start();
        // The splash is captured before the board opens, since the board view replaces it; it ends
        // hidden, showing the last progress text.
        TextView splash = host.splash;
        assertTrue(host.awaitBoard());
        assertEquals("INSTALLING\n0%", splash.getText().toString());
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void secondStartFindsTheAssetsAndSkipsTheDownload() throws Exception {
        installed();
        host.stop();
        host = new Host();
        // With both hosts down the board still opens, so the second start reads the installed
        // files and downloads nothing.
        Host.web.setHostUp(WebStandIn.ASSETS, false);
        Host.web.setHostUp(WebStandIn.MIRROR, false);
        installed();
    }

    @Test
    public void assetPathsByIdAndByName() throws Exception {
        try {
            // Before any install there is no AssetManager, and lookup by id throws.
            AssetManager.getAssetPath(R.string.coolcat);
            fail("no asset manager yet");
        } catch (RuntimeException expected) {
            assertEquals("Asset Manager is not initialized.", expected.getMessage());
        }
        installed();
        assertEquals(installed("coolcat.wav"), AssetManager.getAssetPath(R.string.coolcat));
        assertEquals(installed("fash_board.png"), AssetManager.getAssetPath("asset_manager/fash_board"));
        try {
            // A string id that names no asset throws Unable to find resource file.
            AssetManager.getAssetPath(R.string.app_name);
            fail("not an asset");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().startsWith("Unable to find resource file"));
        }
    }

    @Test
    public void musicPlaysStopsMutesAndReleases() throws Exception {
        installed();
        MusicPlayer music = MusicPlayer.getInstance(host.app);
        MediaPlayer coolcat = track(R.string.coolcat);
        // play sets the volume to 0.5.
        music.play(R.string.coolcat);
        assertTrue(coolcat.isPlaying());
        assertEquals(0.5f, shadowOf(coolcat).getLeftVolume(), 0f);
        shadowOf(coolcat).setCurrentPosition(5000);
        // playIfIdle leaves an already playing track where it is, at 5000 ms, and starts a track
        // that isn't playing.
        music.playIfIdle(R.string.coolcat, 1f);
        assertEquals(5000, coolcat.getCurrentPosition());
        music.playIfIdle(R.string.play_beats, 1f);
        assertTrue(track(R.string.play_beats).isPlaying());

        music.stopAllExcept(R.string.coolcat);
        assertFalse(track(R.string.play_beats).isPlaying());
        assertTrue(coolcat.isPlaying());
        // stopTrack's rewind to 0 shows only after the looper runs.
        music.stopTrack(R.string.coolcat);
        assertFalse(coolcat.isPlaying());
        Host.idle(0);
        assertEquals(0, coolcat.getCurrentPosition());

        // Muting plays at volume 0; unmuting brings back 0.5.
        music.toggleMute();
        music.play(R.string.coolcat);
        assertEquals(0f, shadowOf(coolcat).getLeftVolume(), 0f);
        music.toggleMute();
        music.play(R.string.coolcat);
        assertEquals(0.5f, shadowOf(coolcat).getLeftVolume(), 0f);

        // release ends each player and drops the instance, so getInstance makes a new one.
        music.release();
        assertFalse(coolcat.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(coolcat).getState());
        assertNotSame(music, MusicPlayer.getInstance(host.app));
    }

    @Test
    public void soundEffectsPlayAndFocusLossReleasesSoundAndMusic() throws Exception {
        installed();
        host.drawFrames(5);
        MediaPlayer background = track(R.string.funkystar);
        assertTrue(background.isPlaying());
        SoundManager sounds = SoundManager.getInstance(host.app);
        sounds.play(R.string.hornhit, 0);
        // The sound plays from the installed file.
        assertTrue(shadowOf(soundPool(host.app)).wasPathPlayed(installed("hornhit.wav")));

        // Losing focus abandons it with this SoundManager as listener, stops the music and drops
        // the instance.
        sounds.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        assertSame(sounds, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertFalse(background.isPlaying());
        assertNotSame(sounds, SoundManager.getInstance(host.app));
    }

    @Test
    public void withoutAudioFocusAPressedScatterStillBouncesInSilence() throws Exception {
        AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
        // A refused focus request leaves no sound pool, yet a pressed scatter still bounces.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        MainActivity activity = installed();
        SlotItem scatter = new SlotItem(activity, new ImageAsset("drawable/item_scatter", 162, 151), new Position(), 0, 1080);
        scatter.onPressed();
        assertTrue(scatter.animation instanceof BounceAnimation);
        assertNull(soundPool(activity));
    }

    @Test
    public void pressedScatterBouncesAndPlaysItsSound() throws Exception {
        MainActivity activity = installed();
        host.drawFrames(5);
        SlotItem scatter = new SlotItem(activity, new ImageAsset("drawable/item_scatter", 162, 151), new Position(), 0, 1080);
        scatter.onPressed();
        assertTrue(scatter.animation instanceof BounceAnimation);
        assertTrue(shadowOf(soundPool(activity)).wasPathPlayed(installed("button_press1.wav")));
        float highest = 0;
        // transform steps the animation, so each call moves the bounce on; within 200 calls it
        // peaks above scale 1.1, then settles back to 1 and the idle animation.
        for (int i = 0; i < 200 && scatter.animation != SlotItem.idleAnimation; i++) {
            scatter.transform(new float[16]);
            highest = Math.max(highest, scatter.getScale());
        }
        assertTrue(highest > 1.1f);
        assertEquals(1f, scatter.getScale(), 0f);
        assertSame(SlotItem.idleAnimation, scatter.animation);

        // A pressed wild item stays idle; only the scatter bounces here.
        SlotItem plain = new SlotItem(activity, new ImageAsset("drawable/slots_item_wild", 162, 151), new Position(), 0, 1080);
        plain.onPressed();
        assertSame(SlotItem.idleAnimation, plain.animation);
    }
}
