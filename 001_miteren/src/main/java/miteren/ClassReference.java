package miteren;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The steps registered for one class, by member key.
 */
final class ClassReference {

	final Map groups = new LinkedHashMap();

}
