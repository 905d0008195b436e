package miteren;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;

/**
 * Queued once its resource was collected without being closed; ResourceLeakReaper reports it.
 */
final class ResourceCleaner extends PhantomReference {
	final Class type;
	final String label;

	ResourceCleaner(Object resource, ReferenceQueue queue) {
		super(resource, queue);
		this.type = resource.getClass();
		this.label = String.valueOf(resource);
	}
}
