// Stand-in for the host game, written from this project's calls.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

// Two-way map between objects (by identity) and small int ids.
public class ObjectIntIdentityMap<T> {
    private final Map<T, Integer> ids = new IdentityHashMap<>();
    private final List<T> objects = new ArrayList<>();

    public void put(T object, int id) {
        ids.put(object, id);
        while (objects.size() <= id) objects.add(null);
        objects.set(id, object);
    }

    // -1 for an object without id.
    public int func_148747_b(T object) {
        Integer id = ids.get(object);
        return id == null ? -1 : id;
    }

    // null for an id without object.
    public T func_148745_a(int id) {
        return id >= 0 && id < objects.size() ? objects.get(id) : null;
    }
}
