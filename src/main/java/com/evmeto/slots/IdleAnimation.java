/*
 * Does nothing per frame; the resting state items return to.
 */
package com.evmeto.slots;

/**
 * An animation that leaves the item unchanged.
 *
 */
public class IdleAnimation implements ItemAnimation {

	@Override
	public void update() {
	}
}
