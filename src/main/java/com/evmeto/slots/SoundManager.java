/*
 * Singleton that plays short sound effects from installed files through a SoundPool. The
 * constructor requests audio focus and, only if it is granted, creates the pool and loads every
 * soundIds entry from the path AssetManager resolved, keeping a map from resource id to pool
 * sample id. It must be constructed only after AssetManager has verified its assets, because
 * getAssetPath throws otherwise. Any focus loss releases this manager and the music player, and
 * the next init or getInstance call builds a new manager that requests focus again.
 */
package com.evmeto.slots;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SoundManager implements AudioManager.OnAudioFocusChangeListener {

	private static SoundManager instance = null;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> loadedSounds;
	private Context context;
	/**
	 * Holds the stream id from the most recent play call, or -1 if nothing has played yet; stop
	 * uses it when given a non-positive id.
	 */
	private int streamId = -1;

	/**
	 * AssetManager also reads this array to build its set of required files, so each id here must
	 * have an installed file.
	 */
	public static final int[] soundIds= {
		R.string.small_win1,
		R.string.small_win2,
		R.string.small_win3,		
		R.string.big_win1,
		R.string.button_press1,
		R.string.voila1,
		R.string.click1,
		R.string.magicalsoundfast,
		R.string.scorecounter,
		R.string.crystalwin,
		R.string.hornhit,
	};


  public synchronized static void release(){
	  if (instance != null){
		  instance.abandonFocus();
		  if (instance.soundPool != null){
			  instance.soundPool.release();
		  }
	  }

    // Cleared even when nothing was set, so the next init or getInstance creates a new manager and
    // requests focus again.
    instance = null;
  }


  public synchronized static void init(Context context){
	  if (instance == null){
		  instance = new SoundManager(context);
	  }
  }

	public synchronized static SoundManager getInstance(Context context){
		if (instance == null){
			instance = new SoundManager(context);
	  }
	  return instance;
  }

  public SoundManager(Context context){
	  this.context = context;
	  AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
	  int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

	  if( result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ) {
		  Log.d(getClass().getSimpleName(),"Got audio focus.");
		  // Plays at most 2 streams at once on the music stream; samples load asynchronously and
		  // only report through SoundLoadCompleteListener.
		  soundPool =  new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
		  soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener( this ));
		  loadedSounds = new HashMap<Integer, Integer>();
		  for( int resourceId : soundIds ){
			  String assetPath = AssetManager.getAssetPath(resourceId);
			  int soundId = soundPool.load(assetPath, 1);
			  loadedSounds.put(resourceId, soundId);
			  Log.d(getClass().getSimpleName(),"Map: "+resourceId + " = " + assetPath);
		  }
	  } else {
		  Log.e(getClass().getSimpleName(),"Unable to get audio focus.");
	  }
  }

  private void abandonFocus(){
	  AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
	  audioManager.abandonAudioFocus(this);
  }

  public int play(int resourceId, int loop){
	  return this.playWithVolume(resourceId, loop, 0.5f);
  }

  public int playWithVolume(int resourceId, int loop, float volume){
	if (soundPool != null){
		// resourceId must be one of soundIds: any other id makes loadedSounds return null, and
		// unboxing it throws.
		streamId = soundPool.play(loadedSounds.get(resourceId), volume, volume, 1, loop, 1f);
	}
	return streamId;
  }

  public void stop(int streamId) {
	if (soundPool == null){
		return;
	}
	// A non-positive id means "the last stream played", so stop(0) after play stops that stream.
	if (streamId <= 0) {
		soundPool.stop(this.streamId);
	} else{
		soundPool.stop(streamId);
	}

  }

  @Override
  public void onAudioFocusChange(int focusChange) {
	  Log.d(getClass().getSimpleName(),"onAudioFocusChange: "+focusChange);
	  switch( focusChange ) {
	  case AudioManager.AUDIOFOCUS_GAIN:
	  case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
	  case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
	  case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
		  Log.d(getClass().getSimpleName(),"onAudioFocusChange: GAIN");
		  break;
	  case AudioManager.AUDIOFOCUS_LOSS:
	  case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
	  case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		  Log.d(getClass().getSimpleName(),"onAudioFocusChange: LOSS");
		  // Every kind of loss, including a transient one, releases both sound and music, while a
		  // gain only logs, so sound returns only when init or getInstance is called again.
		  release();
		  MusicPlayer.getInstance(this.context).stopAll();
		  MusicPlayer.getInstance(this.context).release();
		  break;
	  default:
	  }
	    	  // AUDIOFOCUS_GAIN_TRANSIENT = 2
	    	  // AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE = 4
	    	  // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK = 3
	    	  //AUDIOFOCUS_GAIN = 1

  }
}
