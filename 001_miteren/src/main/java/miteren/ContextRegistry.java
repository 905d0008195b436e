package miteren;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * context cache registry
 */
public class ContextRegistry {

	/**
	 * Identity-keyed map held atomically so it can be swapped whole.
	 */
	public static final AtomicReference cache = new AtomicReference(new IdentityHashMap(4));
	public static final ThreadLocal current = new ContextThreadLocal();
	public static final List pending = new ArrayList();

}
