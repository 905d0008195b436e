/*
 * Global flag plus a map keyed by HandlerKind constants. EnumMap rejects null keys and iterates in
 * declaration order.
 */
package miteren;

import java.util.EnumMap;
import java.util.Map;

public class EnumRegistry {
	public static boolean enabled;

	public static final Map handlers = new EnumMap(HandlerKind.class);
}
