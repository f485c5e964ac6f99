/*
 * Runnable posted to the main looper by showInstallError that opens the retry dialog with the
 * error text.
 */
package com.evmeto.slots;

class InstallErrorHandler implements Runnable {
	
	private final AssetManager manager;
	final String message;

	InstallErrorHandler(AssetManager manager, String message){
		this.manager = manager;
		this.message = message;
	}	

	public void run () {
	  manager.showRetryDialog(message);
	}

}
