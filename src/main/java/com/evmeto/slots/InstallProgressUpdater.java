/*
 * Runnable posted during downloads that shows the cumulative download progress as "INSTALLING"
 * with a percentage in the manager's progress text.
 */
package com.evmeto.slots;

class InstallProgressUpdater implements Runnable {
	
	private final AssetManager manager;
	private final long				  bytesRead;
	
	InstallProgressUpdater(AssetManager manager, long bytesRead){
		this.manager = manager;
		this.bytesRead = bytesRead;
	}

	@Override
	public void run() {
		// Counts 350000 bytes per percent; for example, 7000000 bytes shows 20%, and 40000000
		// gives 114, which is capped to 100.
		long percent = (bytesRead / 350000);
		  if (percent > 100){
			  percent = 100;
		  }
		  manager.progressText.setText("INSTALLING\n" + percent + "%");										
	}

}
