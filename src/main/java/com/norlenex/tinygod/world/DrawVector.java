/*
 * Acts as a moving brush that raises terrain wherever it currently is, while a tween moves its x
 * and y.
 */
package com.norlenex.tinygod.world;

import com.badlogic.gdx.math.MathUtils;

public class DrawVector {

	public float x, y;
	public int brushSize;
	public float brushStrenght;
	public World world;
	
	public DrawVector(World world){
		this.world = world;
		brushSize = world.brushSize;
		// Each vector gets its own random strength between 0.1 and 0.5. Its size is copied once
		// from the world here, so later brush resizes don't change it.
		brushStrenght = MathUtils.random(0.1f, 0.5f);
	}
	
	public void update(float delta){
		// x and y are offsets from the map centre, as touched expects.
		world.touched(x, y, World.BUTTON_BUILD, brushSize, brushStrenght);
	}
	
}
