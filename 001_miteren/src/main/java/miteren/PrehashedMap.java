package miteren;

import java.util.Set;

/**
 * Map whose callers supply each key's hash.
 */
public interface PrehashedMap {
	Object put(Object key, int keyHash, Object value);

	Object get(Object key, int keyHash);

	int size();

	Set entrySet();
}
