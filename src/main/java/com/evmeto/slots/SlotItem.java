/*
 * A board symbol whose image path, at construction, picks its frame list, its behaviour flags and
 * its starting animation. update(time) then chooses the frame, rotation and pivot, checking the
 * frame count first and the flags second. Its timing comes partly from the caller's time and
 * partly from SystemClock.uptimeMillis. transform runs the current ItemAnimation before the base
 * transform. The animations read and write this item's speed and targetScale fields, and
 * BounceAnimation switches back to the shared idle animation when it finishes.
 */
package com.evmeto.slots;

import android.content.Context;
import android.os.SystemClock;

public class SlotItem extends BoardBase {

	/**
	 * Shared by every item; it holds no state, so one instance serves all.
	 */
	static IdleAnimation idleAnimation = new IdleAnimation();
	private int frame = 0;
	private final Frame[] frames;
	float targetScale = 1f;
	/**
	 * Step size read by SnapAnimation and BounceAnimation; BounceAnimation overwrites it and flips
	 * its sign.
	 */
	float speed = 0.011f;
	private boolean frozen = false;
	Position position = new Position();
	/**
	 * Counter from 0 to 59, stepped by update at most once per call when over 33 ms have passed;
	 * it drives the seven-frame cycle.
	 */
	private int tick = 0;
	private long lastTickTime = SystemClock.uptimeMillis();
	private long lastToggleTime = SystemClock.uptimeMillis();
	private boolean twoFrame = false;
	private boolean snapping = false;
	private boolean wild = false;
	private boolean freeSpins = false;
	private boolean rotating;
	private boolean bobbing;
	private boolean scatter = false;
	/**
	 * Run once per transform call; replaced by the constructor, onPressed and BounceAnimation.
	 */
	ItemAnimation animation = idleAnimation;
	private boolean movingUp = true;
	float width;
	float height;
	private float screenWidth;
	private float screenHeight;

	/**
	 * Width in proportion to the given screen height, 162 per 1080, so a height of 720 gives 108.
	 */
	public static float scaleWidth( float height ) {
		return ((162f * height) / 1080f);
	}
	
	/**
	 * Same idea for height: 720 gives 151.2 * 720 / 1080 = 100.8.
	 */
	public static float scaleHeight( float height ) {
		return ((151.20001f * height) / 1080f);
	}
	
