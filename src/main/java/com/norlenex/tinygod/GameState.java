/*
 * Runs the round's end logic on each simulation step. While playing, it spawns beasts on a random
 * 5 to 8 second timer and checks the win and loss conditions. Once stopped, it emits statue or
 * blood particles near the screen centre and unlocks restart after overDuration. restart clears
 * the shared entity arrays, particles and world, then starts new music.
 */
package com.norlenex.tinygod;

import com.badlogic.gdx.math.MathUtils;

public class GameState {
	
	public TinyGod main;
	
	public boolean stop = false;
	public boolean won = false;
	public boolean lost = false;
	
	float nextBeastIn = 0f;
	float beastFreq;
	
	float overStart = 0f;
	float overDuration = 2f;
	
	float nextParticle = 0f;
	float particleFreq = 0.2f;
	
	public GameState(TinyGod main) {
		this.main = main;
		this.beastFreq = MathUtils.random(5f,8f);
	}
	
	/**
	 * Becomes true only after overStart passes overDuration, which is 2 seconds, while stopped.
	 */
	boolean canRestart = false;
	
	public void update(float delta)
	{
		if (stop)
		{
			nextParticle += delta;
			if (nextParticle > particleFreq)
			{
				float x = MathUtils.random(-30,30) + main.renderer.camera.viewportWidth/2;
				float y = MathUtils.random(-10,10) + main.renderer.camera.viewportHeight/2;
				if (won)
					main.particles.spawnStatue(x,y);
				else
					main.particles.spawnBlood(x,y);
				nextParticle = 0;
			}
			
			overStart += delta;
			canRestart = overStart > overDuration;
		} else
		{
			nextBeastIn += delta;
			
			// The timer resets and rerolls even when the spawn is skipped, so a skipped spawn
			// waits a full new interval.
			if (nextBeastIn > beastFreq)
			{
				beastFreq = MathUtils.random(5f,8f);
				nextBeastIn = 0f;
				
				// A beast spawns only while beasts are fewer than humans.
				if (main.beasts.size < main.humans.size)
				{
					main.world.spawnBeast();
				}
			}
			
			if (main.world.percentage >= 50) {
				win();
			}
			
			if (main.humans.size == 0) {
				gameOver();
			}	
		}
	}
	
	public void win()
	{
		stop = true;
		won = true;
		overStart = 0f;
		
		main.currentMusic.stop();
	}
	
	public void gameOver()
	{
		stop = true;
		lost = true;
		overStart = 0f;
		
		main.currentMusic.stop();
	}
	
	public void restart()
	{
		// Releases before the two-second delay are ignored and leave the game stopped.
		if (!canRestart)
			return;
		
		stop = false;
		won = false;
		lost = false;
		
		nextBeastIn = 0f;
		

		main.beasts.clear();
		main.humans.clear();
		main.entities.clear();
		
		main.particles.reset();
		main.world.reset();
		main.world.init();
		
		main.playMusic();
		
		canRestart = false;
	}
}
