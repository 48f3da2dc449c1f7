/*
 * Lets the tween engine read and write a Color's alpha, so colours can be faded over time.
 */
package com.norlenex.tinygod.tweening;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

public class ColorAccessor implements TweenAccessor<Color> {

	public static final int TWEEN_ALPHA = 0;

	@Override
	public int getValues(Color target, int tweenType, float[] returnValues) {
		// The return value is how many floats were written to returnValues, so alpha reports 1 and
		// any unknown tween type reports 0.
		switch (tweenType) {
			case TWEEN_ALPHA:
				returnValues[0] = target.a;
				return 1;
			default:
				return 0;
		}
	}

	@Override
	public void setValues(Color target, int tweenType, float[] newValues) {
		// Unknown tween types change nothing, matching the 0 values reported by getValues.
		switch (tweenType) {
			case TWEEN_ALPHA:
				target.a = newValues[0];
				break;
			default:
		}
	}

}