	public SlotItem( Context ctx, ImageAsset asset, Position position, float screenWidth, float screenHeight) {
		super( ctx );
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.width = scaleWidth(screenHeight);
		this.height = scaleHeight(screenHeight);
		
		String path = asset.getPath();
		
		// The path alone decides the item's kind; paths that match nothing get one static frame
		// and no flags.
		if ( path.equals("drawable/slots_item_wild" ) || path.equals("drawable/item_wildfish") ||
				path.equals("drawable/slots_item_selected" ) || path.equals("asset_manager/fash_creditcards") ) {
			wild = true;
			frames = new Frame[] {
					new Frame( asset ),
					new Frame( new ImageAsset(asset.getPath() + "2",asset.getWidth(), asset.getHeight()) )};
		}
		else if ( path.equals("drawable/slots_item_coin" )) {
			snapping = true;
			animation = new SnapAnimation(this);
			// Exactly twelve frames; update recognises this item by frames.length == 12.
			frames = new Frame[] { new Frame( asset ),
					new Frame( asset.withSuffix("1") ),
					new Frame( asset.withSuffix("2") ),
					new Frame( asset.withSuffix("3") ),
					new Frame( asset.withSuffix("4") ),
					new Frame( asset.withSuffix("5") ),
					new Frame( asset.withSuffix("6") ),
					new Frame( asset.withSuffix("7") ),
					new Frame( asset.withSuffix("8") ),
					new Frame( asset.withSuffix("9") ),
					new Frame( asset.withSuffix("10") ),
					new Frame( asset.withSuffix("11") )
			};
		}
		else if ( path.equals("drawable/item_starfish" )) {
			snapping = true;
			animation = new SnapAnimation(this);
			frames = new Frame[] { new Frame( asset )};
			rotating = true;
			// getWidth returns the width set above, so the pivot is the centre of the item at its
			// computed size.
			setPivotX( getWidth()/2f );
			setPivotY( getHeight()/2f );
		}
		else if ( path.equals("asset_manager/fash_heart_blue" )) {
			snapping = true;
			bobbing = true;
			animation = new SnapAnimation(this);
			frames = new Frame[] { new Frame( new ImageAsset("asset_manager/fash_heart_blue", 240, 224 )),
					new Frame( new ImageAsset("asset_manager/fash_heart_pink", 240, 224 )),
					new Frame( new ImageAsset("asset_manager/fash_heart_orange", 240, 224 )),
					new Frame( new ImageAsset("asset_manager/fash_heart_purple", 240, 224 ))
					};
			setPivotX( getWidth()/2f );
			setPivotY( getHeight() - getHeight()/4f );
			// Math.random is in [0,1), so the starting colour is frame 0 to 3.
			frame = (int)(Math.random() * 4);
		}
		else if ( path.equals("drawable/slots_item_freespins" ) ) {
			freeSpins = true;
			// Seven frames select the back-and-forth cycle in update.
			frames = new Frame[] { new Frame( asset ),
				new Frame( asset.withSuffix("2") ),
				new Frame( asset.withSuffix("3") ),
				new Frame( asset.withSuffix("4") ),
				new Frame( asset.withSuffix("5") ),
				new Frame( asset.withSuffix("6") ),
				new Frame( asset.withSuffix("7") )
			};
		} else if ( path.equals("drawable/item_aquarium_freespins" ) ) {
			freeSpins = true;
			// Two frames without the twoFrame flag, so update picks the frame by the time
			// threshold instead of toggling.
			frames = new Frame[] { new Frame( asset ),
				new Frame( asset.withSuffix("2") )
			};
		} else if ( path.equals("asset_manager/fash_freespins" ) ) {
			freeSpins = true;
			frames = new Frame[] { new Frame( asset ),
				new Frame( asset.withSuffix("2") )
			};
		} else if ( path.equals("drawable/slots_item_progressive1" ) ) {
			twoFrame = true;
			frames = new Frame[] { new Frame( asset ),
					new Frame( new ImageAsset("drawable/slots_item_progressive2", asset.getWidth(), asset.getHeight()) )
				};
		} else if ( path.equals("drawable/item_scatter" ) ) {
			scatter = true;
			frames = new Frame[] { new Frame( asset )};
		} else {
			frames = new Frame[] { new Frame( asset ) };
		}
		this.position = position;
	}

	public void setSpeed( float speed ) {
		this.speed = speed;
	}

	public void setFrame( int frame ) {
		this.frame = frame;
	}

