// Stand-in for the host game, written from this project's calls.
package net.minecraft.util;

public class ResourceLocation {
    private final String namespace, path;

    // "stone" stands for "minecraft:stone".
    public ResourceLocation(String name) {
        int colon = name.indexOf(':');
        namespace = colon < 0 ? "minecraft" : name.substring(0, colon);
        path = name.substring(colon + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
