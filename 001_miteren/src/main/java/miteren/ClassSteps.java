package miteren;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The steps registered for one class, by member key.
 */
final class ClassSteps {

	final Map groups = new LinkedHashMap();

}
