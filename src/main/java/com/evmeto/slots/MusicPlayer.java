/*
 * Keeps one looping MediaPlayer per track id from musicIds, each loaded by the constructor, and
 * records a numeric state per track so that start and stop calls can choose the MediaPlayer calls
 * that state needs. startTrack moves a track to state 2, and stopTrack returns it to 1 by
 * stopping, re-preparing and rewinding it. release frees the players and clears the shared
 * instance, so the next getInstance builds a new one.
 */
package com.evmeto.slots;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MusicPlayer {

	private static MusicPlayer instance = null;

	/**
	 * Keyed by track id, like states; loadTrack fills both maps and release empties both.
	 */
	private Map<Integer, MediaPlayer> players = new HashMap<Integer, MediaPlayer>();

	// 1=prepared, 2=playing, 3=released
	private Map<Integer, Integer> states = new HashMap<Integer, Integer>();

	private float volume = 1;

	/**
	 * loadTrack turns each id into a file path through AssetManager.getAssetPath, and the
	 * constructor loads every id in this list.
	 */
	public static final int[] musicIds = {
		R.string.funkystar,
		R.string.funkypromoloop,
	    R.string.freespinsmusic,
	    R.string.toneonwheels,
	    R.string.play_beats,
	    R.string.aquarium_mainloop,
	    R.string.aquarium_secondary,
	    R.string.aquarium_bigwinloop,
	    R.string.aquarium_bonusloop,
	    R.string.coolcat,
	    R.string.fash_freespins_loop
	};

	public MusicPlayer(Context context) {
		super();
		Log.d(getClass().getSimpleName(), "create");

		// load all the music
		for (int musicId : musicIds) {
			loadTrack(context, musicId);
		}
	}

	/**
	 * Synchronized so that two threads can't each build a set of players; the Context is used only
	 * on the first call after creation or release.
	 */
	public synchronized static MusicPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayer(context);
		}
		return instance;
	}

	/**
	 * Frees each player and empties both maps, then clears the singleton so that the next
	 * getInstance call loads every track again.
	 */
	public void release() {
		Log.d(getClass().getSimpleName(), "release");
		for (Integer track : players.keySet()) {
			MediaPlayer player = players.get(track);
			player.release();
			states.put(track, 3);
		}
		players.clear();
		states.clear();
		instance = null;
	}

	public void play(int track) {
		startTrack(track, 0.5f);
	}
	
	public void playIfIdle(int track, float volume) {
		// The track must have been loaded, because its state is unboxed for this comparison; a
		// track already playing is left alone and keeps its position and volume.
		if (states.get(track) != 2) {			
			startTrack(track, volume);
		}
	}

	public void loadTrack(Context context, int track) {
		Uri.Builder b = new Uri.Builder();
		b.encodedPath(AssetManager.getAssetPath(track));
		Uri u = b.build();

		// MediaPlayer.create returns a player that is already prepared, which is why the track is
		// recorded as state 1 and can start without a prepare call.
		MediaPlayer player = MediaPlayer.create(context, u);
		player.setLooping(true);

		players.put(track, player);
		states.put(track, 1);
		Log.d(getClass().getSimpleName(), "Prepared : " + track);
	}

	public void stopAll() {
		Log.d(getClass().getSimpleName(), "stopAll");
		for (Integer track : states.keySet()) {
			stopTrack(track);
		}
	}

	public void stopTrack(int track) {
		Log.d(getClass().getSimpleName(), "stop : " + track);
		MediaPlayer player = players.get(track);
		switch (states.get(track)) {
		case 1:
			player.seekTo(0);
			states.put(track, 1);
			break;
		// A stopped MediaPlayer must be prepared again before it can seek or start; if prepare
		// fails, the error is logged and the state stays 2.
		case 2:
			try {
				player.stop();
				player.prepare();
				player.seekTo(0);
				states.put(track, 1);
			} catch (IllegalStateException e) {
				Log.e(getClass().getSimpleName(), "Unable to prepare music : " + track);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "Unable to prepare music : " + track);
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				player.prepare();
				player.seekTo(0);
				states.put(track, 1);
			} catch (IllegalStateException e) {
				Log.e(getClass().getSimpleName(), "Unable to prepare music : " + track);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "Unable to prepare music : " + track);
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				player.stop();
				player.prepare();
				player.seekTo(0);
				states.put(track, 1);
			} catch (IllegalStateException e) {
				Log.e(getClass().getSimpleName(), "Unable to prepare music : " + track);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "Unable to prepare music : " + track);
				e.printStackTrace();
			}
			break;
		}
	}

	public void startTrack(int track, float volume) {
		Log.d(getClass().getSimpleName(), "play : " + track);
		MediaPlayer player = players.get(track);
		// The effective volume is the master factor times this call's value. For example, play
		// passes 0.5, which gives 0.5 on both channels, or 0 while muted.
		player.setVolume(this.volume * volume, this.volume * volume);
		switch (states.get(track)) {
		case 1:
			player.seekTo(0);
			player.start();
			states.put(track, 2);
			break;
		// The track is already playing, so it is rewound and restarted with no change of state.
		case 2:
			player.seekTo(0);
			player.start();
			break;
		case 3:
			try {
				player.prepare();
				player.seekTo(0);
				player.start();
				states.put(track, 2);
			} catch (IllegalStateException e) {
				Log.e(getClass().getSimpleName(), "Unable to start music : " + track);
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(getClass().getSimpleName(), "Unable to start music : " + track);
				e.printStackTrace();
			}
			break;
		case 4:
			player.seekTo(0);
			player.start();
			states.put(track, 2);
			break;
		}
	}

	/**
	 * Changes only the master factor; setVolume runs only in startTrack, so tracks already playing
	 * keep their volume until they are started again.
	 */
	public void toggleMute() {
		if (volume == 0f) {
			volume = 1f;
		}
		else {
			volume = 0f;
		}
	}

	/**
	 * Lets one track keep playing while every other loaded track is stopped and rewound.
	 */
	public void stopAllExcept(int track) {
		Log.d(getClass().getSimpleName(), "stopAllExcept: " + track);

		for (int playerTrack : states.keySet()) {
			if (playerTrack != track) {
				stopTrack(playerTrack);
			}
		}
	}
}
