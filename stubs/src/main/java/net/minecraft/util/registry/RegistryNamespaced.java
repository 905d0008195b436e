// Stand-in for the host game, written from this project's calls.
package net.minecraft.util.registry;

import java.util.IdentityHashMap;
import java.util.Map;

// Objects registered under a name.
public class RegistryNamespaced<K, V> {
    private final Map<V, K> names = new IdentityHashMap<>();

    public void register(K name, V value) {
        names.put(value, name);
    }

    public K func_177774_c(V value) {
        return names.get(value);
    }
}
