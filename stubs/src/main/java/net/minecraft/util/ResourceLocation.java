// Stand-in for the host game, written from this project's calls.
package net.minecraft.util;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    /** "namespace:path", or a path in the minecraft namespace. */
    public ResourceLocation(String location) {
        int colon = location.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : location.substring(0, colon);
        this.path = location.substring(colon + 1);
    }

    public String toString() {
        return namespace + ":" + path;
    }

    public boolean equals(Object o) {
        return o instanceof ResourceLocation && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }
}
