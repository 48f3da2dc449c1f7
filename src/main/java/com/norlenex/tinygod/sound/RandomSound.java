/*
 * Picks and plays one of a growing list of sounds at random, so repeated events can vary their
 * sound.
 */
package com.norlenex.tinygod.sound;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class RandomSound {

	public Array<Sound> sounds = new Array<>(true, 10);
	
	public void addSound(Sound snd){
		sounds.add(snd);
	}
	
	public void play(){
		// Draws an index from 0 to size - 1 inclusive, so every added sound has the same chance of
		// being played.
		sounds.get(MathUtils.random(sounds.size - 1)).play();
	}
	
}
