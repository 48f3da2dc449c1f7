/*
 * Turns the World's vertex array into a GPU mesh of triangles, with one vertex per cell. The
 * triangle indices are fixed once in the constructor, and refresh re-uploads the full vertex data
 * each time World reports a change. dump writes the elevation out as a greyscale PNG image.
 */
package com.norlenex.tinygod.world;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

public class WorldMesh {

	public Mesh mesh;
	public World world;
	
	short[] indices;
	
	Pixmap pix;
	
	public WorldMesh(World world){
		this.world = world;
		
		indices = new short[World.WIDTH * World.HEIGHT * 6];
		
		// Each vertex has 3 + 4 + 2 = 9 floats, matching World.VERTEX_SIZE. The float order must
		// stay in step with how World fills data.
		mesh = new Mesh(true, World.WIDTH * World.HEIGHT, indices.length,
				new VertexAttribute(Usage.Position, 3, "a_position"),
				new VertexAttribute(Usage.ColorUnpacked, 4, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords")); 
		
		int current = 0;

		// Every grid square between rows y-1 and y is split into two triangles that share the
		// diagonal from (x+1, y-1) to (x, y). Together they fill (HEIGHT-1) * (WIDTH-1) * 6 index
		// slots.
		for(int y = 1; y < World.HEIGHT; y++){
			for(int x = 0; x < World.WIDTH - 1; x++){
				indices[current ++] = (short) (World.WIDTH * y + x);
				indices[current ++] = (short) (World.WIDTH * y + x + 1);
				indices[current ++] = (short) (World.WIDTH * (y-1) + x + 1);
				indices[current ++] = (short) (World.WIDTH * (y-1) + x + 1);
				indices[current ++] = (short) (World.WIDTH * (y-1) + x);
				indices[current ++] = (short) (World.WIDTH * y + x);
			}
		}
		mesh.setIndices(indices);
		
		pix = new Pixmap(World.WIDTH, World.HEIGHT, Format.RGBA8888);
	}
	
	public void refresh(float[] data){
		// Copies the whole array each time, even if only one cell changed.
		mesh.setVertices(data);
	}

	public void dump() {
		Color color = new Color();
		
		for(int x = 0; x < World.WIDTH; x++){
			for(int y = 0; y < World.HEIGHT; y++){
				float el = world.getElevation(x, y);
				color.r = el;
				color.g = el;
				color.b = el;
				color.a = 1f;
				// The red, green and blue channels all hold the elevation, so higher terrain shows
				// lighter.
				pix.drawPixel(x, y, Color.rgba8888(color));
			}
		}
		PixmapIO.writePNG(Gdx.files.absolute("../world.png"), pix);
	}
}
