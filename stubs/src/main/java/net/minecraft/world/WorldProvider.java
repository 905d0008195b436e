// Stand-in for the host game, written from this project's calls.
package net.minecraft.world;

// What kind of dimension a world is.
public class WorldProvider {
    private final boolean hasSkyLight;

    public WorldProvider(boolean hasSkyLight) {
        this.hasSkyLight = hasSkyLight;
    }

    public boolean func_191066_m() {
        return hasSkyLight;
    }
}
