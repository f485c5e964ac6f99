/*
 * Makes an item pulse once. Each update grows the scale from its value at construction, reverses
 * after passing that base plus 0.12, and shrinks back. It then clamps to the base and hands the
 * item to the shared idle animation, and it drives the item's speed field, starting at 0.016 times
 * BoardRenderer.frameSpeed.
 */
package com.evmeto.slots;

/**
 * This animation grows the item's scale and lets it fall back, then returns the item to the idle animation.
 *
 */
public class BounceAnimation implements ItemAnimation {
	
	final SlotItem item;
	private float savedY;
	private float savedX;
	private float baseScale;
	
	public BounceAnimation( SlotItem item ) {
		this.item = item;
		baseScale = item.getScale();
		item.speed = 0.016f * BoardRenderer.frameSpeed;
	}
	
	/**
	 * Step the scale and shift the position so the item stays centred.
	 */
	@Override
	public void update() {
		savedX = item.getPosition().getX();
		savedY = item.getPosition().getY();
		float scale = item.getScale();
		if ( item.speed > 0 ) {
			if ( scale > baseScale + 0.12f ) {
				// Flipping the sign and stepping happen in the same call, so the update that
				// crosses the peak already shrinks the item.
				item.speed = -item.speed;
			}
			item.setScale(item.speed + scale);
		} else if ( scale < baseScale ) {
			item.setScale(baseScale);
			item.animation = SlotItem.idleAnimation;
		} else { 
			item.setScale(item.speed + scale);
		}

		// now let's adjust the position by adjusting xy by the scaling factor.
		float newScale = item.getScale();
		float scaleChange = newScale - scale;
		item.getPosition().setX( savedX - item.width * newScale / 2f * scaleChange );
		item.getPosition().setY( savedY - scaleChange * (newScale * item.height / 2f) );
	}
}
