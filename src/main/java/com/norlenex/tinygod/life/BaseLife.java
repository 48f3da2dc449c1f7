/*
 * Base for every creature: update does nothing once dead, otherwise it runs terrain damage, then
 * the subclass's updateBehavior, then movement, in that order. updateBehavior may change speed,
 * direction, isMoving and target before updateMove applies them. The three survives flags serve
 * two purposes: ground a type cannot survive drains its life each second and also blocks any step
 * onto it.
 */
package com.norlenex.tinygod.life;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.norlenex.tinygod.TinyGod;
import com.norlenex.tinygod.world.World;

public abstract class BaseLife {
	public static enum Type {Human, Tree, Statue, Beast};
	public TinyGod main;
	public World world;
	public Vector2 position, direction;
	public float baseSpeed = 0.05f;
	public float speed;
	public boolean isMoving = true;
	public float life = 3f;
	public boolean survivesWater = false;
	public boolean survivesLand = true;
	public boolean survivesMountains = true;
	public boolean dead = false;
	public Type type;
	
	public BaseLife(TinyGod main) {
		this.main = main;
		this.world = main.world;
		speed = baseSpeed;
		position = new Vector2(0,0);
		// Random x and y in [-1,1], normalised, give a unit heading in any direction.
		direction = new Vector2(MathUtils.random(-1f,1f),MathUtils.random(-1f,1f)).nor();
		tmp = new Vector2();
		// This runs inside the base constructor, before the subclass's field initialisers and
		// constructor body, so setType should only assign type.
		setType();
	}
	public Vector2 tmp;
	
	public abstract void setType();
	public abstract void updateBehavior(float delta);
	public BaseLife target;

	public void update(float delta) {
		if(dead) return;
		
		updateLife(delta);
		updateBehavior(delta);
		updateMove(delta);
	}

	public void updateLife(float delta) {
		if (!survivesWater && world.isWater(position)
				|| (!survivesLand && world.isLand(position))
				|| (!survivesMountains && world.isMountain(position))) {
			// Life drains by elapsed seconds, so the default 3 lasts three seconds on hostile
			// ground.
			life -= delta;
		}
		if (life <= 0) {
			die();
		}
	}
	
	public void die() {
		dead = true;
	}

	public void updateMove(float delta) {
		if(isMoving) {

			tmp.set(position);
			tmp.add(direction.x * speed, direction.y * speed);
			// blocked or outside the world: randomly flip direction instead of moving
			if ((!survivesWater && world.isWater(tmp))
					|| (!survivesLand && world.isLand(tmp))
					|| (!survivesMountains && world.isMountain(tmp))
					|| !world.isInside(tmp)){

				// Each axis is kept or flipped at random, so the same blocked heading may come up
				// again; the entity stays put this frame and retries on the next.
				direction.x *= MathUtils.randomBoolean() ? 1 : -1;
				direction.y *= MathUtils.randomBoolean() ? 1 : -1;
				return;
			}
			position.set(tmp);
		
		}
	}

	public void setDirectionTo(float x, float y) {
		direction.set(x - position.x, y - position.y);
		direction.nor();
	}
}
