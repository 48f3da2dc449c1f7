/*
 * Lets the tween engine read and write a libGDX Vector2, so a point can be animated along x, y or
 * both axes.
 */
package com.norlenex.tinygod.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class Vector2Accessor implements TweenAccessor<Vector2> {

	public static final int TWEEN_X = 0;
	public static final int TWEEN_Y = 1;
	public static final int TWEEN_XY = 2;
	
	@Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues) {
		// The return count tells the engine how many slots are in use: 1 for a single axis, 2 for
		// TWEEN_XY (x then y), and 0 for an unknown type.
		switch (tweenType) {
			case TWEEN_X:
				returnValues[0] = target.x;
				return 1;
			case TWEEN_Y:
				returnValues[0] = target.y;
				return 1;
			case TWEEN_XY:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Vector2 target, int tweenType, float[] newValues) {
		// Writes back in the same slot order that getValues uses. Any other tween type leaves the
		// vector untouched.
		switch (tweenType) {
			case TWEEN_X:
				target.x = newValues[0];
				break;
			case TWEEN_Y:
				target.y = newValues[0];
				break;
			case TWEEN_XY:
				target.x = newValues[0];
				target.y = newValues[1];
				break;
			default:
		}
	}

}
