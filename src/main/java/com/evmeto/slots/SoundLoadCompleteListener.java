/*
 * Receives SoundPool load-complete callbacks for the samples SoundManager queues and only logs
 * each sample id and status; playback does not wait for it.
 */
package com.evmeto.slots;

import android.media.SoundPool;
import android.util.Log;

class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {

	private final SoundManager manager;

	SoundLoadCompleteListener(SoundManager manager){
		this.manager = manager;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
	  Log.d(getClass().getSimpleName(),"onLoadComplete: "+sampleId+", status = "+status);

	}

}
