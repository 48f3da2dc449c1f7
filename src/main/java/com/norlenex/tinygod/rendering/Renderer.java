/*
 * Draws each frame with libGDX. It shows either the intro screen, or the terrain mesh through a
 * shader followed by entities, particles, a progress bar and text through one SpriteBatch. Three
 * orthographic cameras split the work: a world camera sized to the world grid, a font camera
 * centred on the origin in window-scaled units, and a particle camera 3.6 times the window that is
 * passed to Particles on resize. Animated values such as the waves, the entity pulse and the intro
 * fade live in MutableFloat and Color fields. Tweens registered on main.tweens drive them, so they
 * move only while that manager is updated.
 */
package com.norlenex.tinygod.rendering;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Bounce;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.norlenex.shader.ShaderManager;
import com.norlenex.tinygod.TinyGod;
import com.norlenex.tinygod.life.BaseLife;
import com.norlenex.tinygod.tweening.ColorAccessor;
import com.norlenex.tinygod.world.World;

public class Renderer {
	public TinyGod main;
	public OrthographicCamera camera;
	public OrthographicCamera fontCamera;
	public OrthographicCamera particleCamera;

	public World world;
	public BitmapFont font;
	public SpriteBatch batch;
	public GL20 gl;
	public ShaderManager sm;
	public Mesh screenQuad;
	public Texture dummyTex;
	public Texture barBorder;

	public Texture bg;
	public Texture logo;

	public Texture terrain;

	public MutableFloat wave1;
	public MutableFloat wave2;
	public MutableFloat blink1;
	public MutableFloat logoY;

	Color groundColor = new Color(0.59f,0.38f,0.066f, 0.7f);
	Color treeColor = new Color(31f/255f, 77f/255f, 35f/255f, 0.7f);
	Color statueColor = new Color(164f/255f, 0f/255f, 162f/255f, 0.7f);
	Color beastColor = new Color(0.9f,0.1f,0.1f, 1.0f);
	
	/**
	 * Starts fully transparent; the intro timeline raises its alpha to 1 to fade the background
	 * in.
	 */
	Color bgColor = new Color(1,1,1,0);

