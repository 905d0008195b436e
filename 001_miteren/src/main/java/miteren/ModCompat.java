package miteren;

/**
 * Mods the renderer adapts to, each known by a class it ships.
 */
public enum ModCompat {
	OptiFine("Config"),
	ShadersMod("shadersmod.client.Shaders"),
	ColoredLights("coloredlightscore.src.api.CLApi");

	final String className;

	ModCompat(String className) {
		this.className = className;
	}
}
