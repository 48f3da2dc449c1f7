/*
 * Keeps fixed pools of particle effects copied from loaded assets, plus one cursor effect, and
 * places them in the particle camera's space. Spawn calls take world coordinates, convert them
 * through the renderer's world camera and then the particle camera into a shared scratch vector,
 * and restart the next pooled effect in round-robin order. The constructor reads
 * main.renderer.particleCamera, so the renderer must exist first. Renderer.resize hands each new
 * particle camera in through calcCoeffs.
 */
package com.norlenex.tinygod.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector3;
import com.norlenex.tinygod.TinyGod;

public class Particles {
	public ParticleEffect[] blood;
	public ParticleEffect[] statue;
	public ParticleEffect[] treeshards;
	public ParticleEffect hand;
	/**
	 * Ring indices into each pool, giving the slot the next spawn uses and wrapping to 0 after the
	 * last slot.
	 */
	int currentBlood = 0;
	int currentStatue = 0;
	int currentTreeshard = 0;

	public TinyGod main;
	public OrthographicCamera cam;
	Vector3 tmp;

	float xcoeff;
	float ycoeff;

	public Particles(TinyGod main) {
		this.main = main;
		blood = new ParticleEffect[10];
		statue = new ParticleEffect[20];
		treeshards = new ParticleEffect[20];

		for (int i = 0; i < blood.length; i++) {
			blood[i] = new ParticleEffect(
					main.am.get("effects/blood.pcl", ParticleEffect.class));

			blood[i].setPosition(-9999, -9999);
		}

		for (int i = 0; i < statue.length; i++) {
			statue[i] = new ParticleEffect(
					main.am.get("effects/statue.pcl", ParticleEffect.class));

			statue[i].setPosition(-9999, -9999);
		}
		
		for (int i = 0; i < treeshards.length; i++) {
			treeshards[i] = new ParticleEffect(
					main.am.get("effects/treeshards.pcl", ParticleEffect.class));

			treeshards[i].setPosition(-9999, -9999);
		}

		hand = main.am.get("effects/hand.pcl", ParticleEffect.class);
		hand.setPosition(-9999, -9999);
		
		cam = main.renderer.particleCamera;

		tmp = new Vector3(0, 0, 0);
	}

	// maps world coordinates to screen space, then into the particle camera
	public void unproject(float x, float y) {
		tmp.x = x;
		tmp.y = y;

		main.renderer.camera.project(tmp);
		// project gives y measured from the bottom of the window, while cam.unproject reads y from
		// the top, so y is mirrored in between.
		tmp.y = Gdx.graphics.getHeight() - tmp.y;

		cam.unproject(tmp);
	}

	
	public void calcCoeffs(OrthographicCamera camera) {
		cam = camera;
		// Ratio of particle units to window pixels; with the camera built in Renderer.resize (3.6
		// times the window) this is 3.6 on both axes.
		xcoeff = cam.viewportWidth / Gdx.graphics.getWidth();
		ycoeff = cam.viewportHeight / Gdx.graphics.getHeight();
	}

	public ParticleEffect spawnBlood(float x, float y) {
		// Takes the oldest slot, so with 10 blood slots the eleventh spawn restarts the effect
		// returned by the first, even if it is still playing.
		ParticleEffect effect = blood[currentBlood];

		unproject(x, y);
		effect.setPosition(tmp.x, tmp.y);

		// Resetting the emitters drops particles left over from the slot's previous use before it
		// restarts.
		for (ParticleEmitter emitter : effect.getEmitters())
			emitter.reset();

		effect.start();
		currentBlood = (currentBlood + 1) % blood.length;

		return effect;
	}

	public ParticleEffect spawnStatue(float x, float y) {
		ParticleEffect effect = statue[currentStatue];

		unproject(x, y);
		effect.setPosition(tmp.x, tmp.y);

		for (ParticleEmitter emitter : effect.getEmitters())
			emitter.reset();

		effect.start();
		currentStatue = (currentStatue + 1) % statue.length;

		return effect;
	}
	
	public ParticleEffect spawnTreeshards(float x, float y) {
		ParticleEffect effect = treeshards[currentTreeshard];

		unproject(x, y);
		effect.setPosition(tmp.x, tmp.y);

		for (ParticleEmitter emitter : effect.getEmitters())
			emitter.reset();

		effect.start();
		currentTreeshard = (currentTreeshard + 1) % treeshards.length;

		return effect;
	}

	public void startHand(float winx, float winy) {
		// winy is mirrored against the window height before unprojecting, the same flip unproject
		// applies.
		tmp.set(winx, Gdx.graphics.getHeight() - winy, 0.0f);
		cam.unproject(tmp);
		hand.setPosition(tmp.x, tmp.y);
		// Only the first emitter is made continuous, so it keeps emitting until stopHand.
		hand.getEmitters().get(0).setContinuous(true);
		hand.start();
	}

	public void updateHand(float winx, float winy) {
		tmp.set(winx, Gdx.graphics.getHeight() - winy, 0.0f);
		cam.unproject(tmp);
		hand.setPosition(tmp.x, tmp.y);
	}

	public void stopHand() {
		// Clearing continuous lets the emitter run out its current cycle instead of cutting off
		// live particles.
		hand.getEmitters().get(0).setContinuous(false);
	}

	/**
	 * Moves every effect back to the position the constructor uses, without stopping it.
	 */
	public void reset() {
		for (int i = 0; i < blood.length; i++) {
			blood[i].setPosition(-9999, -9999);
		}

		for (int i = 0; i < statue.length; i++) {
			statue[i].setPosition(-9999, -9999);
		}
		
		for (int i = 0; i < treeshards.length; i++) {
			treeshards[i].setPosition(-9999, -9999);
		}

		hand.setPosition(-9999, -9999);
	}

}
