/*
 * Stationary structure with 10 life. Creating one raises world.percentageLimit by 10, may widen
 * the brush by 2, and speeds up every beast in main.beasts. die lowers the limit again and lets
 * the particle effect run out.
 */
package com.norlenex.tinygod.life;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.norlenex.tinygod.TinyGod;

public class Statue extends BaseLife{
	
	ParticleEffect effect;
	public Statue(TinyGod main, int x, int y) {
		super(main);
		position.set(x,y);

		life = 10f;
		world.percentageLimit+= 10f;
		// MathUtils.random(2) returns 0, 1 or 2, so this is a one-in-three chance.
		if(MathUtils.random(2) == 1) {
			world.setBrushSize(world.brushSize +2);
		}
		effect = main.particles.spawnStatue(x,y);
		effect.getEmitters().get(0).setContinuous(true);

		for(int i = 0; i < main.beasts.size;i++) {
			main.beasts.get(i).baseSpeed += 0.01f;
		}
	}
	
	@Override
	public void updateBehavior(float delta) {
		isMoving = false;
		
	}
	@Override
	public void die() {
		super.die();
		world.percentageLimit -= 10f;
		effect.getEmitters().get(0).setContinuous(false);
	}
	@Override
	public void setType() {
		type = Type.Statue;
	}
}
