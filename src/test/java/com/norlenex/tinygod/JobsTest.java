/*
 * Runs the player-facing jobs in name order, j1 through j9, on the one shared game, each body
 * posted to the game thread through on(). Order matters: j1 sees the untouched intro, and j2
 * clicks past it with a fixed seed. Later jobs call fresh() and build their own land and creatures
 * with elevate() and add(), then advance time with step() or stepUntil(). Sound pools swapped for
 * counting ones are put back before the asserts, so a failed count leaves the real pool for later
 * jobs.
 */
package com.norlenex.tinygod;

import static com.norlenex.tinygod.TestGame.*;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.lwjgl.opengl.Display;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.norlenex.tinygod.life.Beast;
import com.norlenex.tinygod.life.Human;
import com.norlenex.tinygod.life.Statue;
import com.norlenex.tinygod.life.Tree;
import com.norlenex.tinygod.rendering.Renderer;
import com.norlenex.tinygod.sound.RandomSound;
import com.norlenex.tinygod.world.World;

/**
 * One test a job, in the order a player meets them, on the game that Main starts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	@BeforeClass
	public static void startGame() {
		// start() only launches the game if no earlier class in this JVM has, so every test class
		// drives the same game.
		start();
	}

	/** A click of the button at the window's centre, which is world cell (100, 62). */
	static void click(int button) {
		// Down and up arrive with no step between them, so the brush is held for no game time.
		main.input.touchDown(400, 250, 0, button);
		main.input.touchUp(400, 250, 0, button);
	}

	@Test
	public void j1Start() {
		on(() -> {
			assertEquals("tinygod", Display.getTitle());
			assertEquals(800, Gdx.graphics.getWidth());
			assertEquals(500, Gdx.graphics.getHeight());
			assertEquals(0, main.am.getQueuedAssets());
			assertEquals(30, main.am.getLoadedAssets());
			assertEquals(4, main.sounds.beast.sounds.size);
			assertSame(main.input, Gdx.input.getInputProcessor());
			assertSame(main.am.get("music/01.ogg", Music.class), main.currentMusic);
			assertTrue(main.currentMusic.isPlaying() && main.currentMusic.isLooping());
			assertTrue(main.isIntro);
			// 1.6 s of fixed steps lets the logo slide settle at y 0.
			step(1.6f);
			assertEquals(0, main.renderer.logoY.floatValue(), 0.001f);
		});
	}

	@Test
	public void j2Begin() {
		on(() -> {
			// Seed 2 makes generation repeatable, which the count of five humans rests on.
			MathUtils.random.setSeed(2);
			click(Buttons.LEFT);
			assertFalse(main.isIntro);
			assertTrue(main.world.generating);
			assertEquals(22, main.world.percentageLimit, 0);
			// 0.35 s runs 22 updates of STEP, enough for generation to finish.
			step(0.35f);
			assertFalse(main.world.generating);
			assertEquals(5, main.humans.size);
			for (Human h : main.humans)
				assertTrue(main.world.isLand(h.position));
		});
	}

	@Test
	public void j3Shape() {
		on(() -> {
			fresh();
			elevate(0, 0, 10, 10, 0.7f);
			add(new Human(main), 5, 5); // a game going on
			World w = main.world;
			ParticleEmitter hand = main.particles.hand.getEmitters().get(0);
			// window (400, 250) is cell (100, 62), (480, 250) is cell (120, 62)
			main.input.touchDown(400, 250, 0, Buttons.LEFT);
			// The press alone already raises the cell, before any step.
			float down = w.getElevation(100, 62);
			assertTrue(down > 0 && hand.isContinuous());
			step(0.1f);
			float held = w.getElevation(100, 62);
			assertTrue(held > down);
			float handX = hand.getX();
			main.input.touchDragged(480, 250, 0);
			step(STEP);
			assertTrue(w.getElevation(120, 62) > 0 && hand.getX() > handX);
			main.input.touchUp(480, 250, 0, Buttons.LEFT);
			assertFalse(hand.isContinuous());
			step(0.1f);
			// After release, 0.1 s of steps leaves the cell where it was, so the brush stopped
			// with the touch.
			assertEquals(held, w.getElevation(100, 62), 0);

			// The right button lowers the cell instead.
			main.input.touchDown(400, 250, 0, Buttons.RIGHT);
			step(0.1f);
			main.input.touchUp(400, 250, 0, Buttons.RIGHT);
			float torn = w.getElevation(100, 62);
			assertTrue(torn < held);

			// 21 % land, measured by the aging pass: within 1.5 of the 22 % limit
			elevate(0, 0, World.WIDTH, 26, 0.7f);
			// 1.1 s lets the aging pass run and record the land share near the limit.
			step(1.1f);
			main.input.touchDown(400, 250, 0, Buttons.LEFT);
			step(0.1f);
			main.input.touchUp(400, 250, 0, Buttons.LEFT);
			// With land at the limit, a left click no longer raises the cell.
			assertEquals(torn, w.getElevation(100, 62), 0);
		});
	}

	@Test
	public void j4Life() {
		on(() -> {
			fresh();
			// Seed 4 fixes the humans' random choices.
			MathUtils.random.setSeed(4);
			main.game.nextBeastIn = -100; // no beast in this test
			elevate(60, 40, 140, 85, 0.7f);
			Human near = add(new Human(main), 100, 62);
			Human far = add(new Human(main), 110, 62);
			float limit = main.world.percentageLimit;
			// The asserts right after adding show the tree becomes the near human's target at
			// once, while the far one gets none; killing the far one leaves the near one as the
			// only cutter.
			for (int i = 0; i < 3; i++) {
				Tree tree = new Tree(main, (int) near.position.x + 1, (int) near.position.y);
				main.entities.add(tree);
				assertSame(tree, near.target);
				assertNull(far.target);
				far.die();
				stepUntil(() -> tree.dead, 10);
			}
			// After three felled trees, the near human starts building.
			stepUntil(() -> near.state == Human.State.Building, 1);
			int count = main.entities.size;
			// The new entity within 5.1 s is a statue, and it raises the land limit by 10.
			stepUntil(() -> main.entities.size > count, 5.1f);
			assertTrue(main.entities.peek() instanceof Statue);
			assertEquals(limit + 10, main.world.percentageLimit, 0);

			// a tree that two humans cut falls, and counts, once
			int[] falls = { 0 };
			RandomSound treefall = main.sounds.treefall;
			// The counting pool counts each fall sound.
			main.sounds.treefall = counting(falls);
			Human a = add(new Human(main), 80, 50);
			Human b = add(new Human(main), 82, 50);
			Tree shared = new Tree(main, 81, 50);
			main.entities.add(shared);
			// Asking b to look makes both humans aim at the shared tree.
			b.lookForTarget();
			assertSame(shared, b.target);
			stepUntil(() -> shared.dead, 10);
			step(2);
			main.sounds.treefall = treefall;
			assertEquals(1, falls[0]);
			assertNull(a.target);
			assertNull(b.target);
		});
	}

	@Test
	public void j5Beasts() {
		on(() -> {
			fresh();
			MathUtils.random.setSeed(5);
			// Only the 80 by 45 block around the centre is land, so the human at (5, 5) stands in
			// water.
			elevate(60, 40, 140, 85, 0.7f);
			Human hunted = add(new Human(main), 100, 62);
			Human swimmer = add(new Human(main), 5, 5);
			step(2.5f);
			assertFalse(swimmer.dead);
			step(0.6f);
			// The swimmer lives 2.5 s but dies by 3.1 s and leaves the human list.
			assertTrue(swimmer.dead);
			assertFalse(main.humans.contains(swimmer, true));

			// fresh() set the beast timer to zero, so a beast comes within 5 s, in water.
			stepUntil(() -> main.beasts.size == 1, 5);
			Beast beast = main.beasts.first();
			assertTrue(main.world.isWater(beast.position));
			// Both beasts are put 4 cells from the hunted human, on either side.
			beast.position.set(96, 62);
			Beast second = add(new Beast(main), 104, 62);
			int[] deaths = { 0 };
			RandomSound humandie = main.sounds.humandie;
			main.sounds.humandie = counting(deaths);
			// One step lets both beasts pick the human, who starts running.
			step(STEP);
			assertSame(hunted, beast.target);
			assertSame(hunted, second.target);
			assertEquals(Human.State.Running, hunted.state);
			stepUntil(() -> hunted.dead, 60);
			assertEquals(0, main.humans.size);
			// the second hunter lets the dead human go: one death, one sound
			step(3);
			main.sounds.humandie = humandie;
			assertEquals(1, deaths[0]);
			assertNull(beast.target);
			assertNull(second.target);
		});
	}

	/** A game with just over half the world land, stepped until the aging pass finds the win. */
	static void win() {
		fresh();
		// Music is started so callers can check the end of the game stops it.
		main.playMusic(1);
		// HEIGHT / 2 + 1 rows of land put the share just over half.
		elevate(0, 0, World.WIDTH, World.HEIGHT / 2 + 1, 0.7f);
		add(new Human(main), 100, 30);
		stepUntil(() -> main.game.won, 1.1f);
	}

	@Test
	public void j6WinAndLose() {
		on(() -> {
			win();
			assertTrue(main.game.stop && !main.game.lost);
			assertFalse(main.currentMusic.isPlaying());

			// No humans at all: one step ends the game as lost.
			fresh();
			main.playMusic(1);
			step(STEP);
			assertTrue(main.game.stop && main.game.lost && !main.game.won);
			assertFalse(main.currentMusic.isPlaying());
		});
	}

	@Test
	public void j7Restart() {
		on(() -> {
			win();
			// The statue lets j7Restart check that the restart clears statues.
			add(new Statue(main, 120, 40), 120, 40);
			step(1.5f);
			// A click 1.5 s after the win leaves the game stopped; 0.6 s later a second click
			// restarts it.
			click(Buttons.LEFT);
			assertTrue(main.game.stop);
			step(0.6f);
			click(Buttons.LEFT);
			assertFalse(main.game.stop || main.game.won);
			assertTrue(main.world.generating && main.currentMusic.isPlaying());
			step(0.35f);
			assertEquals(5, main.humans.size);
			// Only the five new humans remain; the statue is gone.
			assertEquals(5, main.entities.size);
			// the cleared statue's 10 % must not stay on the limit
			assertEquals(22, main.world.percentageLimit, 0);
			// the old world's land share must not win the new game
			step(0.5f);
			assertFalse(main.game.stop);
		});
	}

	@Test
	public void j7RestartClickReleasesTheBrush() {
		on(() -> {
			win();
			// 2.1 s after the win, one click is enough to restart.
			step(2.1f);
			MathUtils.random.setSeed(7);
			click(Buttons.RIGHT);
			step(0.35f);
			float centre = main.world.getElevation(100, 62);
			assertTrue(centre > 0);
			step(0.5f);
			// Generation raised the centre, and it stays put, so the restart click did not leave a
			// right-button brush lowering it.
			assertEquals(centre, main.world.getElevation(100, 62), 0);
			assertFalse(main.particles.hand.getEmitters().get(0).isContinuous());
		});
	}

	@Test
	public void j8Keys() {
		on(() -> {
			fresh();
			main.world.setElevation(3, 2, 0.6f);
			step(STEP);
			PrintStream out = System.out;
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed));
			try {
				// D prints the world's corners and writes world.png one folder up.
				main.input.keyDown(Keys.D);
			} finally {
				System.setOut(out);
			}
			assertTrue(printed.toString().contains("[(0.0,0.0,0.0)|(199.0,124.0,0.6)]"));
			FileHandle png = Gdx.files.absolute("../world.png");
			Pixmap pix = new Pixmap(png);
			// The top byte of the RGBA8888 pixel holds elevation times 255, truncated: 0.6 gives
			// 153.
			assertEquals((int) (0.6f * 255), pix.getPixel(3, 2) >>> 24);
			assertEquals(0, pix.getPixel(4, 2) >>> 24);
			pix.dispose();
			png.delete();

			// G clears the elevation and starts a new generation.
			main.input.keyDown(Keys.G);
			assertEquals(0, main.world.getElevation(3, 2), 0);
			assertTrue(main.world.generating);
			step(0.35f);
			assertEquals(5, main.humans.size);

			float land = elevationSum();
			// F raises the summed elevation over 0.35 s.
			main.input.keyDown(Keys.F);
			step(0.35f);
			assertTrue(elevationSum() > land);

			// Rendering sets currentShader; R reloads through ShaderManager.add, which builds new
			// programs and disposes the old ones, so the next render uses a different program.
			main.renderer.render(0);
			ShaderProgram before = main.renderer.sm.currentShader;
			main.input.keyDown(Keys.R);
			main.renderer.render(0);
			assertNotSame(before, main.renderer.sm.currentShader);
			assertTrue(main.renderer.sm.currentShader.isCompiled());
		});
	}

	/**
	 * Adds every cell over WIDTH by HEIGHT, so 0 means an all-water world.
	 */
	static float elevationSum() {
		float sum = 0;
		for (int x = 0; x < World.WIDTH; x++)
			for (int y = 0; y < World.HEIGHT; y++)
				sum += main.world.getElevation(x, y);
		return sum;
	}

	@Test
	public void j9Resize() {
		OrthographicCamera before = main.renderer.camera;
		// The resize and the checks are separate jobs, so the resize is handled before the checks
		// run.
		on(() -> Gdx.graphics.setWindowedMode(1000, 600));
		on(() -> {
			Renderer r = main.renderer;
			assertNotSame(before, r.camera);
			// The font camera is 1.2 times the window height, the particle camera 3.6 times its
			// width.
			assertEquals(600 * 1.2f, r.fontCamera.viewportHeight, 0.01f);
			assertEquals(1000 * 3.6f, r.particleCamera.viewportWidth, 0.01f);
			// the world's corner lands on the new particle camera's corner
			ParticleEmitter blood = main.particles.spawnBlood(0, 0).getEmitters().get(0);
			// World (0, 0) maps to the left edge: -1000 * 3.6 / 2 = -1800.
			assertEquals(-1000 * 3.6f / 2, blood.getX(), 0.5f);
		});
	}
}
