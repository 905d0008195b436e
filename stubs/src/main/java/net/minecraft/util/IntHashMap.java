// Stand-in for the host game, written from this project's calls.
package net.minecraft.util;

// A map from int keys to values.
public class IntHashMap<V> {
}
