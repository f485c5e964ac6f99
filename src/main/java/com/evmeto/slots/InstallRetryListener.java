/*
 * Handles the dialog's "Yes" button by dismissing the dialog and rerunning installAssets on a new
 * thread through InstallRetryThread, so the main thread never blocks.
 */
package com.evmeto.slots;

import android.content.DialogInterface;

class InstallRetryListener implements DialogInterface.OnClickListener {

	final AssetManager manager;

	InstallRetryListener(AssetManager manager){
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		InstallRetryThread installRetryThread = new InstallRetryThread( this );
		Thread t = new Thread( installRetryThread );
		t.start();
	}


}
