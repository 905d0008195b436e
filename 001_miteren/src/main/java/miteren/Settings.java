package miteren;

/**
 * The settings read from miteren.ini: the keys before the first section header, then one section
 * per nested object. The values set here stand when no file gives a key.
 */
public class Settings {
	public boolean enabled = true;
	public long watchdogSeconds;
	public boolean d;
	public final Core core = new Core();
	public final RenderConfig rendering = new RenderConfig();

	public static class Core {
		public boolean debugChecks;
	}
}
