/*
 * A two-frame line segment whose x, y, length and rotation angle are recomputed by layout from
 * five inputs: which gap it sits in, the row it starts at, the highlighted row, and the forward
 * and spinning flags. Each chained setter stores its value and reruns layout, so the segment
 * always matches the last call, and every layout ends with refresh. Gaps 0 and 5 are outer stubs
 * left and right of five columns, and 1 to 4 sit on the column boundaries. Only the inner gaps
 * tilt toward a different highlighted row.
 */
package com.evmeto.slots;

import android.content.Context;
import android.util.Log;

public class PathLighter extends BoardBase {
	
	/**
	 * 0 and 5 select the outer stubs, and 1 to 4 the inner boundaries; layout leaves x and length
	 * unchanged for any other value.
	 */
	private int reelIndex;

	// frames
	private final Frame[] frames = new Frame[] {
		new Frame(new ImageAsset("drawable/slots_pathlighter", 100, 8)),
		new Frame(new ImageAsset("drawable/slots_pathlighter2", 100, 8))
	};
	
	private float x = 0;
	private float y = 0;
	/**
	 * Starts at the asset's 100-pixel width, unscaled, until a setter runs layout.
	 */
	private float length = 100;
	private float angle = 0;
	private boolean forward = true;
	/**
	 * Only false triggers the longer special-case lengths in layout, for gaps 3 and 4.
	 */
	private boolean spinning = true;
	private int row = 0;
	/**
	 * Compared with row in layout, where the difference highlightRow minus row picks the tilt.
	 */
	private int highlightRow = 0;
	private int frameIndex = 0;
	private float screenWidth = 0;
	private float screenHeight = 0;
	private float scale = 0;
	
	/**
	 * Until a setter runs layout, the segment sits at screen centre with no angle.
	 */
	public PathLighter(Context context, float screenWidth, float screenHeight) {
		super(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		scale = this.screenHeight / 1080f;
		x = this.screenWidth / 2;
		y = this.screenHeight / 2;
	}
	
	public PathLighter setReel(int reel) {
		Log.d(getClass().getSimpleName(), "setReel: " + reel);
		this.reelIndex = reel;
		layout();
		return this;
	}
	
	@Override
	public void update(long frameCount) {
		
		if (frames.length > 1) {
			// Frame 0 below a frameCount of 30 and frame 1 from 30 on, matching PathCircles.
			if (frameCount < 30) {
				frameIndex = 0;
			}
			else {
				frameIndex = 1;
			}
		}
	}
	
	@Override
	public Frame[] getFrames() {
		return frames;
	}
	
	@Override
	public float getScale() {
		return 1f;
	}
	
	@Override
	public int getFrameIndex() {
		return frameIndex;
	}

	public PathLighter setRow(int row) {
		this.row = row;
		layout();
		return this;
	}

	public PathLighter setForward(boolean direction) {
		forward = direction;
		layout();
		return this;
	}

	@Override
	public float getWidth() {
		return length;
	}

	public PathLighter setHighlightRow(int highlightRow) {
		this.highlightRow = highlightRow;
		layout();
		return this;
	}
	
	public PathLighter setSpinning(boolean spinning) {
		this.spinning = spinning;
		layout();
		return this;
	}
	
	@Override
	public float getAngle() {
		return angle;
	}

	@Override
	public float getHeight() {
		// Thickness is 8 pixels at a height of 1080, scaled; the length along the segment comes
		// from layout.
		return 8 * scale;
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}
	
	public PathLighter layout() {
		
		// Adds 15 scaled pixels to each column width as spacing, so the boundaries fall at
		// multiples of half this widened width w.
		float delta = 15 * scale;
		
		float actualReelWidth = SlotItem.scaleWidth(screenHeight);
		actualReelWidth += delta;
		
		float scaledHeight = SlotItem.scaleHeight(screenHeight);
		
		float outerLength = 65 * scale;
		// clearDelta pulls both outer stubs 10 scaled pixels toward the middle: reel 0 adds it and
		// reel 5 subtracts it.
		float clearDelta = 10 * scale;
		
		/*
		the following code basically tries to figure out a few things:
		1. what reel is this?
		2. what row is this?
		3. what row is supposed to be highlighted?
		
		then it attempts to rotate the pathlighter to the proper angle
		depending on the three factors above, which means that the code
		below can potentially get very confusing!
		 */

		switch (reelIndex) {
	
			case 0:
				length = outerLength;
				x = ((screenWidth / 2) -  length) - (actualReelWidth * 2) - (actualReelWidth / 2) + clearDelta;
				break;
	
			case 1:
				length = 20 * scale;
				x = (screenWidth / 2) - (length / 2) - actualReelWidth - (actualReelWidth / 2);
				break;
	
			case 2:
				length = 20 * scale;
				// For example, at 1920 by 1080 (scale 1) reel 2 gets length 20 and x = 960 - 10 -
				// w/2, which centres the stub on the boundary left of the middle column.
				x = (screenWidth / 2) - (length / 2) - (actualReelWidth / 2);
				break;
	
			case 3:
				length = 20 * scale;
				x = (screenWidth / 2) - (length / 2);
				x += (actualReelWidth / 2);
				break;
	
			case 4:
				length = 20 * scale;
				x = (screenWidth / 2) - (length / 2) + actualReelWidth;
				x += (actualReelWidth / 2);
				break;
	
			case 5:
				length = outerLength;
				x = (screenWidth / 2) + (actualReelWidth * 2) + (actualReelWidth / 2) - clearDelta;
				break;
	
		}
		
		// Same row heights as PathCircles.moveToSlot. The offsets below add to x and y, so both
		// are reassigned first; repeated layouts don't pile up offsets as long as reel and row are
		// in range.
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
				y = (screenHeight / 2) + (scaledHeight);
				break;
	
			case 4:
				y = (screenHeight / 2) + (scaledHeight * 2);
				break;
	
		}
		
		if (reelIndex != 0 && reelIndex != 5) {
	
			// The difference runs from -4 to 4. Positive values (the highlight is at a larger y)
			// get positive angles and push y down by about 70 scaled pixels, and negative values
			// mirror this. For example, row 2 with highlight 3 gives angle 30, y + 71 and length
			// 27, all scaled.
			switch (highlightRow - row) {
		
				case 1:
					angle = 30;
					y += 71 * scale;
					x += scale * 1;
					length = 27 * scale;
					
					/*
					 * when reel 3 or 4 is not spinning, the angle and
					 * length of the pathlighter change depending on
					 * the direction
					 */
					if (reelIndex == 4 && forward && spinning == false) {

						length = 128 * scale;
						angle = 40;
						
					}
					
					// With forward false, the -70 almost cancels the +71 y shift above, and x
					// moves 85 scaled pixels left.
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 238 * scale;
						angle = 39.8f;
						y -= 70 * scale;
						x -= 85 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 123 * scale;
						angle = 41.5f;
						
					}
					
					break;
		
				case -1:
					angle = -30;
					y -= 66 * scale;
					x -= 5 * scale;
					length = 27 * scale;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward && spinning == false) {
						
						length = 132 * scale;
						angle = -40;
						x -= scale * 2;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 236 * scale;
						angle = -39.65f;
						y += 66 * scale;
						x -= 83 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 126 * scale;
						angle = -42;
						
					}
					
					break;
		
				case 0: 
					angle = 0;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward == false && spinning == false) {
						
						length = 200 * scale;
						x -= 86 * scale;
						
					}
					
