/*
 * Handles the dialog's "No" button: it dismisses the dialog, finishes the manager's current
 * activity and ends the process.
 */
package com.evmeto.slots;

import android.content.DialogInterface;

class InstallExitListener implements DialogInterface.OnClickListener {

	private final AssetManager manager;

	InstallExitListener(AssetManager manager){
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	   dialog.cancel();
	   manager.activity.finish();
	   System.exit(0);
	}
}
