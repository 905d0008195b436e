// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

public class TextureMap extends AbstractTexture {
    private final Map<String, TextureAtlasSprite> field_110574_e = new HashMap<>();
    private final Map<String, TextureAtlasSprite> field_94258_i = new HashMap<>();
    private int field_94252_e, field_147636_j;

    public TextureAtlasSprite func_110572_b(String name) {
        return field_110574_e.get(name);
    }
}
