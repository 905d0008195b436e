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
		// The section sign starts a formatting code and has width -1; space is fixed at 4.
		if(ch == '\u00a7') return -1;
		else if(ch == ' ') return 4;
		int i = RuntimeTools.asciiIndex(ch);
		// Characters with an ASCII index use field_78286_d widths unless func_82883_a() is true.
		if(i != -1 && !this.func_82883_a()) return this.field_78286_d[i];
		byte b0 = this.field_78287_e[ch];
		if(b0 == 0) return 0;
		// High nibble is the start column, low nibble plus one the end. 0x25 gives start 2, end 6:
		// 4 / 2 = 2, plus 1 = 3, or 4 when scaled by 1.333. An end past 8 means the full 16
		// columns.
		float start = b0 >>> 4;
		float end = (b0 & 15) + 1;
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
		// Colors whose top six bits are zero are made fully opaque, e.g. 0x00ffffff becomes
		// 0xffffffff.
		if ((color & 0xfc000000) == 0) color |= 0xff000000;

		float r = 0;
		// 3008 is GL_ALPHA_TEST.
		GlCallEncoder.enable(3008);
		GlCallEncoder.color4f(1, 1, 1, 1);
		RuntimeTools.beginBatch();
		// The shadow is drawn first at a one-pixel offset, so the main text lands on top in the
		// same batch.
		if(shadow) {
			r = RuntimeTools.renderString(this, text, x + 1, y + 1, color, true);
		}
		float i1 = RuntimeTools.renderString(this, text, x, y, color, false);
		r = Math.max(r, i1);
		RuntimeTools.endBatch();

		// Forces the next drawChar or drawGlyph to rebind, and makes getWhitePixelUV return 0.
		boundTexture = -1;
		return (int)r;
	}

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
			// Each page covers 256 characters as 16x16 cells of 16 pixels, so UVs are divided by
			// 256.
			int j = ch / 256;
			// Queued quads use the old texture, so they are flushed before rebinding.
			if (boundTexture != j) {
				RuntimeTools.flushQuads();
				Minecraft.func_71410_x().field_71446_o.func_110577_a(r.func_111271_a(j));
				boundTexture = j;
			}
			float zoom = (float)(unicodeScaleEnabled ? 1.333333333333F : 1.0F);
			// Raises the quad top when zoomed: 7.99 * 0.333 is about 2.66.
			float f1f = 7.99F * (float)(zoom - 1.0F);

			float s_f2 = (float)(r.field_78287_e[ch] >>> 4);
			float i1_f2 = (float)((r.field_78287_e[ch] & 15) + 1);
			float s_i = (float)((ch % 16 << 4)) + s_f2;
			float t_i = (float)((ch & 255) / 16 << 4);
			float u_f1ff = i1_f2 - s_f2 - 0.02F;
			// Italic shifts the bottom edge left and the top edge right by one.
			float p_shift = italic ? 1.0F : 0.0F;
			RuntimeTools.addVertex((double) (x - p_shift), (double) (y + 7.99F), (double) (s_i / 256.0F), (double) ((t_i + 15.98F) / 256.0F));
			RuntimeTools.addVertex((double) (x + u_f1ff / 2.0F * zoom - p_shift), (double) (y + 7.99F), (double) ((s_i + u_f1ff) / 256.0F), (double) ((t_i + 15.98F) / 256.0F));
			RuntimeTools.addVertex((double) (x + u_f1ff / 2.0F * zoom + p_shift), (double) (y - f1f), (double) ((s_i + u_f1ff) / 256.0F), (double) (t_i / 256.0F));
			RuntimeTools.addVertex((double) (x + p_shift), (double) (y - f1f), (double) (s_i / 256.0F), (double) (t_i / 256.0F));
			// Same width formula as func_78263_a.
			return Math.round((float)(i1_f2 - s_f2) / 2.0F * zoom) + 1;
		}
	}

	private static long[] whitePixelCache = new long[0];

	public static long getWhitePixelUV(UnicodeFontRenderer r) {
		if(boundTexture == -1) return 0;
		// Index 0 is the default font texture (-2); unicode page n uses n + 1.
		int page = boundTexture == -2 ? 0 : boundTexture + 1;
		// -1 means not searched yet. A failed or fruitless search stores 0 and is not retried.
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
						// U goes in the high 32 bits and V in the low, as raw float bits; pixel
						// (0,0) of a 128-wide image gives U = 0.5 / 128.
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
				// Grows to page + 1 and marks the new entries -1.
				long[] old = whitePixelCache;
				System.arraycopy(old, 0, whitePixelCache = new long[page + 1], 0, old.length);
				Arrays.fill(whitePixelCache, old.length, whitePixelCache.length, -1L);
			}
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
			// The default sheet is 16x16 glyphs of 8 pixels on a 128-pixel texture; glyph 65 gives
			// u = 8, v = 32.
			float j = glyph % 16 << 3; //U
			float k = glyph / 16 << 3; //V
			int p_shift = italic ? 1 : 0;
			// Width minus 1.01 keeps the quad inside its cell.
			float f3 = (float)(r.field_78286_d[glyph] - 1.01F);
			RuntimeTools.addVertex((double) (x - p_shift), (double) (y + 7.99F), (double) (j / 128.0F), (double) ((k + 7.99F) / 128.0F));
			RuntimeTools.addVertex((double) (x + f3 - p_shift), (double) (y + 7.99F), (double) ((j + f3) / 128.0F), (double) ((k + 7.99F) / 128.0F));
			RuntimeTools.addVertex((double) (x + f3 + p_shift), (double) (y), (double) ((j + f3) / 128.0F), (double) (k / 128.0F));
			RuntimeTools.addVertex((double) (x + p_shift), (double) (y), (double) (j / 128.0F), (double) (k / 128.0F));
			return r.field_78286_d[glyph];
	}

	public static final WorldVertexBufferUploader vertexUploader = new WorldVertexBufferUploader();
	public static final BufferBuilder sharedBuffer = new BufferBuilder(0x10000 >> 2);
	private static boolean unicodeScaleEnabled = FcBootstrap.getConfig().rendering.scaleUnicodeFont;
	/**
	 * -1 is nothing bound, -2 the default font texture, 0 and above a unicode page.
	 */
	private static int boundTexture = -1;
	public static int boundCount = 0;
}
