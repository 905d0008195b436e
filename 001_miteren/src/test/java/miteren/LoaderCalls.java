package miteren;

import net.minecraft.launchwrapper.LaunchClassLoader;

/** Uses the launchwrapper loader the ways FML does; ClassWriterContext retypes it. */
public class LoaderCalls {
	public static LaunchClassLoader loader;

	public static Class<?> type() {
		return LaunchClassLoader.class;
	}

	public static void exclude(LaunchClassLoader classLoader, String prefix) {
		LaunchClassLoader local = classLoader;
		local.addTransformerExclusion(prefix);
	}
}
