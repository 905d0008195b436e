package miteren;

/**
 * The do_ hook that runs the server ticks; its frame and MiteRenHelper's below it are left out of
 * crash reports.
 */
final class HookNames {
	static final String hookMethod = "runServerLoop";
}