	@Override
	public void update( long time ) {
		// Tick and toggle timing use the system clock rather than the time argument, so they
		// advance whatever the caller passes.
		long t = SystemClock.uptimeMillis();
		long dt = t - lastTickTime;
		long toggle = t - lastToggleTime;
		if ( dt > 33 ) {
			tick = (tick + 1) % 60;
			lastTickTime = t;
		}
		// Frame count is checked before any flag, so 12- and 7-frame items never reach the
		// rotating, bobbing or twoFrame branches.
		if ( frames.length == 12 ) {
			if ( frozen ) {
				setRotation( 0 );
			} else {
				// The cast applies to time before the modulo; time 25 gives frame 1.
				frame = (int) time % 12;
			}
		} else if ( frames.length == 7 ) {
			// frames run 0..6 and then back down 5..1
			long r = tick % 12;
			if ( r < 7 ) {
				frame = (int)r;
			} else if ( r == 7 ) {
				frame = 5;
			} else if ( r == 8 ) {
				frame = 4;
			} else if ( r == 9 ) {
				frame = 3;
			} else if ( r == 10 ) {
				frame = 2;
			} else if ( r == 11 ) {
				frame = 1;
			}
		} else if ( rotating ) {
			if ( frozen ) {
				setRotation( 0 );
				setPivotX( 0 );
				setPivotY( 0 );
			} else {
				setRotation( -6L * time );
				setPivotX( getWidth()/2f );
				setPivotY( getHeight()/2f );
			}
		} else if ( bobbing ) {
			// The step scales with frame time: 8 degrees at 33 ms, 16 at 66 ms.
			float speed = 8f * (BoardRenderer.frameDelta/33f);
			if ( frozen ) {
				setRotation( 0 );
				setPivotX( 0 );
				setPivotY( 0 );
			} else if ( movingUp ) {
				setRotation( getRotation() + speed );
				// The check follows the step, so the swing can pass 40 by up to one step before it
				// turns.
				if ( getRotation() > 40f ) {
					movingUp = !movingUp;
				}
			} else {
				setRotation( getRotation() - speed );
				if ( getRotation() < -40f ) {
					movingUp = !movingUp;
				}
			}
		} else if ( scatter ) {
			// scatter items keep their frame
		} else if (isTwoFrame() ) {
			if ( toggle > 167L ) {
				lastToggleTime = SystemClock.uptimeMillis();
				if ( frame == 0 ) {
					frame = 1;
				} else if ( frame == 1 ) {
					frame = 0;
				}
			}
		} else if ( frames.length > 1 ) {
			// Items with two frames and no flag show frame 0 before time 30 and frame 1 from then
			// on.
			if ( time < 30 ) {
				frame = 0;
			} else { 
				frame = 1;
			}
		} 
	}

	public void setPosition( Position position ) {
		this.position = position;
	}

	public void setAnimation( ItemAnimation animation ) {
		this.animation = animation;
	}

	@Override
	public void transform(float[] mMatrix) {
		// The animation runs first so this frame's matrix already uses the new scale and position.
		animation.update();
		super.transform(mMatrix);
	}

	public boolean matches( SlotItem item ) {
		if ( this == item ) return true;
		if ( item == null ) return false;
		// A two-frame item matches only another two-frame item; this runs before the wild check,
		// so a wild item never matches across it.
		if (isTwoFrame() && !item.isTwoFrame() || item.isTwoFrame() && !isTwoFrame()) {
			return false;
		}
		if ( isWild() || item.isWild()) return	true;
		return frames[0].getAsset().equals(item.frames[0].getAsset());
	}

	@Override
	public Frame[] getFrames() {
		return frames;
	}

	@Override
	public int getFrame() {
		return frame;
	}

	public void setTargetScale(float targetScale) {
		this.targetScale = targetScale;
	}

	/**
	 * Only the 12-frame, rotating and bobbing branches of update read this flag.
	 */
	public void setFrozen(boolean b) {
		frozen = b;
	}

	@Override
	public void advance() {
		super.advance();
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public float getHeight() {
		return height;
	}

	@Override
	public float getX() {
		return position.getX();
	}

	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SlotItem other = (SlotItem) obj;
		if ( !frames[0].getAsset().equals(other.frames[0].getAsset()))
			return false;
		if (!getPosition().equals(other.getPosition()))
			return false;
		return true;
	}

	@Override
	public float getY() {
		return position.getY();
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public Position getPosition() {
		return position;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + frames[0].getAsset().hashCode();
		return result;
	}

	public boolean isWild() {
		return wild;
	}

	public boolean isTwoFrame() {
		return twoFrame;
	}

	public boolean isSnapping() {
		return snapping;
	}
	
	public boolean isFreeSpins() {
		return freeSpins;
	}

	public void onPressed() {
		// Only scatter items react: they bounce and play the press sound at 0.40 volume.
		if ( scatter ) {
			animation = new BounceAnimation(this);
			SoundManager.getInstance(getContext()).playWithVolume(R.string.button_press1, 0, 0.40f);
		}
	}

	public boolean isScatter() {
		return scatter;
	}

	public float getScaledWidth() {
		return width;
	}
	
	public float getScaledHeight() {
		return height;
	}
	

	@Override
	public String toString() {
		return "Item:" + frames[0].getAsset();
	}
}
