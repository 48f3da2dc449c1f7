/*
 * Stationary resource with 5 to 7 life that offers itself to the nearest idle human when created;
 * on death it leaves main.entities.
 */
package com.norlenex.tinygod.life;

import com.badlogic.gdx.math.MathUtils;
import com.norlenex.tinygod.TinyGod;

public class Tree extends BaseLife{
	
	public Tree(TinyGod main, int x, int y) {
		super(main);
		position.set(x,y);
		life = MathUtils.random(5,7);
		float minDist = 9999999;
		float dist;
		int human = -1;

		// hand the new tree to the nearest idle human
		for(int i = 0; i < main.humans.size;i++) {
			Human h = main.humans.get(i);
			dist = h.position.dst2(position);
			// All three conditions must hold, so closer humans that are busy are skipped; if none
			// qualify, the tree waits for a human's own scan.
			if(dist < minDist && h.target == null && h.state == Human.State.Wandering) {
				minDist = dist;
				human = i;
			}
		}
		if(human > -1) {
			main.humans.get(human).treeSpawned(this);
		}
	}
	
	@Override
	public void die() {
		super.die();
		main.entities.removeValue(this, true);
	}

	@Override
	public void updateBehavior(float delta) {
		isMoving = false;
		
	}

	@Override
	public void setType() {
		type = Type.Tree;
	}
}
