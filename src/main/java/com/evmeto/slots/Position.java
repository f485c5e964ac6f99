/*
 * The setters return the same object so that calls can be chained, as PathCircles does with
 * setX(x).setY(y). equals compares the raw float bits, so 0.0 and -0.0 differ while NaN equals
 * NaN.
 */
package com.evmeto.slots;

/**
 * A mutable x/y position.
 */
public class Position {

	private float x = 0;
	private float y = 0;
	
	public float getX() {
		return x;
	}

	public Position setX(float x) {
		this.x = x;
		return this;
	}

	public float getY() {
		return y;
	}

	public Position setY(float y) {
		this.y = y;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Position other = (Position) obj;
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same floatToIntBits values that equals compares, so equal positions always
		// hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
		return result;
	}
	
}
