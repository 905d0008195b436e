/*
 * Hooks that map class names for loading and lookup, and transform class bytes along with their
 * origin.
 */
package miteren.launch;

import java.nio.ByteBuffer;

public interface ClassTransformer {

    String transformLoadedName(String loadedName);

    String transformLookupName(String lookupName);

    ByteBuffer transformBytes(String name, String lookupName, ByteBuffer bytes, ClassOrigin classOrigin);

}
