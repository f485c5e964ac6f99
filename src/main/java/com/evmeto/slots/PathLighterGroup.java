/*
 * Builds six path lighters, one for each gap index 0 to 5 in list order, plus one PathCircles
 * marker, and passes init, update and dispose to all of them. Nothing is drawn until
 * setRunning(true); after that the marker is drawn first, then the lighters in list order.
 * setCircleState switches the marker separately and moves it to a slot row. The group itself
 * reports position 0,0.
 */
package com.evmeto.slots;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class PathLighterGroup implements Drawable {

	/**
	 * The list index equals the reel index, which getPath and setRowAndHighlight rely on.
	 */
	List<PathLighter> paths  = new LinkedList<PathLighter>();
	private boolean running = false;
	
	private PathCircles circles = null;
	
	/**
	 * Every lighter starts on the centre row 2 with highlight 2, so the inner ones lie flat at a
	 * difference of 0.
	 */
	public PathLighterGroup(Context context, float screenWidth, float screenHeight) {
		
		// left
		paths.add(new PathLighter(context, screenWidth, screenHeight)
			.setReel(0)
			.setRow(2)
			.setHighlightRow(2));
		
		// middle
		paths.add(new PathLighter(context, screenWidth, screenHeight)
			.setReel(1)
			.setRow(2)
			.setHighlightRow(2));
	
		paths.add(new PathLighter(context, screenWidth, screenHeight)
			.setReel(2)
			.setRow(2)
			.setHighlightRow(2));
	
		paths.add(new PathLighter(context, screenWidth, screenHeight)
			.setReel(3)
			.setRow(2)
			.setHighlightRow(2));
		
		paths.add(new PathLighter(context, screenWidth, screenHeight)
			.setReel(4)
			.setRow(2)
			.setHighlightRow(2));
		
		// right
		paths.add(new PathLighter(context, screenWidth, screenHeight)
			.setReel(5)
			.setRow(2)
			.setHighlightRow(2));
		
		circles = new PathCircles(context, screenWidth, screenHeight);
		circles.setRunning(true);
	}

	// returns the path lighter at the given index
	public PathLighter getPath(int index) {
		return paths.get(index);
	}

	/**
	 * Only the outer lighters 0 and 5 move; other indices are ignored. Row and highlight are set
	 * together, so the difference stays 0.
	 */
	public void setRowAndHighlight(int index, int newRow) {
		switch (index) {
		case 0 :
			getPath(index).setRow(newRow).setHighlightRow(newRow);
			break;
		case 5:
			getPath(index).setRow(newRow).setHighlightRow(newRow);
			break;
		}
	}
	
	@Override
	public void init() {
		circles.init();
		for (PathLighter lighter : paths) {
			lighter.init();
		}
	}

	@Override
	public void update(long frameCount) {
		for (PathLighter lighter : paths) {
			lighter.update(frameCount);
		}
		circles.update(frameCount);
		
	}
	
	public void setRunning(boolean run) {
		this.running = run;
	}
	
	/**
	 * Turning the marker off keeps its last row; turning it on also moves it to slot, a row from 0
	 * to 4 as in PathCircles.moveToSlot.
	 */
	public void setCircleState(boolean run, int slot) {
		if (run == false) {
			circles.setRunning(false);
		}
		else {
			circles.setRunning(true);
			circles.moveToSlot(slot);
		}
	}

	@Override
	public void draw(float[] mvpMatrix) {
		if (running) {
			circles.draw(mvpMatrix);
			for (PathLighter lighter : paths) {
				lighter.draw(mvpMatrix);
			}
		}
	}
	
	@Override
	public synchronized void dispose() {
		circles.dispose();
		for (PathLighter lighter : paths) {
			lighter.dispose();
		}
	}

	@Override
	public float getX() {
		return 0;
	}

	@Override
	public float getY() {
		return 0;
	}
	
}
