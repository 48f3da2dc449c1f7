/*
 * A ShaderProgram subclass that adds a dirty flag and two shader references; originalShader starts
 * as this instance, and begin only delegates.
 */
package com.norlenex.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderTexture extends ShaderProgram {

	public boolean dirty = true;
	
	public ShaderProgram originalShader = this;
	public ShaderProgram renderedShader;
	
	public ShaderTexture(String vs, String fs) {
		super(vs, fs);
	}
	
	@Override
	public void begin() {
		super.begin();
	}
}
