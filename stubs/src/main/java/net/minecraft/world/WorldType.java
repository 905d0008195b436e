// Stand-in for the host game, written from this project's calls.
package net.minecraft.world;

public class WorldType {
    public static final WorldType DEFAULT = new WorldType("default");
    private final String name;

    public WorldType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
