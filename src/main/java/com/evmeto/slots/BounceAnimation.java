package com.evmeto.slots;

/**
 * This animation grows the item's scale and lets it fall back, then returns the item to the idle animation.
 *
 */
public class BounceAnimation implements ItemAnimation {
	
	final SlotItem item;
	private float savedY;
	private float savedX;
	private float baseY;
	
	public BounceAnimation( SlotItem item ) {
		this.item = item;
		baseY = item.getScale();
		item.speed = 0.016f * BoardRenderer.frameSpeed;
	}
	
	/**
	 * Step the scale and shift the position so the item stays centred.
	 */
	@Override
	public void update() {
		savedX = item.getPosition().getX();
		savedY = item.getPosition().getY();
		float n = item.getScale();
		if ( item.speed > 0 ) {
			if ( n > baseY + 0.12f ) {
				item.speed = -1f * item.speed;
			}
			item.setScale(item.speed + n);
		} else if ( n < baseY ) {
			item.setScale(baseY);
			item.animation = SlotItem.idleAnimation;
		} else { 
			item.setScale(item.speed + n);
		}

		// now let's adjust the position by adjusting xy by the scaling factor.
		float ns = item.getScale();
		float nse = ns - n;
		item.getPosition().setX( savedX - item.width * ns / 2f * nse );
		item.getPosition().setY( savedY - nse * (ns * item.height / 2f) );
	}
}
