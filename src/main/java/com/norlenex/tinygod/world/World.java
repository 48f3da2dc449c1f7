/*
 * Holds the terrain as one flat float array that doubles as the vertex buffer of WorldMesh. It
 * applies brush strokes to that terrain, ages every cell over time and spawns humans, beasts and
 * trees. Generation comes first: init starts hundreds of tweened DrawVectors, and while generating
 * is set, update only stamps those brushes. The completion callback of the last tween then clears
 * the flag and places humans. After that, update ages cells once a second and re-uploads the mesh
 * only when a setter has set dirty.
 */
package com.norlenex.tinygod.world;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norlenex.tinygod.TinyGod;
import com.norlenex.tinygod.life.Beast;
import com.norlenex.tinygod.life.Human;
import com.norlenex.tinygod.life.Tree;
import com.norlenex.tinygod.tweening.DrawVectorAccessor;

public class World {
	
	/**
	 * These are static and get overwritten to 100 x 63 by the constructor on Android. Any class
	 * that reads World.WIDTH after a World is built sees the reduced size.
	 */
	public static int WIDTH = 200;
	public static int HEIGHT = 125;
	public static float MAX_HEIGHT = 1f;
	public static float MIN_HEIGHT = 0f;
	public static float MAX_AGE = 1f;
	public static float MIN_AGE = 0f;
	public static int MAX_BRUSH_SIZE = 30;
	
	public static final int BUTTON_BUILD = 0;
	public static final int BUTTON_TEAR = 1;
	
	private static final float GRASS = 0.5f;
	private static final float TREE = 1f;
	
	/**
	 * The layout of each vertex follows the WorldMesh attributes: floats 0–2 are position (x, y,
	 * elevation), 3–6 are colour (age, entity, 0, 1), and 7–8 are texture coordinates.
	 */
	public static final int VERTEX_SIZE = 9;
	
	public static final int ELEVATION = 2;
	public static final int AGE = 3;
	public static final int ENTITY = 4;
	
	public TinyGod main;
	
	public int[] entity;
	public float[] data;
	
	public float waterLevel = 0.5f;
	public float mountainLevel = 0.9f;
	
	public int brushSize = WIDTH / 20;
	public int baseBrushSize = WIDTH / 20;
	
	/**
	 * Brush weights are stored row by row with a fixed stride of MAX_BRUSH_SIZE. Only the top-left
	 * brushSize x brushSize block is filled by setBrushSize.
	 */
	public float[] brush;
	
	/**
	 * Every setter sets this flag, and refreshMesh clears it after uploading, so unchanged frames
	 * skip the GPU copy.
	 */
	public boolean dirty = true;
	
	public WorldMesh mesh;
	
	float ageUpdateFreq = 1f;
	float nextAgeUpdate = 0f;
	
	public boolean generating;
	Array<DrawVector> genVectors;
			
	/**
	 * Gives the share of cells that aren't water, from 0 to 100. It is recomputed on each age tick
	 * and compared with percentageLimit to stop building.
	 */
	public float percentage;
	public float percentageLimit;
	
	public World(TinyGod main){
		if(Gdx.app.getType() == Application.ApplicationType.Android){
			WIDTH = 100;
			HEIGHT = 63;
		}
		
		this.main = main;
		data = new float[WIDTH * HEIGHT * VERTEX_SIZE];
		for(int x = 0; x < WIDTH; x++){
			for(int y = 0; y < HEIGHT; y++){
				// Vertices are stored row by row, so the cell (x, y) starts at (y * WIDTH + x) *
				// 9. This matches the vertex number y * WIDTH + x that WorldMesh uses in its
				// indices.
				int ind = WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE;
				data[ind] 		= x; // position x
				data[ind + 1]	= y; // position y
				data[ind + ELEVATION]	= 0;
				data[ind + AGE]	= 0;
				data[ind + ENTITY]	= 0;
				data[ind + 5]	= 0;
				data[ind + 6]	= 1f;
				// The texture coordinates run 0..1 across the map, with v flipped so that row 0
				// maps to v = 1.
				data[ind + 7]	= (x * 1f / WIDTH);
				data[ind + 8]	= 1f - (y * 1f / HEIGHT);
			}
		}
		
		// The mesh has to be created after WIDTH and HEIGHT are final, because it sizes its
		// buffers from them.
		mesh = new WorldMesh(this);
		
		brush = new float[MAX_BRUSH_SIZE * MAX_BRUSH_SIZE];
		setBrushSize(baseBrushSize);
	}
	
