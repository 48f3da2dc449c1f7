/*
 * Tree-cutter that turns every three trees it fells into a Statue, driven by a state machine in
 * updateBehavior. In Wandering, it retargets on the same 2 to 3 second timer that changes its
 * heading. In Chasing, it steers at a tree and cuts it when close. In Building, it stands still
 * for buildTime seconds and then places the statue. A Beast switches it to Running through
 * chasedBy, and a new Tree can hand it a target through treeSpawned; both overwrite the current
 * state.
 */
package com.norlenex.tinygod.life;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.math.MathUtils;
import com.norlenex.tinygod.TinyGod;
import com.norlenex.tinygod.tweening.Vector2Accessor;

public class Human extends BaseLife{
	public static float buildTime = 5f;

	public enum State {Wandering, Chasing, Running, Heading, Building};
	public Human.State state;
	public float nextDirChange = 0;
	public float dirChangeFreq;
	public float nextHit = 0;
	public float hitFreq = 0.5f;
	public float damage = 1;
	public float hitRange;

	int collectedTrees = 0;
	float buildProgress = 0;
	float runningProgress = 0;
	float runningStop;
	
	public Human(TinyGod main) {
		super(main);
		state = State.Wandering;
		dirChangeFreq = MathUtils.random(2,3);
		speed += MathUtils.random(-0.02f,0.02f);
		hitRange = MathUtils.random(2f,4f);
	}

	private float huntRangeSquared = 700;
	@Override
	public void updateBehavior(float delta) {
		// Recomputed every frame, so only a Building human stands still.
		isMoving = state != State.Building;
		switch (state) {
			case Wandering:
				speed = baseSpeed;
				// Checked before the timer, so a human holding three trees starts building on its
				// next Wandering frame.
				if(collectedTrees >= 3) {
					buildStatue();
				}


				nextDirChange += delta;
				if(nextDirChange > dirChangeFreq) {
					tmp.set(MathUtils.random(1.4f)-0.7f,MathUtils.random(1.4f)-0.7f);
					tmp.nor();
					Tween.to(direction, Vector2Accessor.TWEEN_XY, 1).target(tmp.x, tmp.y).start(main.tweens);
					nextDirChange = 0;

					// lookForTarget switches to Chasing only if a live Tree exists; with none, the
					// human keeps wandering.
					lookForTarget();

				}
			break;
			case Chasing:
				speed = baseSpeed;
				if(inHitRange(target)) {
					hit();
				} else {
					direction.set(( target.position.x - position.x),
									(target.position.y- position.y));
					direction.nor();

					// Rescanning while out of range lets the human switch to a nearer tree that
					// appeared mid-chase.
					lookForTarget();
				}

				nextHit += delta;
				break;
			case Running:
				// The heading points from the beast to the human, at 1.7 times base speed, for the
				// 2 to 4 seconds chosen in chasedBy.
				speed = baseSpeed *1.7f;
				direction.set(-( target.position.x - position.x),
						-(target.position.y- position.y));
				direction.nor();
				runningProgress+= delta;
				if(runningProgress > runningStop) {
					stopRunning();
				}
			break;
			case Building:
				speed = baseSpeed;
				buildProgress += delta;
				if(buildProgress > buildTime) {
					statueCompleted();
				}
			break;
			default:
		}
	}
	private void stopRunning() {
		state = State.Wandering;
		lookForTarget();
	}
	public void hit() {
		if(nextHit > hitFreq) {
			nextHit = 0;

			if(target != null) {
				// A tree already felled by another human is let go, not cut and counted again.
				if(target.life <= 0) {
					target = null;
					state = State.Wandering;
					return;
				}
				target.life-= damage;




				// A tree with 5 to 7 life and damage 1 takes five to seven hits; only the hit that
				// brings it to zero or below counts it as collected.
				if(target instanceof Tree) {

					main.particles.spawnTreeshards(target.position.x, target.position.y);
					main.sounds.treecut.play();
					if(target.life <= 0) {
						target = null;
						main.sounds.treefall.play();
						collectedTrees++;
						state = State.Wandering;
					}
				}
			}
		}
	}
	
	public boolean lookForTarget() {
		float dist;
		// With minDist starting high, the first live tree is taken and any strictly nearer one
		// replaces it.
		float minDist = 999999;
		for(int i = 0; i< main.entities.size;i++) {
			BaseLife ent = main.entities.get(i);
			if(ent.dead) continue;
			dist = position.dst2(ent.position);

			if(ent instanceof Tree && Math.abs(dist) < minDist) {
				state = State.Chasing;
				target = ent;
				minDist = Math.abs(dist);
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
	public void buildStatue() {
		state = State.Building;
		buildProgress = 0;
	}
	public void die() {
		super.die();
		// Leaving main.humans keeps this human out of Tree's search for a worker.
		main.humans.removeValue(this, true);
	}

	public void chasedBy(Beast beast) {
		state = State.Running;
		target = beast;
		runningProgress = 0;
		runningStop = MathUtils.random(2f,4f);
	}

	public void treeSpawned(Tree tree) {
		state = State.Chasing;
		target = tree;
	}
	public void statueCompleted() {
		state = State.Wandering;
		main.sounds.statue.play();
		// Position is truncated to ints for the Statue constructor.
		Statue statue = new Statue(main, (int)position.x, (int)position.y);
		main.entities.add(statue);
		state = State.Wandering;
		// Resetting the count keeps Wandering from starting another build straight away.
		collectedTrees = 0;
	}

	@Override
	public void setType() {
		type = Type.Human;
	}
}
