/*
 * Starts the game in an 800 by 500 desktop LWJGL window titled tinygod, with TinyGod as its
 * listener.
 */
package com.norlenex.tinygod;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {

	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration ();
		cfg.title = "tinygod";
		cfg.width = 800;
		cfg.height = 500;
		
		new LwjglApplication (new TinyGod (), cfg);
	}
}
