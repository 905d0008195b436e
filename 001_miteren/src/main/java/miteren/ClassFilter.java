package miteren;

import java.util.HashSet;
import java.util.Set;

/**
 * Class keys whose classes ClassTransformer empties instead of transforming.
 */
final class ClassFilter {

	final Set<String> classes = new HashSet<>();

}
