package miteren;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.util.math.BlockPos.MutableBlockPos;

/**
 * State of the collision queries: the shared empty result, the copy-on-write cache of which
 * entity classes override func_70114_g, and a position per thread.
 */
final class CollisionHelper {
	static final boolean $assertionsOff = !CollisionHelper.class.desiredAssertionStatus();
	static final List emptyList = Collections.emptyList();
	static final AtomicReference overrideCache = new AtomicReference(new IdentityHashMap());
	static final ThreadLocal mutablePos = new ThreadLocal() {
		@Override
		protected Object initialValue() {
			return new MutableBlockPos();
		}
	};
}
