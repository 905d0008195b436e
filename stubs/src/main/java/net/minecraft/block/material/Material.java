// Stand-in for the host game, written from this project's calls.
package net.minecraft.block.material;

public class Material {
    public static final Material AIR = new Material(false), ROCK = new Material(true);
    public static final Material field_151586_h = new Material(false), field_151587_i = new Material(false);
    private final boolean solid;

    public Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
