package miteren;

import java.util.Map;

/**
 * Values of each property by identity; replaced, never changed, by cachePropertyValues.
 */
final class PropertyValueCache {
	static volatile Map values = new OpenHashMap();
}
