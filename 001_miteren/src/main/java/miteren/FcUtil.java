package miteren;

/**
 * Static helpers of the game-side code: reflection, math, bit sets, queues, resources and the
 * version check.
 */
public final class FcUtil {
	private FcUtil() {
	}

	// Reflection


	// Math


	// Bit sets


	// Queues


	// Resources and version check


}
