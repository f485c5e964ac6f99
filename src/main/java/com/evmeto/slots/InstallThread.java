/*
 * Background task started by beginInstall that runs the whole install off the UI thread.
 */
package com.evmeto.slots;

class InstallThread implements Runnable {

	final AssetManager manager;

	InstallThread( AssetManager manager ) {
	  this.manager = manager;
	}

	@Override
	public void run() {
		this.manager.installAssets();
	}

}
