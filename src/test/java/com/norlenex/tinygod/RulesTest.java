/*
 * Checks the rules the jobs build on: how World stores, bands and clamps cells, brush sizing, the
 * beast timer, the win check order, blocked movement and sound pools. Tests run in no fixed order,
 * so each one that changes the world calls fresh(), and one that changes the brush sets it back.
 * Every test but the last runs on the game thread through on().
 */
package com.norlenex.tinygod;

import static com.norlenex.tinygod.TestGame.*;
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.audio.Sound;
import com.norlenex.tinygod.life.Beast;
import com.norlenex.tinygod.life.Human;
import com.norlenex.tinygod.sound.RandomSound;
import com.norlenex.tinygod.world.World;

/**
 * The rules the jobs rest on, on the game that Main starts.
 */
public class RulesTest {

	@BeforeClass
	public static void startGame() {
		start();
	}

	@Test
	public void worldCellsBandsAndClamps() {
		on(() -> {
			fresh();
			World w = main.world;
			w.setElevation(3, 2, 0.7f);
			// Cells are stored row-major, VERTEX_SIZE floats each: (3, 2) is cell WIDTH * 2 + 3.
			assertEquals(0.7f, w.data[(World.WIDTH * 2 + 3) * World.VERTEX_SIZE + World.ELEVATION], 0);
			w.setElevation(0, 1, 0.8f);
			// Reading at x = WIDTH gives 0 rather than wrapping to (0, 1), which holds 0.8.
			assertEquals(0, w.getElevation(World.WIDTH, 0), 0);
			assertEquals(0, w.getElevation(0, -1), 0);
			float[] before = w.data.clone();
			w.setElevation(-1, 0, 1);
			w.setAge(World.WIDTH, 0, 1);
			w.setEntity(0, World.HEIGHT, 1);
			// Writes outside the grid leave every stored float unchanged.
			assertArrayEquals(before, w.data, 0);

			// waterLevel itself counts as water, and mountainLevel itself as mountain.
			w.setElevation(0, 0, w.waterLevel);
			w.setElevation(1, 0, w.waterLevel + 0.01f);
			w.setElevation(2, 0, w.mountainLevel);
			assertTrue(w.isWater(0, 0) && !w.isLand(0, 0));
			assertTrue(w.isLand(1, 0) && !w.isWater(1, 0) && !w.isMountain(1, 0));
			assertTrue(w.isMountain(2, 0) && !w.isLand(2, 0));

			// Updates clamp to the height and age bounds.
			w.updateElevation(3, 2, 5);
			assertEquals(World.MAX_HEIGHT, w.getElevation(3, 2), 0);
			w.updateElevation(3, 2, -5);
			assertEquals(World.MIN_HEIGHT, w.getElevation(3, 2), 0);
			w.updateAge(3, 2, 5);
			assertEquals(World.MAX_AGE, w.getAge(3, 2), 0);
			w.updateAge(3, 2, -5);
			assertEquals(World.MIN_AGE, w.getAge(3, 2), 0);
		});
	}

	@Test
	public void brushSizeRoundsUpToEvenAndCaps() {
		on(() -> {
			World w = main.world;
			// An odd size rounds up to even: 5 gives 6.
			w.setBrushSize(5);
			assertEquals(6, w.brushSize);
			w.setBrushSize(31);
			assertEquals(World.MAX_BRUSH_SIZE, w.brushSize);
			w.setBrushSize(40);
			assertEquals(World.MAX_BRUSH_SIZE, w.brushSize);
			// Restored so later tests on the shared game see the base brush.
			w.setBrushSize(w.baseBrushSize);
		});
	}

	@Test
	public void beastsComeOnTheTimerWhileFewerThanHumans() {
		on(() -> {
			fresh();
			// Land keeps the lone human alive.
			elevate(90, 55, 110, 70, 0.7f);
			add(new Human(main), 100, 62);
			main.game.update(4.9f);
			assertEquals(0, main.beasts.size);
			// 8.1 s in all brings one beast; another 8.1 s brings none while beasts equal humans,
			// and the timer stays at 0.
			main.game.update(3.2f);
			assertEquals(1, main.beasts.size);
			assertTrue(main.world.isWater(main.beasts.first().position));
			main.game.update(8.1f);
			assertEquals(1, main.beasts.size);
			assertEquals(0, main.game.nextBeastIn, 0);
		});
	}

	@Test
	public void winIsCheckedBeforeLoss() {
		on(() -> {
			fresh();
			// With no humans, the game both wins and loses in the same update.
			main.world.percentage = 50;
			main.game.update(STEP);
			assertTrue(main.game.won && main.game.lost && main.game.stop);
		});
	}

	@Test
	public void blockedMovesTurnInsteadOfMoving() {
		on(() -> {
			fresh();
			elevate(0, 0, 10, 10, 0.7f);
			Human h = add(new Human(main), 9.98f, 5);
			h.direction.set(1, 0);
			h.updateMove(STEP);
			assertEquals(9.98f, h.position.x, 0);
			// The blocked human keeps a unit-length x direction.
			assertEquals(1, Math.abs(h.direction.x), 0);

			Beast b = add(new Beast(main), 0.02f, 50);
			b.direction.set(-1, 0);
			b.updateMove(STEP);
			assertEquals(0.02f, b.position.x, 0);
			// a free step is one speed long, whatever the delta
			b.direction.set(1, 0);
			// A delta of 1 moves exactly one speed.
			b.updateMove(1);
			assertEquals(0.02f + b.speed, b.position.x, 1e-6f);
		});
	}

	@Test
	public void beastSoundPlaysOnItsTimer() {
		on(() -> {
			fresh();
			int[] plays = { 0 };
			RandomSound sounds = main.sounds.beast;
			main.sounds.beast = counting(plays);
			add(new Beast(main), 50, 50);
			step(5.1f);
			main.sounds.beast = sounds;
			assertTrue(plays[0] > 0);
		});
	}

	@Test
	public void randomSoundPlaysOnlyTheSoundsItHolds() {
		RandomSound pool = new RandomSound();
		int[] plays = new int[3];
		for (int i = 0; i < plays.length; i++) {
			int k = i;
			// Each proxy counts every call made on it and returns 0.
			pool.addSound((Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(),
					new Class<?>[] { Sound.class }, (proxy, method, args) -> {
						plays[k]++;
						return 0L;
					}));
		}
		for (int i = 0; i < 300; i++)
			pool.play();
		for (int n : plays)
			assertTrue(n > 0);
		// The total of 300 shows each play makes exactly one call on one sound.
		assertEquals(300, plays[0] + plays[1] + plays[2]);
	}
}
