/*
 * The application listener that owns the shared game state. create queues every asset, builds the
 * world, renderer, input and entity arrays, blocks on loading and starts music. render runs a
 * fixed 0.016-second simulation step as many times as the accumulated real time allows, then draws
 * once with the real frame time. Each step advances tweens and, once the intro ends, the world,
 * each entity, and, when world generation is done, the game state and held input.
 */
package com.norlenex.tinygod;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.norlenex.tinygod.input.MouseInput;
import com.norlenex.tinygod.life.BaseLife;
import com.norlenex.tinygod.life.Beast;
import com.norlenex.tinygod.life.Human;
import com.norlenex.tinygod.rendering.Particles;
import com.norlenex.tinygod.rendering.Renderer;
import com.norlenex.tinygod.sound.Sounds;
import com.norlenex.tinygod.tweening.ColorAccessor;
import com.norlenex.tinygod.tweening.DrawVectorAccessor;
import com.norlenex.tinygod.tweening.Vector2Accessor;
import com.norlenex.tinygod.world.DrawVector;
import com.norlenex.tinygod.world.World;

public class TinyGod implements ApplicationListener {
	public final static String APP_NAME = "TinyWorld";
	
	public AssetManager am;
	public World world;
	public Renderer renderer;
	
	/**
	 * Carries leftover real time between frames so the simulation stays at fixed steps.
	 */
	float accumulator;
	float stepTime = 0.016f;
	
	public MouseInput input;
	public TweenManager tweens;
	
	public GameState game;
	public Sounds sounds;
	public Particles particles;
	
	public Array<BaseLife> entities;
	public Array<Human> humans;
	public Array<Beast> beasts;
	
	/**
	 * While true, only tweens advance; MouseInput clears it on the first release.
	 */
	public boolean isIntro = true;
	/**
	 * When true, simulation steps do nothing, not even tweens, but render still draws.
	 */
	public boolean paused = false;
	@Override
	public void create() {
		tweens = new TweenManager();
		
		// Accessors must be registered before any tween on these types starts.
		Tween.registerAccessor(Vector2.class, new Vector2Accessor());
		Tween.registerAccessor(DrawVector.class, new DrawVectorAccessor());
		Tween.registerAccessor(Color.class, new ColorAccessor());
		
		am = new AssetManager();
		// Particle effects load through libGDX's ParticleEffectLoader, registered before any .pcl file is queued.
		am.setLoader(ParticleEffect.class, new ParticleEffectLoader(new InternalFileHandleResolver()));
		
		// load only queues; the assets are loaded by the blocking finishLoading in initSounds.
		am.load("textures/dummy.png",Texture.class);
		am.load("textures/bar-border.png",Texture.class);
		am.load("textures/logo.png",Texture.class);
		am.load("textures/bg.png",Texture.class);
		
		am.load("music/01.ogg",Music.class);
		am.load("music/02.ogg",Music.class);
		
		am.load("sounds/treecut01.ogg", Sound.class);
		am.load("sounds/treecut02.ogg", Sound.class);
		am.load("sounds/treecut03.ogg", Sound.class);
		
		am.load("sounds/treefall01.ogg", Sound.class);
		am.load("sounds/treefall02.ogg", Sound.class);
		am.load("sounds/treefall03.ogg", Sound.class);
		
		am.load("sounds/statue01.ogg", Sound.class);
		
		am.load("sounds/beast01.ogg",Sound.class);
		am.load("sounds/beast02.ogg",Sound.class);
		am.load("sounds/beast03.ogg",Sound.class);
		am.load("sounds/beast04.ogg",Sound.class);
		
		am.load("sounds/humandie01.ogg",Sound.class);
		am.load("sounds/humandie02.ogg",Sound.class);
		am.load("sounds/humandie03.ogg",Sound.class);
		am.load("sounds/humandie04.ogg",Sound.class);
		
		am.load("sounds/statuedie01.ogg",Sound.class);
		am.load("sounds/statuedie02.ogg",Sound.class);
		am.load("sounds/statuedie03.ogg",Sound.class);
		
		am.load("effects/blood.pcl", ParticleEffect.class);
		am.load("effects/statue.pcl", ParticleEffect.class);
		am.load("effects/treeshards.pcl", ParticleEffect.class);
		am.load("effects/hand.pcl",ParticleEffect.class);
		
		am.load("fonts/font.fnt",BitmapFont.class);
		
	    // The order matters: MouseInput's constructor reads main.world and main.renderer.camera,
	    // so both must exist first.
	    world = new World(this);
	    renderer = new Renderer(this);
	    input = new MouseInput(this);
	    Gdx.input.setInputProcessor(input);
	    
	    // The unordered arrays let removal move the last element into the freed slot; the numbers
	    // are starting capacities.
	    entities = new Array<BaseLife>(false,1000);
	    humans = new Array<Human>(false,100);
	    beasts = new Array<Beast>(false,100);
	    
	    game = new GameState(this);
	    
	    // This must precede playMusic, which calls am.get on music that has to be loaded by then.
	    initSounds();
	    
	    particles = new Particles(this);
	    
	    // The first run always starts track 01; restarts pick one at random.
	    playMusic(1);
	  }
	
