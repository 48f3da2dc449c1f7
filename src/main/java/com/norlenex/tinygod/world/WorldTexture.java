/*
 * Paints the world state into a Pixmap with one pixel per cell, then copies it into a Texture.
 * Refresh has to be called again before the texture shows new changes.
 */
package com.norlenex.tinygod.world;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;

public class WorldTexture {

	public Pixmap pix;
	public Texture tex;
	public World world;
	
	public Color color;
	
	public WorldTexture(World world){
		pix = new Pixmap(World.WIDTH, World.HEIGHT, Format.RGBA8888);
		tex = new Texture(pix);
		
		this.world = world;
		color = new Color();
	}
	
	public void refresh(){
		// Draw pixmap
		for(int x = 0; x < World.WIDTH; x++)
			for(int y = 0; y < World.HEIGHT; y++){
				// The red channel holds elevation and green holds age. Blue holds the entity value
				// divided by 256, so grass (0.5) becomes about 0.002.
				color.r = world.getElevation(x, y);
				color.g = world.getAge(x, y);
				color.b = world.getEntity(x, y) / 256f;
				color.a = 1f;
				pix.drawPixel(x, y, Color.rgba8888(color));
			}
		
		// Assign
		tex.draw(pix, 0, 0);
	}
	
}
