// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.gui;

import java.text.Bidi;
import java.util.Random;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

/**
 * Text metrics: field_78286_d holds the width of each glyph of the default sheet, field_78287_e
 * the start column (high nibble) and end column (low nibble) of each unicode glyph.
 */
public class FontRenderer {
    public int[] field_78286_d = new int[256];
    public byte[] field_78287_e = new byte[65536];
    public Random field_78289_c = new Random();
    public final ResourceLocation field_111273_g;
    protected final GameSettings gameSettings;
    protected final TextureManager renderEngine;
    private final ResourceLocation[] unicodePages = new ResourceLocation[256];
    private boolean unicodeFlag;
    private boolean bidiFlag;

    public FontRenderer(GameSettings settings, ResourceLocation location, TextureManager textureManager, boolean unicode) {
        this.gameSettings = settings;
        this.field_111273_g = location;
        this.renderEngine = textureManager;
        this.unicodeFlag = unicode;
    }

    public boolean func_82883_a() {
        return unicodeFlag;
    }

    public boolean func_78260_a() {
        return bidiFlag;
    }

    /** Puts right-to-left runs into display order. */
    public String func_147647_b(String text) {
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        int runs = bidi.getRunCount();
        byte[] levels = new byte[runs];
        String[] parts = new String[runs];
        for (int i = 0; i < runs; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            String part = text.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
            parts[i] = (levels[i] & 1) != 0 ? new StringBuilder(part).reverse().toString() : part;
        }
        Bidi.reorderVisually(levels, 0, parts, 0, runs);
        return String.join("", parts);
    }

    public ResourceLocation func_111271_a(int page) {
        if (unicodePages[page] == null) {
            unicodePages[page] = new ResourceLocation(String.format("textures/font/unicode_page_%02x.png", page));
        }
        return unicodePages[page];
    }

    public int func_78263_a(char c) {
        if (c < 256 && !unicodeFlag) {
            return field_78286_d[c];
        }
        int start = field_78287_e[c] >>> 4, end = (field_78287_e[c] & 15) + 1;
        return field_78287_e[c] == 0 ? 0 : (end - start) / 2 + 1;
    }

    /** The stand-in draws no text of its own; it returns where the text ends. */
    public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
        float end = x;
        for (char c : text.toCharArray()) {
            end += func_78263_a(c);
        }
        return (int) end + (shadow ? 1 : 0);
    }
}
