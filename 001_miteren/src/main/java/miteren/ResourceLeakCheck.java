package miteren;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Leak tracking of closeable GL resources: each open one maps to its cleaner, and the reaper thread
 * reports the cleaners of those collected while still open.
 */
final class ResourceLeakCheck {
	static final boolean assertionsOff = !ResourceLeakCheck.class.desiredAssertionStatus();
	static final Map leakMap = Collections.synchronizedMap(new WeakHashMap());
	static final ReferenceQueue referenceQueue = new ReferenceQueue();
	static final Named log = new NamedMarker("ResourceLeakCheck");

	static {
		new ResourceLeakReaper();
	}
}
