/*
 * Owns a GL program id and deletes it on close; while ResourceLeakCheck.assertionsOff is true,
 * each instance is also registered in a leak map with a cleaner that close removes and clears.
 */
package miteren;

import java.io.Closeable;

import org.lwjgl.opengl.GL20;

public final class ShaderProgram implements Closeable {
	public ShaderProgram(int programId) {
		this.programId = programId;
		ShaderProgram shader = this;
		if(ResourceLeakCheck.assertionsOff) {
			ResourceLeakCheck.leakMap.put(shader, new ResourceCleaner(shader, ResourceLeakCheck.referenceQueue));
		}
	}

	public void close() {
		ResourceCleaner cleaner;
		if(ResourceLeakCheck.assertionsOff && (cleaner = (ResourceCleaner) ResourceLeakCheck.leakMap.remove(this)) != null) {
			cleaner.clear();
		}
		// Deletion runs whether or not a cleaner was registered.
		GL20.glDeleteProgram(programId);
	}

	final public int programId;
}