	public void init(){
		generateWorld();
		// Once land reaches 22 % minus the 1.5 margin in touched (20.5 %), building is refused.
		percentageLimit = 22f;
	}
	
	public boolean isWater(int x, int y){
		// Elevation exactly at waterLevel counts as water. Cells off the map read as elevation 0,
		// so they are always water.
		if(getElevation(x, y) <= this.waterLevel)
			return true;
		return false;
	}
	
	public boolean isMountain(int x, int y){
		if(getElevation(x, y) >= this.mountainLevel)
			return true;
		return false;
	}
	
	public boolean isLand(int x, int y){
		float elev = getElevation(x, y);
		if(elev > this.waterLevel && elev < this.mountainLevel)
			return true;
		return false;
	}
	
	public boolean isWater(Vector2 pos){
		return isWater((int)pos.x, (int)pos.y);
	}
	
	public boolean isMountain(Vector2 pos){
		return isMountain((int)pos.x, (int)pos.y);
	}
	
	public boolean isLand(Vector2 pos){
		return isLand((int)pos.x, (int)pos.y);
	}
	
	public boolean isInside(Vector2 pos){
		if(pos.x < 0 || pos.x >= WIDTH || pos.y < 0 || pos.y >= HEIGHT)
			return false;
		return true;
	}
	
	/**
	 * Like getAge and getEntity, this returns 0 for any cell outside the map instead of throwing.
	 */
	public float getElevation(int x, int y){
		if(x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT)
			return 0f;
		return data[WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE + ELEVATION];
	}
	
	public float getAge(int x, int y){
		if(x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT)
			return 0f;
		return data[WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE + AGE];
	}
	
	public float getEntity(int x, int y){
		if(x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT)
			return 0f;
		return data[WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE + ENTITY];
	}
	
	/**
	 * Writes outside the map are silently dropped. This lets brushes hang over the edge.
	 */
	public void setElevation(int x, int y, float val){
		if(x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT)
			return;
		data[WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE + ELEVATION] = val;
		dirty = true;
	}
	
	public void setAge(int x, int y, float val){
		if(x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT)
			return;
		data[WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE + AGE] = val;
		dirty = true;
	}
	
	public void setEntity(int x, int y, float f){
		if(x < 0 || y < 0 || x >= WIDTH || y >= HEIGHT)
			return;
		data[WIDTH * y * VERTEX_SIZE + x * VERTEX_SIZE + ENTITY] = f;
		dirty = true;
	}
	
	/**
	 * The result is clamped to the range MIN_HEIGHT..MAX_HEIGHT. For example, 0.95 plus 0.1 is
	 * stored as 1.0.
	 */
	public void updateElevation(int x, int y, float val){
		float el = getElevation(x, y);
		el += val;
		el = Math.min(el, MAX_HEIGHT);
		el = Math.max(el, MIN_HEIGHT);
		setElevation(x, y, el);
	}
	
	public void updateAge(int x, int y, float val){
		float el = getAge(x, y);
		el += val;
		el = Math.min(el, MAX_AGE);
		el = Math.max(el, MIN_AGE);
		setAge(x, y, el);
	}
	
	public void generateNoiseSquare(){
		int offset = WIDTH / 10;
		// This gives a random-height square centred on the map, with side 2 * WIDTH / 10 on both
		// axes. At 200 x 125 it covers x 80–119 and y 42–81.
		for(int i = WIDTH/2 - offset; i < WIDTH/2 + offset; i++){
			for(int j = HEIGHT/2 - offset; j < HEIGHT/2 + offset; j++){
				setElevation(i, j, MathUtils.random(1f));
			}
		}
	}
	
