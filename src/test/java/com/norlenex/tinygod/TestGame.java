package com.norlenex.tinygod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.Gdx;
import com.norlenex.tinygod.life.BaseLife;
import com.norlenex.tinygod.life.Beast;
import com.norlenex.tinygod.life.Human;
import com.norlenex.tinygod.sound.RandomSound;

/**
 * The one game of a test JVM, started through Main, and the means to drive it on its own thread.
 */
public class TestGame {
	public static final float STEP = 0.016f;
	public static TinyGod main;

	public interface Job {
		void run() throws Exception;
	}

	/** Starts the game once and pauses its real-time steps, so tests step it themselves. */
	public static TinyGod start() {
		// The game starts once per JVM, and both test classes share it.
		if (main == null) {
			Main.main(new String[0]);
			on(() -> {
				main = (TinyGod) Gdx.app.getApplicationListener();
				main.paused = true;
			});
		}
		return main;
	}

	/** Runs the job on the game's thread and waits for it, failing as the job fails. */
	public static void on(Job job) {
		CompletableFuture<Void> done = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				job.run();
				done.complete(null);
			} catch (Throwable t) {
				// Completing on any throwable keeps get from waiting out the full 120 s.
				done.completeExceptionally(t);
			}
		});
		try {
			done.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// An Error such as a failed assertion is rethrown as is, so JUnit reports a failure,
			// not a wrapped exception.
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Steps the game for the given seconds through TinyGod's own fixed-step update. */
	public static void step(float seconds) {
		// paused is cleared only while these updates run and is set again in finally, even if one
		// throws.
		main.paused = false;
		try {
			Method update = TinyGod.class.getDeclaredMethod("update", float.class);
			update.setAccessible(true);
			// step(0.1f) runs 7 updates of 0.016 s, 0.112 s in all; step(STEP) runs one.
			for (float t = 0; t < seconds; t += STEP)
				update.invoke(main, STEP);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			main.paused = true;
		}
	}

	/** Steps until the condition holds, failing after the given seconds. */
	public static void stepUntil(BooleanSupplier condition, float seconds) {
		for (float t = 0; !condition.getAsBoolean(); t += STEP) {
			// The condition is checked before each step, so one that already holds costs no step.
			if (t > seconds)
				throw new AssertionError("not reached in " + seconds + " s");
			step(STEP);
		}
	}

	/** An empty, flat, running game: all water, no creatures, the beast timer at zero. */
	public static void fresh() {
		main.isIntro = false;
		main.entities.clear();
		main.humans.clear();
		main.beasts.clear();
		main.particles.reset();
		main.world.reset();
		main.world.generating = false;
		// The limit goes back to 22 because statues raise it.
		main.world.percentageLimit = 22;
		main.game.stop = main.game.won = main.game.lost = false;
		main.game.nextBeastIn = 0;
	}

	/** Sets the cells from (x0, y0) up to (x1, y1) to the elevation. */
	public static void elevate(int x0, int y0, int x1, int y1, float elevation) {
		// Upper bounds are exclusive: (0, 0, 10, 10) sets 100 cells.
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				main.world.setElevation(x, y, elevation);
	}

	/** Puts a creature at the cell, into the lists World.populate and spawnBeast use. */
	public static <T extends BaseLife> T add(T life, float x, float y) {
		life.position.set(x, y);
		main.entities.add(life);
		if (life instanceof Human)
			main.humans.add((Human) life);
		if (life instanceof Beast)
			main.beasts.add((Beast) life);
		return life;
	}

	/** A sound pool that counts its plays. */
	public static RandomSound counting(int[] plays) {
		return new RandomSound() {
			@Override
			public void play() {
				plays[0]++;
			}
		};
	}
}
