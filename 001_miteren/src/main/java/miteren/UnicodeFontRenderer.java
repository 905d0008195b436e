/*
 * Font renderer that draws text as batched quads from two texture kinds: the glyph sheet at
 * field_111273_g, with per-glyph widths in field_78286_d, drawn by drawGlyph, and 256-character
 * unicode pages, with nibble-packed extents in field_78287_e, drawn by drawChar. The static
 * boundTexture records what is bound (-1 unknown, -2 glyph sheet, 0 and up a unicode page) so
 * queued quads are flushed before a rebind. getWhitePixelUV finds and caches, per texture, the UV
 * of one opaque white texel.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.WorldVertexBufferUploader;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SuppressWarnings("all")
final public class UnicodeFontRenderer extends FontRenderer {
	public UnicodeFontRenderer(GameSettings settings, ResourceLocation location, TextureManager manager, boolean unicode) {
		super(settings, location, manager, unicode);
	}

	public final int func_78263_a(char ch) {
		// The section sign returns -1 and a space is fixed at 4 before any table lookup.
		if(ch == '\u00a7') return -1;
		else if(ch == ' ') return 4;
		int i = RuntimeTools.asciiIndex(ch);
		if(i != -1 && !this.func_82883_a()) return this.field_78286_d[i];
		byte b0 = this.field_78287_e[ch];
		if(b0 == 0) return 0;
		// High nibble is the first used column, low nibble plus one the end: 0x27 gives start 2,
		// end 8, (8 - 2) / 2 = 3, so 4, or round(4.0) + 1 = 5 with scaling.
		float start = b0 >>> 4;
		float end = (b0 & 15) + 1;
		// An end past 8 takes the whole 16-column cell, so 0x3A gives 16 / 2 + 1 = 9.
		if(end > 8.0F) {
			end = 16.0F;
			start = 0.0F;
		}
		return Math.round((end - start) / 2.0F * (unicodeScaleEnabled ? 1.333333333333F : 1F)) + 1;
	}

	final public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
		if (text == null) return 0;
		if (func_78260_a()) {
			text = func_147647_b(text);
		}
		// A colour with nothing in its top six bits, such as 0xFFFFFF, is made fully opaque.
		if ((color & 0xfc000000) == 0) color |= 0xff000000;

		float end = 0;
		GlCallEncoder.enable(GL11.GL_ALPHA_TEST);
		GlCallEncoder.color4f(1, 1, 1, 1);
		RuntimeTools.beginBatch();
		// The shadow goes first, offset by one unit, so the main pass lands on top; the larger end
		// of the two passes is returned.
		if(shadow) {
			end = RuntimeTools.renderString(this, text, x + 1, y + 1, color, true);
		}
		end = Math.max(end, RuntimeTools.renderString(this, text, x, y, color, false));
		RuntimeTools.endBatch();

		// Marked unknown so the next draw rebinds its texture before adding quads.
		boundTexture = -1;
		return (int)end;
	}

	/**
	 * Loops until the random index has the same width as glyph x; x itself always qualifies.
	 */
	public static int randomGlyph(UnicodeFontRenderer r, int x) {
		int newGlyph;
		do {
			newGlyph = r.field_78289_c.nextInt(r.field_78286_d.length);
		} while (r.field_78286_d[x] != r.field_78286_d[newGlyph]);
		return newGlyph;
	}

	public static int drawChar(UnicodeFontRenderer r/* not 'this' */, char ch, float x, float y, boolean italic) {
		if(r.field_78287_e[ch] == 0) {
			return 0;
		} else {
			// Switching page flushes the queued quads, which were built for the previous texture.
			int page = ch / 256;
			if (boundTexture != page) {
				RuntimeTools.flushQuads();
				Minecraft.func_71410_x().field_71446_o.func_110577_a(r.func_111271_a(page));
				boundTexture = page;
			}
			float zoom = unicodeScaleEnabled ? 1.333333333333F : 1.0F;
			// With scaling on, the top edge rises by 7.99 * 0.333, about 2.66, while the bottom
			// stays at y + 7.99.
			float raise = 7.99F * (zoom - 1.0F);

			float start = r.field_78287_e[ch] >>> 4;
			float end = (r.field_78287_e[ch] & 15) + 1;
			// Column ch % 16 and row (ch & 255) / 16, times 16, give the cell corner, with u moved
			// to the start column: ch 0x141 is page 1, u = 16 + start, v = 64.
			float u = (ch % 16 << 4) + start;
			float v = (ch & 255) / 16 << 4;
			float width = end - start - 0.02F;
			float slant = italic ? 1.0F : 0.0F;
			// Corners go bottom-left, bottom-right, top-right, top-left; italic shifts the bottom
			// edge left and the top right by one unit, and screen width is half the texel width
			// times zoom.
			RuntimeTools.addVertex(x - slant, y + 7.99F, u / 256.0F, (v + 15.98F) / 256.0F);
			RuntimeTools.addVertex(x + width / 2.0F * zoom - slant, y + 7.99F, (u + width) / 256.0F, (v + 15.98F) / 256.0F);
			RuntimeTools.addVertex(x + width / 2.0F * zoom + slant, y - raise, (u + width) / 256.0F, v / 256.0F);
			RuntimeTools.addVertex(x + slant, y - raise, u / 256.0F, v / 256.0F);
			return Math.round((end - start) / 2.0F * zoom) + 1;
		}
	}

	/**
	 * Slot 0 is the glyph sheet, slot p + 1 unicode page p; -1 means not yet searched.
	 */
	private static long[] whitePixelCache = new long[0];

	public static long getWhitePixelUV(UnicodeFontRenderer r) {
		if(boundTexture == -1) return 0;
		int page = boundTexture == -2 ? 0 : boundTexture + 1;
		if(page >= whitePixelCache.length || whitePixelCache[page] == -1) {
			ResourceLocation location = boundTexture == -2 ? r.field_111273_g : r.func_111271_a(boundTexture);
			long result = 0;
			InputStream stream = null;
			try {
				BufferedImage image = ImageIO.read(stream = Minecraft.func_71410_x().func_110442_L()
					.func_110536_a(location).func_110527_b());
				pixelSearch:
				for(int i = 0; i < image.getHeight(); i++)
					for(int j = 0; j < image.getWidth(); j++) {
					if(image.getRGB(j, i) == -1) { // opaque white
						float sX = (float)(j + 0.5)/image.getWidth(); // texel centre
						float sY = (float)(i + 0.5)/image.getHeight();
						// U's float bits go in the high 32 bits and V's in the low 32; a hit at
						// column 3 of a 128-wide image gives U = 3.5 / 128.
						result = ((long)Float.floatToRawIntBits(sX) << 32) | (Float.floatToRawIntBits(sY) & 0xFFFFFFFFL);
						break pixelSearch;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if(stream != null) stream.close();
				} catch (IOException ignored) {
				}
			}
			//Make sure the array is the right size
			if(page >= whitePixelCache.length) {
				long[] old = whitePixelCache;
				// Grows the cache to page + 1 slots and marks new slots -1 so other pages are
				// still searched later.
				System.arraycopy(old, 0, whitePixelCache = new long[page + 1], 0, old.length);
				Arrays.fill(whitePixelCache, old.length, whitePixelCache.length, -1L);
			}
			// A failed read or a texture with no white pixel stores 0, which is then returned
			// without retrying.
			whitePixelCache[page] = result;
		}
		return whitePixelCache[page];
	}

	public static int drawGlyph(UnicodeFontRenderer r/* not 'this' */, int glyph, float x, float y, boolean italic) {
			if(boundTexture != -2) {
				RuntimeTools.flushQuads();
				Minecraft.func_71410_x().field_71446_o.func_110577_a(r.field_111273_g);
				boundTexture = -2;
			}
			// 16 cells per row, 8 units each on a 128-unit sheet: glyph 65 gives u 8, v 32.
			float u = glyph % 16 << 3; //U
			float v = glyph / 16 << 3; //V
			int slant = italic ? 1 : 0;
			float width = r.field_78286_d[glyph] - 1.01F;
			RuntimeTools.addVertex(x - slant, y + 7.99F, u / 128.0F, (v + 7.99F) / 128.0F);
			RuntimeTools.addVertex(x + width - slant, y + 7.99F, (u + width) / 128.0F, (v + 7.99F) / 128.0F);
			RuntimeTools.addVertex(x + width + slant, y, (u + width) / 128.0F, v / 128.0F);
			RuntimeTools.addVertex(x + slant, y, u / 128.0F, v / 128.0F);
			return r.field_78286_d[glyph];
	}

	public static final WorldVertexBufferUploader vertexUploader = new WorldVertexBufferUploader();
	public static final BufferBuilder sharedBuffer = new BufferBuilder(0x10000 >> 2);
	/**
	 * Read from config once at class load; later config changes do not reach this field.
	 */
	private static boolean unicodeScaleEnabled = FcBootstrap.getConfig().rendering.scaleUnicodeFont;
	private static int boundTexture = -1;
	public static int boundCount = 0;
}