	public void initSounds()
	{
		// finishLoading blocks until every queued asset, not just sounds, is loaded; the call is
		// skipped on WebGL.
		if (Gdx.app.getType() != Application.ApplicationType.WebGL) {
			am.finishLoading();
		}

		// Each group collects several variants of one sound, for example three for a tree being
		// cut.
		sounds = new Sounds();
		sounds.treecut.addSound(am.get("sounds/treecut01.ogg", Sound.class));
		sounds.treecut.addSound(am.get("sounds/treecut02.ogg", Sound.class));
		sounds.treecut.addSound(am.get("sounds/treecut03.ogg", Sound.class));
		
		sounds.treefall.addSound(am.get("sounds/treefall01.ogg", Sound.class));
		sounds.treefall.addSound(am.get("sounds/treefall02.ogg", Sound.class));
		sounds.treefall.addSound(am.get("sounds/treefall03.ogg", Sound.class));
		
		sounds.statue.addSound(am.get("sounds/statue01.ogg", Sound.class));
		
		sounds.beast.addSound(am.get("sounds/beast01.ogg", Sound.class));
		sounds.beast.addSound(am.get("sounds/beast02.ogg", Sound.class));
		sounds.beast.addSound(am.get("sounds/beast03.ogg", Sound.class));
		sounds.beast.addSound(am.get("sounds/beast04.ogg", Sound.class));
		
		sounds.humandie.addSound(am.get("sounds/humandie01.ogg", Sound.class));
		sounds.humandie.addSound(am.get("sounds/humandie02.ogg", Sound.class));
		sounds.humandie.addSound(am.get("sounds/humandie03.ogg", Sound.class));
		sounds.humandie.addSound(am.get("sounds/humandie04.ogg", Sound.class));
		
		sounds.statuedie.addSound(am.get("sounds/statuedie01.ogg", Sound.class));
		sounds.statuedie.addSound(am.get("sounds/statuedie02.ogg", Sound.class));
		sounds.statuedie.addSound(am.get("sounds/statuedie03.ogg", Sound.class));
	}

	@Override
	public void dispose() {

	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime ();
		accumulator += delta;
		
		// fixed-step simulation, rendering uses the real frame delta
		while (accumulator >= stepTime)
		{
		  update (stepTime);
		  accumulator -= stepTime;
		}
		
		renderer.render(delta);
	}
	
	private void update (float stepTime)
	{
		if (paused)
			return;
		
		tweens.update(stepTime);
		
		if (!isIntro)
		{
				world.update(stepTime);
				// Indexed loop over entities.size, read on every pass, so the size is rechecked
				// each iteration.
				for (int i = 0; i < entities.size; i++)
					entities.get(i).update(stepTime);
				
				// Game rules and held input wait until world generation ends, so no win check and
				// no touch runs during generation.
				if (!world.generating)
				{
				  game.update(stepTime);
				  input.update(stepTime);
				}
		}
	}
	
	@Override
	public void resize(int width, int height) {
		renderer.resize(width,height);
	}
	
	
	/**
	 * 1 selects 01.ogg and any other value selects 02.ogg. The track is kept in currentMusic so
	 * GameState can stop it.
	 */
	public void playMusic(int mus)
	{
		Music m = null;
		if (mus == 1)
			m = am.get("music/01.ogg", Music.class);
		else
			m = am.get("music/02.ogg",Music.class);
		
		m.setLooping(true);
		m.setVolume(0.7f);
		m.play();
		
		currentMusic = m;
	}
	
	Music currentMusic;
	
	public void playMusic()
	{
		// MathUtils.random(int, int) includes both ends, so each track can be chosen.
		playMusic(MathUtils.random(1,2));
	}
	
	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

}
