/*
 * Predator that wanders and hunts Statues and Humans. updateBehavior runs a two-state machine. In
 * Wandering, the beast eases toward a random heading every 2 or 3 seconds and scans main.entities
 * every frame. In Chasing, it steers at its target and calls hit once close. Claiming a Human
 * calls its chasedBy, which makes that human flee. Beasts can cross water, but at half base speed
 * there.
 */
package com.norlenex.tinygod.life;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.math.MathUtils;
import com.norlenex.tinygod.TinyGod;
import com.norlenex.tinygod.tweening.Vector2Accessor;

public class Beast extends BaseLife{
	public static float buildTime = 5f;

	public enum State {Wandering, Chasing};
	public Beast.State state;
	public float nextDirChange = 0;
	public float dirChangeFreq;
	public float nextHit = 0;
	public float hitFreq = 0.5f;
	public float damage = 2;
	public float hitRange;

	int kills = 0;
	float buildProgress = 0;

	/**
	 * Compared against dst2, so this is a squared distance of about 70.7 units.
	 */
	float huntRangeSquared = 5000;

	float nextSound = 0;
	float soundFreq;
	
	public Beast(TinyGod main) {
		super(main);
		state = State.Wandering;
		// MathUtils.random(int,int) includes both ends, so this is 2 or 3 seconds.
		dirChangeFreq = MathUtils.random(2,3);
		speed += MathUtils.random(-0.02f,0.02f);
		hitRange = MathUtils.random(2f,4f);
		survivesWater = true;
		soundFreq = MathUtils.random(2f,5f);
	}
	
	@Override
	public void updateBehavior(float delta) {
		isMoving = true;
		nextSound += delta;
		if(nextSound > soundFreq) {
			main.sounds.beast.play();
			nextSound = 0;
		}
		switch (state) {
			case Wandering:
				nextDirChange += delta;
				if(nextDirChange > dirChangeFreq) {
					// Each axis falls in [-0.7,0.7]; after nor the tween eases direction toward
					// that unit vector over one time unit.
					tmp.set(MathUtils.random(1.4f)-0.7f,MathUtils.random(1.4f)-0.7f);
					tmp.nor();
					Tween.to(direction, Vector2Accessor.TWEEN_XY, 1).target(tmp.x, tmp.y).start(main.tweens);
					nextDirChange = 0;
				}
				lookForTarget();
			break;
			case Chasing:
				// While Chasing, target stays set; every path that clears it also returns the
				// state to Wandering.
				if(inHitRange(target)) {
					hit();
				} else {
					direction.set(( target.position.x - position.x),
									(target.position.y- position.y));
					direction.nor();
				}

				// The cooldown grows only while Chasing and hit resets it, so with hitFreq 0.5 a
				// beast in range strikes about twice a second.
				nextHit += delta;
			break;

		}
		if(main.world.isWater(position)) {
			speed = baseSpeed / 2f;
		} else {
			speed = baseSpeed;
		}
	}

	public void hit() {
		if(nextHit > hitFreq) {
			nextHit = 0;

			if(target != null) {
				// A target already killed by another is let go, not hit and counted again.
				if(target.life <= 0) {
					target = null;
					state = State.Wandering;
					return;
				}
				// A Human with the default 3 life falls on the second hit (3, 1, -1); a Statue's
				// 10 takes five hits.
				target.life-= damage;
				main.sounds.beast.play();
				// Only life is lowered here; the victim's own updateLife sees life <= 0 on its
				// next update and calls die.
				if(target.life <= 0 ) {
					if(target instanceof Tree) {
						main.particles.spawnTreeshards(target.position.x, target.position.y);
						main.sounds.treecut.play();
					} else if(target instanceof Human) {
						main.particles.spawnBlood(target.position.x, target.position.y);
						main.sounds.humandie.play();
					} else if(target instanceof Statue) {
						main.sounds.statuedie.play();
					}

					target = null;
					kills++;
					state = State.Wandering;
				}
			}
		}
	}
	
	public boolean lookForTarget() {
		float dist;
		for(int i = 0; i< main.entities.size;i++) {
			BaseLife ent = main.entities.get(i);
			if(ent.dead) continue;
			dist = position.dst2(ent.position);

			// The first match in list order is taken, not the nearest.
			if((ent instanceof Statue || ent instanceof Human) && Math.abs(dist) < huntRangeSquared) {
				state = State.Chasing;
				target = ent;
				if(ent.type == Type.Human)
					((Human) ent).chasedBy(this);
				return true;
			}
		}
		return false;
	}
	public boolean inHitRange(BaseLife tgt) {
		if(tgt.position.dst2(position) < hitRange) {
			return true;
		}
		return false;
	}
	public void die() {
		super.die();
	}

	@Override
	public void setType() {
		type = Type.Beast;
	}
}
