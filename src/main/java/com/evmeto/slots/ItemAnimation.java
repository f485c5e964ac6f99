/*
 * One per-frame step, run by SlotItem.transform before drawing.
 */
package com.evmeto.slots;

public interface ItemAnimation {
	public void update();
}
