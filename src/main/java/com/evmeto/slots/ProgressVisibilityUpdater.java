/*
 * Runnable posted to the main looper by setProgressVisible that shows or hides the manager's
 * progress bar and text together, because views may only be changed on that thread.
 */
package com.evmeto.slots;

import android.view.View;

class ProgressVisibilityUpdater implements Runnable {
	
	private final AssetManager manager; 
	final boolean isVisible;
	
	ProgressVisibilityUpdater(AssetManager manager, boolean isVisible){
		this.manager = manager;
		this.isVisible = isVisible;
	}

	@Override
	public void run() {
		if (isVisible){
			manager.progressBar.setVisibility(View.VISIBLE);
            manager.progressText.setVisibility(View.VISIBLE);	            	  
		}	else {
			// Hiding tolerates null views, which happens when checkAssets reports an error before
			// beginInstall has looked them up; showing assumes both views are set.
			if (manager.progressBar != null && manager.progressText != null){
				manager.progressBar.setVisibility(View.GONE);
	            manager.progressText.setVisibility(View.GONE);
			}	            	  
		}		
	}

}
