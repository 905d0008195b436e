// Stand-in for the host game, written from this project's calls.
package net.minecraft.world.biome;

public class Biome {
    private final String name;
    // water colour, read by name
    private int field_76759_H = 0xFFFFFF;

    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
