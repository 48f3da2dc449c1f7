/*
 * Turns mouse and touch input into world actions, tracking one pointer at a time. The screen
 * position is unprojected through the renderer's camera into world coordinates and passed to
 * world.touched with the button on press and drag, and again on every simulation step while held.
 * The hand particle effect follows the pointer. Releases also end the intro or ask for a restart,
 * and the D, F, G and R keys run debugging actions.
 */
package com.norlenex.tinygod.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.norlenex.tinygod.TinyGod;
import com.norlenex.tinygod.world.World;

public class MouseInput extends InputAdapter {
	public static int NO_POINTER = -1;
	public static int NO_BUTTON = -1;
	
	public TinyGod main;
	public World world;
	public OrthographicCamera camera;
	
	/**
	 * Stays NO_POINTER while nothing is held; set on touchDown and cleared only by the matching
	 * release.
	 */
	int pointer = NO_POINTER;
	int button = NO_BUTTON;
	
	Vector3 click;
	/**
	 * Holds the last world-space press point; click is reused as scratch for conversions.
	 */
	Vector3 lastClick;
	
	public MouseInput (TinyGod main)
	{
		this.main = main;
		this.world = main.world;
		this.camera = main.renderer.camera;
		
		click = new Vector3();
		lastClick = new Vector3();
	}
	
	@Override
	public boolean touchDown(int x, int y, int touchPointer, int touchButton) {
		// A second press while one is held, or any press during the intro, is ignored.
		if (pointer != NO_POINTER
		|| main.isIntro)
			return false;
		
		this.pointer = touchPointer;
		click.x = x;
		click.y = y;
		
		camera.unproject(click);
		lastClick.set(click);
		
		button = touchButton;
		world.touched(click.x, click.y, button);
		
		// The hand effect takes raw screen coordinates, not the unprojected world ones.
		main.particles.startHand(x,y);
		
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int touchPointer, int touchButton) {
		// Any release during the intro starts the game, and any release while stopped attempts a
		// restart; after a restart attempt the held pointer is let go as after any other release.
		if (main.isIntro)
		{
			main.isIntro = false;
			
			main.world.init();
			
			return true;
		} else if (main.game.stop) {
			main.game.restart();
		}
		
		// Releasing a different pointer or button leaves the held press active.
		if (pointer != touchPointer
		|| button != touchButton)
			return true;
		
		pointer = NO_POINTER;
		button = NO_BUTTON;
		
		main.particles.stopHand();
		return true;
	}
	
	public void update(float delta)
	{
		if (pointer == NO_POINTER)
			return;
		
		// Projects the stored world point back to the screen so the hand stays over that spot if
		// the camera moves.
		click.set(lastClick);
		camera.project(click);
		main.particles.updateHand(click.x,click.y);
		
		// Calling touched each step makes a held, still press keep acting on the world.
		world.touched(lastClick.x, lastClick.y, button);
	}
	
	@Override
	public boolean touchDragged(int x, int y, int touchPointer) {
		if (pointer != touchPointer)
			return false;
		
		click.x = x;
		click.y = y;
		
		camera.unproject(click);
		lastClick.set(click);
		
		world.touched(click.x, click.y, button);
		
		return true;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return true;
	}
	
	@Override
	public boolean keyDown(int keycode)
	{
		switch (keycode)
		{
			case Keys.D:
			{
				main.world.mesh.dump();
				// Prints the world mesh and screen quad bounding boxes to standard output.
				System.out.println(main.world.mesh.mesh.calculateBoundingBox());
				System.out.println(main.renderer.screenQuad.calculateBoundingBox());
				break;
			}
			case Keys.F:
			{
				main.world.generateWorld();
				break;
			}
			case Keys.G:
			{
				main.world.reset();
				main.world.generateWorld();
				break;
			}
			case Keys.R:
			{
				main.renderer.sm.reload();
			}
		}
		return true;
	}
	
}
