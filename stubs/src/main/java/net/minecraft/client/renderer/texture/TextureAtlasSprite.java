// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlasSprite {
    private final String iconName;
    private final int width, height;
    private final List field_110982_k = new ArrayList();

    public TextureAtlasSprite(String iconName, int width, int height) {
        this.iconName = iconName;
        this.width = width;
        this.height = height;
    }

    public int func_94211_a() {
        return width;
    }

    public int func_94216_b() {
        return height;
    }

    public String func_94215_i() {
        return iconName;
    }
}
