package miteren;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The steps registered for one class, by member key.
 */
final class ClassReference {

	final Map<String, List<ExecutionStep>> groups = new LinkedHashMap<>();

}
