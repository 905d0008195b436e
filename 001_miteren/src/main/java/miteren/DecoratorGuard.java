package miteren;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Whether a biome decoration runs, and where it began.
 */
final class DecoratorGuard {
	static boolean active;
	static final Queue stack = new ArrayDeque();
}