					if (reelIndex == 4 && forward && spinning == false) {

						length = 200 * scale;
						
					}

					// Gap 3 uses length 90 whenever it is not spinning, whichever way forward is
					// set.
					if (reelIndex == 3 && spinning == false) {

						length = 90 * scale;
						
					}
					
					break;
		
				case 2:
					angle = 70;
					y += 75 * scale;
					x += -15 * scale;
					length = 170 * scale;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward && spinning == false) {
					
						length = 260 * scale;
						x -= scale * 2;
						angle = 63;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 354 * scale;
						angle = 59;
						y -= 73 * scale;
						x -= 67 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 255 * scale;
						angle = 64.5f;
						
					}
					
				break;
		
				case -2:
					angle = -70;
					y -= 66 * scale;
					x += -23 * scale;
					length = 170 * scale;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward && spinning == false) {
						
						length = 262 * scale;
						angle = -63;
						x -= scale * 2;
						y -= scale * 2;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 355 * scale;
						angle = -59.1f;
						y += 68 * scale;
						x -= 66 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 258 * scale;
						y -= 1 * scale;
						angle = -64.8f;
						
					}
					
					break;
		
				case 3:
					angle = 75;
					y += 75 * scale;
					x += -27 * scale;
					length = 320 * scale;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward && spinning == false) {

						length = 406 * scale;
						x -= 4 * scale;
						angle = 71;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 490 * scale;
						angle = 68;
						y -= 71 * scale;
						x -= 55 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 401 * scale;
						angle = 72.3f;
						
					}
					
					break;
		
				case -3:
					angle = -75;
					y -= 66 * scale;
					x += -35 * scale;
					length = 320 * scale;
					
					if (reelIndex == 4 && forward && spinning == false) {

						length = 408 * scale;
						angle = -71;
						x -= 4 * scale;
						y -= 1 * scale;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 491 * scale;
						angle = -68.1f;
						y += 68 * scale;
						x -= 55 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 404 * scale;
						angle = -72.5f;
						
					}
					
					break;
		
				case 4:
					angle = 80;
					y += 74 * scale;
					x += -27 * scale;
					length = 470 * scale;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward && spinning == false) {

						length = 553 * scale;
						angle = 76;
						x -= 5 * scale;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 633 * scale;
						angle = 73.2f;
						y -= 70 * scale;
						x -= 55 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 549 * scale;
						angle = 77.2f;
						
					}
					
					break;
		
				case -4:
					angle = -80;
					y -= 66 * scale;
					x += -34 * scale;
					length = 470 * scale;
					
					/*
					 * see above
					 */
					if (reelIndex == 4 && forward && spinning == false) {

						length = 553 * scale;
						angle = -76;
						x -= 6 * scale;
						
					}
					
					if (reelIndex == 4 && forward == false && spinning == false) {

						length = 633 * scale;
						angle = -73.1f;
						y += 68 * scale;
						x -= 56 * scale;
						
					}
					
					if (reelIndex == 3 && forward && spinning == false) {

						length = 550 * scale;
						angle = -77.3f;
						
					}
					
					break;
		
				// A difference beyond ±4 leaves angle at whatever the previous layout set.
				default:
					break;
					
			}
		}
		else {
			// Outer stubs never set angle, so it keeps its last value: 0, unless setReel moved
			// this lighter from an inner gap. Only reel 5 with forward false changes, getting
			// length 150 and moving 83 scaled pixels left.
			if (reelIndex == 5) {
				if (forward == false) {
					length = 150 * scale;
					x -= 83 * scale;
				}
			}
		}

		refresh();
		return this;
	}
	
}