	public Renderer(TinyGod main) {
		camera = new OrthographicCamera(World.WIDTH, World.HEIGHT);
		this.main = main;
		this.world = main.world;
		fontCamera = new OrthographicCamera(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		particleCamera = new OrthographicCamera();
		batch = new SpriteBatch();
		gl = Gdx.gl;

		// Outside WebGL the constructor blocks until every queued asset is loaded; on WebGL the
		// get calls below rely on loading having finished earlier.
		if (Gdx.app.getType() != Application.ApplicationType.WebGL)
			main.am.finishLoading();

		font = main.am.get("fonts/font.fnt", BitmapFont.class);
		dummyTex = main.am.get("textures/dummy.png", Texture.class);
		barBorder = main.am.get("textures/bar-border.png", Texture.class);
		bg = main.am.get("textures/bg.png", Texture.class);
		logo = main.am.get("textures/logo.png", Texture.class);
				
		// Terrain texture with one texel per world cell, filled white through a temporary pixmap
		// that is disposed once uploaded.
		terrain = new Texture(World.WIDTH, World.HEIGHT, Pixmap.Format.RGBA8888);

		Pixmap tmp = new Pixmap(World.WIDTH, World.HEIGHT, Pixmap.Format.RGBA8888);

		for (int x = 0; x < World.WIDTH; x++) {
			for (int y = 0; y < World.HEIGHT; y++) {
				tmp.drawPixel(x, y, Color.rgba8888(Color.WHITE));
			}
		}

		terrain.draw(tmp, 0, 0);
		tmp.dispose();

		// Lets uniforms that a shader does not declare be set without throwing.
		ShaderProgram.pedantic = false;
		sm = new ShaderManager("shaders");

		sm.add("empty", "empty.vert", "empty.frag");
		sm.add("world", "world.vert", "world.frag");
		sm.add("worldm", "worldm.vert", "worldm.frag");
		sm.add("bloom", "default.vert", "bloom.frag");

		wave1 = new MutableFloat(0.1f);
		wave2 = new MutableFloat(-0.1f);
		blink1 = new MutableFloat(1.0f);

		// wave1 and wave2 swing between 0.1 and -0.1 in opposite phase, one second per leg,
		// forever (-1 repeats).
		Tween.to(wave1, 0, 1.0f).target(-0.1f).repeatYoyo(-1, 0.0f).start(main.tweens);
		Tween.to(wave2, 0, 1.0f).target(0.1f).repeatYoyo(-1, 0.0f).start(main.tweens);
		// blink1 climbs from 1 to 3 over 0.7 s and jumps back to 1 on each repeat, driving the
		// entity pulse.
		Tween.to(blink1, 0, 0.7f).target(3f).repeat(-1, 0.0f).start(main.tweens);
		logoY = new MutableFloat(World.HEIGHT);
		// The background fades in over 0.5 s, then the logo drops from the top of the world to 0
		// with a bouncing ease over 1 s.
		Timeline.createSequence()
				.push(Tween.to(bgColor, ColorAccessor.TWEEN_ALPHA, 0.5f).target(1f))
				.push(Tween.to(logoY, 0, 1f).ease(Bounce.OUT).target(0f))
				.start(main.tweens);
	}
	
	public void render(float delta) {
		if(main.isIntro) {
			renderIntro(delta);
			return;
		}
		
		renderBackground(delta);

		// Terrain goes on texture unit 0, matching the u_texture uniform set below.
		terrain.bind(0);

		sm.begin("worldm");
		sm.setUniformMatrix("u_worldView", camera.combined);
		sm.setUniformi("u_texture", 0);
		sm.setUniformf("waterLevel", world.waterLevel);
		sm.setUniformf("mountainLevel", world.mountainLevel);
		sm.setUniformf("wave1", wave1.floatValue());
		sm.setUniformf("wave2", wave2.floatValue());
		sm.setUniformf("random", MathUtils.random(-1f, 1f));
		renderWorld(delta);
		sm.end();

		batch.begin();
		batch.setProjectionMatrix(camera.projection);
		batch.setTransformMatrix(camera.view);

		// Order matters: renderParticles switches the batch to the particle camera, and renderBar
		// switches it back to the world camera.
		renderEntities(delta);
		renderParticles(delta);
		renderBar(delta);

		// The font camera is centred on the origin, so text positions are offsets from the window
		// centre; (-w/2 + 20, -h/2 + 40) lies near the bottom-left.
		batch.setProjectionMatrix(fontCamera.projection);
		batch.setTransformMatrix(fontCamera.view);

		font.draw(
				batch,
				new StringBuilder("fps: ").append(
						Gdx.graphics.getFramesPerSecond()).toString(),
				fontCamera.viewportWidth / 2.0f - 150,
				fontCamera.viewportHeight / 2.0f - 40);
		font.draw(batch,
				new StringBuilder("completion: ")
						.append((int) world.percentage).append("%").toString(),
				-fontCamera.viewportWidth / 2.0f + 20,
				-fontCamera.viewportHeight / 2.0f + 40);
		font.draw(
				batch,
				new StringBuilder("humans: ")
						.append(main.humans.size).toString(),
				fontCamera.viewportWidth / 2.0f - 200,
				-fontCamera.viewportHeight / 2.0f + 40);

		if (main.game.won) {
			font.draw(batch, "VICTORY!", -80, -20);
		} else if (main.game.lost) {
			font.draw(batch, "DEATH", -80, -20);
		}

		batch.end();
	}
	
	public void renderIntro(float delta) {
		// Clears to black and tints the background with bgColor, so it fades in as the tween
		// raises alpha; the logo is shifted up by logoY.
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		batch.setProjectionMatrix(camera.projection);
		batch.setTransformMatrix(camera.view);
		batch.setColor(bgColor);
		batch.draw(bg, 0, 0, World.WIDTH, World.HEIGHT);
		batch.draw(logo, 0, logoY.floatValue(), World.WIDTH, World.HEIGHT);
		batch.end();
	}

	public void renderBackground(float delta) {
		gl.glClearColor(0.7f, 0.7f, 0.9f, 1.0f);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	public void renderWorld(float delta) {
		world.mesh.mesh.render(sm.currentShader, GL20.GL_TRIANGLES);
	}

	public void renderEntities(float delta) {
		for (int i = 0; i < main.entities.size; i++) {
			Vector2 pos = main.entities.get(i).position;

			switch(main.entities.get(i).type) {
			case Human:
				batch.setColor(Color.BLACK);
				break;
			case Tree:
				batch.setColor(treeColor);
				break;
			case Statue:
				batch.setColor(statueColor);
				break;
			case Beast:
				batch.setColor(beastColor);
				break;
			default:
				batch.setColor(Color.WHITE);
				break;
			}

			if (!main.entities.get(i).dead) {
				if(main.entities.get(i).type != BaseLife.Type.Tree && main.entities.get(i).type != BaseLife.Type.Statue) {					
					// Living entities other than trees and statues get a pulsing square with size
					// blink1 and alpha 3 - blink1. At blink1 = 2 a 2×2 square starts at pos - 0.5,
					// centred on the cell middle at pos + 0.5, with alpha 1.
					batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 3.0f - blink1.floatValue());
					batch.draw(dummyTex, pos.x - blink1.floatValue() / 2f + 0.5f,
							pos.y - blink1.floatValue() / 2f + 0.5f,
							blink1.floatValue(), blink1.floatValue());
	
					// Alpha goes back to 1 so the entity's own square below is drawn opaque.
					batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1.0f);
				}
			}
			else {
				// Dead entities of every type keep their colour but are drawn at half alpha.
				batch.setColor(batch.getColor().r, batch.getColor().g, batch.getColor().b, 0.5f);
			}

			// Each entity ends as a 1×1 square at its position in the colour chosen above.
			batch.draw(dummyTex, pos.x, pos.y, 1f, 1f);
		}
	}

