/*
 * A two-frame blinking marker that starts right of screen centre and can be moved vertically to
 * one of five slot rows. Sizes and offsets are given for a 1080-pixel-high screen and multiplied
 * by scale.
 */
package com.evmeto.slots;

import android.content.Context;

public class PathCircles extends BoardBase {

	// frames
	private final Frame[] frames = new Frame[] {
		new Frame(new ImageAsset("drawable/slots_path_circle", 24, 24)),
		new Frame(new ImageAsset("drawable/slots_path_circle2", 24, 24))
	};
	
	// position
	private Position position = new Position();
	
	// frame
	private int frameIndex = 0;
	
	// screen
	private float screenWidth;
	private float screenHeight;
	
	// scale
	private float scale;
	
	public PathCircles(Context context, float screenWidth, float screenHeight) {
		super(context);
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
		// For example, a screen 720 high gives a scale of 0.667, so the 165 offset below becomes
		// 110 pixels.
		scale = this.screenHeight / 1080f;
		
		float x = (this.screenWidth / 2) + (165 * scale);
		float y = this.screenHeight / 2;
		
		position.setX(x).setY(y);	
	}
	
	public void moveToSlot(int row) {
		float y = 0;
		float scaledHeight = SlotItem.scaleHeight(screenHeight);
		// Row 2 is screen centre, and rows 0, 1, 3 and 4 sit one or two SlotItem.scaleHeight steps
		// above or below it. Any other row sets y to 0.
		switch (row) {
			case 0:
				y = (screenHeight / 2) - (scaledHeight * 2);
				break;
	
			case 1:
				y = (screenHeight / 2) - scaledHeight;
				break;
				
			case 2:
				y = screenHeight / 2;
				break;
	
			case 3:
				y = (screenHeight / 2) + scaledHeight;
				break;
	
			case 4:
				y = (screenHeight / 2) + (scaledHeight * 2);
				break;
		}
	
		position.setY(y);
	}
	
	@Override
	public void update(long frameCount) {
		// Frame 0 is shown while frameCount is below 30 and frame 1 from 30 on.
		if (frameCount < 30) {
			frameIndex = 0;
		}
		else {
			frameIndex = 1;
		}
	}
	
	@Override
	public Frame[] getFrames() {
		return frames;
	} 

	@Override
	public int getFrameIndex() {
		return frameIndex;
	}
	
	@Override
	public float getWidth() {
		// Drawn 8 by 8 scaled pixels, whatever the 24 by 24 size of the image assets.
		return 8 * scale;
	}

	@Override
	public float getHeight() {
		return 8 * scale;
	}

	@Override
	public float getX() {
		return position.getX();
	}

	@Override
	public float getY() {
		return position.getY();
	}
	
}
