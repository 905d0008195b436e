// Stand-in for the host game, written from this project's calls.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public class IntHashMap<V> {
    private final Map<Integer, V> map = new HashMap<>();

    public V get(int key) {
        return map.get(key);
    }

    public void put(int key, V value) {
        map.put(key, value);
    }

    public V remove(int key) {
        return map.remove(key);
    }
}
