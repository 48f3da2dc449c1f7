/*
 * Groups one random sound pool per game event (tree cut and fall, statue, beast, deaths). Each
 * pool starts empty and gets filled through addSound.
 */
package com.norlenex.tinygod.sound;

public class Sounds {

	public RandomSound treecut = new RandomSound();
	public RandomSound treefall = new RandomSound();
	
	public RandomSound statue = new RandomSound();
	
	public RandomSound beast = new RandomSound();

	public RandomSound humandie = new RandomSound();
	public RandomSound statuedie = new RandomSound();
	
	public Sounds(){
	}
	
}
