/*
 * Background task that reruns the whole install through the manager held by its owning retry
 * listener.
 */
package com.evmeto.slots;

class InstallRetryThread implements Runnable {

	final InstallRetryListener owner;

	InstallRetryThread( InstallRetryListener owner ) {
	  this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.manager.installAssets();
	}

}
