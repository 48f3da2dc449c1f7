package com.norlenex.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Keeps shader programs by name, compiled from vertex and fragment files in one internal folder,
 * and forwards uniforms to the one begun last.
 */
public class ShaderManager {

	public ShaderProgram currentShader;

	String folder;
	ObjectMap<String, ShaderProgram> shaders = new ObjectMap<>();
	ObjectMap<String, String[]> files = new ObjectMap<>();

	public ShaderManager(String folder) {
		this.folder = folder;
	}

	public void add(String name, String vertexFile, String fragmentFile) {
		// The file pair is stored before compiling, so a failed compile can still be retried by
		// reload.
		files.put(name, new String[] { vertexFile, fragmentFile });
		ShaderProgram shader = new ShaderProgram(Gdx.files.internal(folder + "/" + vertexFile),
				Gdx.files.internal(folder + "/" + fragmentFile));
		if (!shader.isCompiled())
			Gdx.app.error("ShaderManager", name + " failed to compile:\n" + shader.getLog());
		// A program replaced under the same name is disposed here.
		ShaderProgram old = shaders.put(name, shader);
		if (old != null)
			old.dispose();
	}

	public void begin(String name) {
		// A name never added leaves currentShader null, and begin then throws.
		currentShader = shaders.get(name);
		currentShader.begin();
	}

	public void end() {
		currentShader.end();
	}

	public void setUniformMatrix(String name, Matrix4 matrix) {
		currentShader.setUniformMatrix(name, matrix);
	}

	public void setUniformi(String name, int value) {
		currentShader.setUniformi(name, value);
	}

	public void setUniformf(String name, float value) {
		currentShader.setUniformf(name, value);
	}

	/**
	 * Compiles every added pair again from its files, so edited shaders take effect at once.
	 */
	public void reload() {
		// The keys are copied first because add writes to files and shaders while the loop runs.
		for (String name : files.keys().toArray())
			add(name, files.get(name)[0], files.get(name)[1]);
	}
}
