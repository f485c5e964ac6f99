/*
 * Shrinks an item toward targetScale by item.speed per update and clamps when below it: scale
 * 1.02, target 1 and speed 0.011 give 1.009, 0.998, then 1.0.
 */
package com.evmeto.slots;

/**
 * This animation shrinks the item's scale down to its target using increments determined by speed.
 *
 */
public class SnapAnimation implements ItemAnimation {
	
	final SlotItem item;
	
	public SnapAnimation( SlotItem item ) {
		this.item = item;
	}
	
	/**
	 * If the target scale is not reached, move towards it; a smaller scale
	 * snaps straight to the target.
	 */
	@Override
	public void update() {
		if ( item.getScale() > item.targetScale ) {
			item.setScale(item.getScale() - item.speed);
		}
		else if ( item.getScale() < item.targetScale ) {
			item.setScale(item.targetScale);
		}
	}
}
