package miteren;

import org.lwjgl.Sys;

/**
 * LWJGL system accessors.
 */
@ClientOnly
public class SystemInfo {

	/**
	 * Thin wrappers over LWJGL Sys; client only.
	 */
	public static String getLwjglVersion() {
		return Sys.getVersion();
	}

	public static long getTime() {
		return Sys.getTime();
	}

	public static long getTimerResolution() {
		return Sys.getTimerResolution();
	}
	
}