	public void generateWorld(){
		generating = true;
		
		// Each of these vectors tweens from a random start to a random end. On every frame while
		// generating is true, update makes each one stamp a build brush at its current position.
		int count = 400;
		genVectors = new Array<>(true, count);
		
		for(int i = 0; i < count; i++){
			DrawVector start = new DrawVector(this);
			DrawVector end = new DrawVector(this);
			float minFactor = MathUtils.random(0.1f, 0.2f);
			float maxFactor  = 1f - minFactor;
			
			// Coordinates are centred on the map. With minFactor 0.15 and WIDTH 200, x falls in
			// 30..170 minus 100, which is -70..70, so the strokes stay away from the edges.
			start.x = MathUtils.random(WIDTH * minFactor, WIDTH * maxFactor) - WIDTH/2;
			start.y = MathUtils.random(HEIGHT * minFactor, HEIGHT * maxFactor) - HEIGHT/2;
			end.x = MathUtils.random(WIDTH * minFactor, WIDTH * maxFactor) - WIDTH/2;
			end.y = MathUtils.random(HEIGHT * minFactor, HEIGHT * maxFactor) - HEIGHT/2;
			
			Tween tw = Tween.to(start, DrawVectorAccessor.TWEEN_XY, 0.3f)
					.target(end.x, end.y)
					.start(main.tweens);
			
			genVectors.add(start);
			
			// Last one
			if(i == count-1){
				// Only the final tween gets a completion callback. It ends the generation phase
				// and places the first humans.
				tw.setCallbackTriggers(TweenCallback.COMPLETE);
				tw.setCallback(new TweenCallback(){
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if(type == TweenCallback.COMPLETE){
							generating = false;
							populate();
						}
					}
				});
			}
		}
	}
	
	public void populate(){
		// Keeps drawing random cells until five of them are land, so the loop only ends if enough
		// land exists.
		int count = 0;
		while(count < 5){
			int randx = MathUtils.random(0, WIDTH);
			int randy = MathUtils.random(0, HEIGHT);
			if(isLand(randx, randy)){
				Human h = new Human(main);
				h.position.set(randx, randy);
				main.entities.add(h);
				main.humans.add(h);
				count ++;
			}
		}
	}
	
	public void spawnBeast(){
		boolean added = false;
		// Retries random cells until one is water. Cells off the map read as water, so a draw that
		// lands off the map also counts.
		while(!added){
			int randx = MathUtils.random(0, WIDTH);
			int randy = MathUtils.random(0, HEIGHT);
			if(isWater(randx, randy)){
				Beast b = new Beast(main);
				b.position.set(randx, randy);
				main.entities.add(b);
				main.beasts.add(b);
				added = true;
			}
		}
	}
	
	/**
	 * Only elevation and age are cleared. Entity values and already spawned creatures stay as they
	 * are.
	 */
	public void reset(){
		for(int i = 0; i < WIDTH; i++)
			for(int j = 0; j < HEIGHT; j++){
				setElevation(i, j, MIN_HEIGHT);
				setAge(i, j, MIN_AGE);
			}
		percentage = 0f;
		setBrushSize(baseBrushSize);
	}

	public void update(float delta){
		// While generating, ageing and mesh upload are skipped. The brush strokes still set dirty
		// for the first update after generation.
		if(generating){
			for(int i = 0; i < genVectors.size; i++)
				genVectors.get(i).update(delta);
			return;
		}
		nextAgeUpdate += delta;
		if(nextAgeUpdate > ageUpdateFreq){
			// Passes the whole accumulated time, for example 1.02 s, so ageing isn't lost when the
			// tick slightly overshoots.
			updateAge(nextAgeUpdate);
			nextAgeUpdate = 0f;
		}
		refreshMesh();
	}
	
	/**
	 * This is separate from the per-cell updateAge(x, y, val). It advances every cell once per
	 * tick and recounts the non-water cells.
	 */
	private void updateAge(float delta){
		float sum = 0f;
		for(int x = 0; x < WIDTH; x++)
			for(int y = 0; y < HEIGHT; y++){
				// At one tick per second each cell gains about 0.05 age. A freshly built cell (age
				// 0) therefore reaches 0.5 after about 10 seconds.
				updateAge(x, y, delta / 20f);
				float age = getAge(x, y);
				// Only old mountain cells without a tree become grass and get a chance at a tree.
				if(age > 0.5f && isMountain(x, y) && getEntity(x, y) != TREE){
					setEntity(x, y, GRASS);
					trySpawningTree(x, y);
				}
				if(!isWater(x, y)) sum ++;
		}
		// For example, 5000 non-water cells out of 25000 gives 20 %.
		percentage = sum / (WIDTH*HEIGHT) * 100f;
	}

	private void trySpawningTree(int x, int y) {
		// Each call has a chance of 1 in 1000.
		if(MathUtils.random(1, 1000) == 57){
			setEntity(x, y, TREE);
			Tree tree = new Tree(main, x, y);
			main.entities.add(tree);
		}
	}

	public void refreshMesh(){
		if(dirty)
			mesh.refresh(data);
		dirty = false;
	}
	
	public void touched(float xx, float yy, int button){
		// Player touches use the current brush size and a fixed strength of 0.5.
		touched(xx, yy, button, brushSize, 0.5f);
	}
	
	public void touched(float xx, float yy, int button, int brSize, float brStrenght){
		// For example, brSize 10 gives midp 4, so the stamp covers cells x-4 to x+5 around the
		// touch point.
		int midp = brSize / 2 - 1;
		int x = (int)xx + WIDTH / 2;
		int y = (int)yy + HEIGHT / 2;
		float brval;
		float factor = 0.1f * brStrenght;
		switch(button){
			case BUTTON_BUILD:
				// The land limit applies only after generation. During generation the brushes
				// build freely.
				if(!generating && percentage >= percentageLimit - 1.5f)
					return;
				for(int i = 0; i < brSize; i++)
					for(int j = 0; j < brSize; j ++){
						// Zero weights lie outside the round brush, so those cells are left
						// untouched.
						brval = brush[j * MAX_BRUSH_SIZE + i];
						if(brval != 0){
							updateElevation(x + i - midp, y + j - midp, brval * factor);
							// Building or tearing sets a cell's age back toward 0, which delays
							// grass and trees there.
							updateAge(x + i - midp, y + j - midp, -brval);
							// Cells near the brush centre (weight above 0.4) lose their entity.
							// Cells near the rim keep it.
							setEntity(x + i - midp, y + j - midp, brval > 0.4f ? 0 : getEntity(x + i - midp, y + j - midp));
						}
					}
			break;
			case BUTTON_TEAR:
				for(int i = 0; i < brSize; i++)
					for(int j = 0; j < brSize; j ++){
						brval = brush[j * MAX_BRUSH_SIZE + i];
						if(brval != 0){
							// Tearing lowers the cell by the same amount that building would raise
							// it. It isn't blocked by the land limit.
							updateElevation(x + i - midp, y + j - midp, -brval * factor);
							updateAge(x + i - midp, y + j - midp, -brval);
							setEntity(x + i - midp, y + j - midp, brval > 0.4f ? 0 : getEntity(x + i - midp, y + j - midp));
						}
					}
			break;
		}
	}
	
	public void setBrushSize(int size){
		// Odd sizes are rounded up to the next even number and capped at MAX_BRUSH_SIZE. For
		// example, 11 becomes 12 and 31 becomes 30.
		if(size % 2 != 0)
			size = Math.min(MAX_BRUSH_SIZE, size + 1);
		else size = Math.min(MAX_BRUSH_SIZE, size);
		brushSize = size;
	  	int midp = size / 2 - 1;
	  	// Uses midp times √2, the distance to a corner. With size 12, midp is 5 and maxDist is
	  	// about 7.07.
	  	float maxDist = midp * 1.414213f;
	  	
	  	Vector2 tmp = new Vector2(0,0);
	  	Vector2 mid = new Vector2(midp, midp);
	  	for(int x = 0; x < size; x++)
	  		for(int y = 0; y < size; y++){
	  			tmp.x = x;
	  			tmp.y = y;
	  			// The weight falls linearly from 1 at the centre to 0 at maxDist. A cell at
	  			// distance 3.5 from a centre with maxDist 7.07 gets about 0.5.
	  			brush[y * MAX_BRUSH_SIZE + x] = Math.max(1f - mid.dst(tmp) / maxDist, 0);
	  		}
	}

}
