// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

import java.util.HashSet;
import java.util.Set;

public class Stitcher {
    private final Set field_94319_a = new HashSet();
}