	public void renderBar(float delta) {
		// Restores the world camera because renderParticles leaves the particle camera on the
		// batch.
		batch.setProjectionMatrix(camera.projection);
		batch.setTransformMatrix(camera.view);
		batch.setColor(groundColor);
		// The fill width scales with percentage / percentageLimit: at 50 of 100 it spans 0.49 ×
		// 0.5 = 0.245 of the viewport width.
		batch.draw(dummyTex, camera.viewportWidth * 0.032f,
				camera.viewportHeight * 0.91f, (main.world.percentage / main.world.percentageLimit)
						* camera.viewportWidth * 0.49f, camera.viewportHeight * 0.03f);
		batch.setColor(Color.WHITE);
		// The border is drawn after the fill so it lies on top of it.
		batch.draw(barBorder, camera.viewportWidth * 0.025f,
				camera.viewportHeight * 0.9f, camera.viewportWidth / 2f,
				camera.viewportHeight / 20f);
	}

	public void renderParticles(float delta) {
		batch.setProjectionMatrix(particleCamera.projection);
		batch.setTransformMatrix(particleCamera.view);

		for (int i = 0; i < main.particles.blood.length; i++)
			main.particles.blood[i].draw(batch, delta);

		for (int i = 0; i < main.particles.statue.length; i++)
			main.particles.statue[i].draw(batch, delta);

		for (int i = 0; i < main.particles.treeshards.length; i++)
			main.particles.treeshards[i].draw(batch, delta);

		main.particles.hand.draw(batch, delta);
	}

	public void resize(int width, int height) {
		// Cameras are rebuilt, not adjusted; Particles.unproject reads renderer.camera on each
		// call, so it picks up the new one.
		camera = new OrthographicCamera(World.WIDTH, World.HEIGHT);
		fontCamera = new OrthographicCamera(Gdx.graphics.getWidth() * 1.2f, Gdx.graphics.getHeight() * 1.2f);
		particleCamera = new OrthographicCamera(Gdx.graphics.getWidth() * 3.6f, Gdx.graphics.getHeight() * 3.6f);

		// Particles switches to the new particle camera here, otherwise spawns would keep
		// unprojecting through the old one.
		main.particles.calcCoeffs(particleCamera);

		// Centring the world camera puts world (0,0) at the bottom-left of the window and (WIDTH,
		// HEIGHT) at the top-right.
		camera.position.set(World.WIDTH / 2, World.HEIGHT / 2, camera.position.z);
		camera.update();

		createQuad();
	}

	private Mesh createQuad() {
		// The quad built for the previous window size is let go before its replacement.
		if (screenQuad != null)
			screenQuad.dispose();

		// Four vertices of nine floats each: position xyz, RGBA colour and texture coordinates.
		screenQuad = new Mesh(true, 4, 6, new VertexAttribute(Usage.Position,
				3, "a_position"), new VertexAttribute(Usage.ColorUnpacked, 4,
				"a_color"), new VertexAttribute(Usage.TextureCoordinates, 2,
				"a_texCoords")
		);

		// The window corners (0,0) and (width,height), unprojected through the world camera, give
		// the world-space corners, so the quad fills the window at z = 1.
		Vector3 vec0 = new Vector3(0, 0, 0);
		camera.unproject(vec0);

		Vector3 vec1 = new Vector3(Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight(), 0);
		camera.unproject(vec1);

		float z = 1.0f;

		screenQuad.setVertices(new float[] { vec0.x, vec0.y, z, 1f, 1f, 1f,
				1f, 0f, 1f, vec1.x, vec0.y, z, 1f, 1f, 1f, 1f, 1f, 1f, vec1.x,
				vec1.y, z, 1f, 1f, 1f, 1f, 1f, 0f, vec0.x, vec1.y, z, 1f, 1f,
				1f, 1f, 0f, 0f });

		// Two triangles, 0-1-2 and 2-3-0, split the quad along one diagonal.
		screenQuad.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });

		return screenQuad;
	}

}
