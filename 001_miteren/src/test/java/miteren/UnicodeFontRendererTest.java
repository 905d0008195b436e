package miteren;

import static org.junit.Assert.assertEquals;

import miteren.bootstrap.FcBootstrap;
import net.minecraft.util.ResourceLocation;

import org.junit.Test;

public class UnicodeFontRendererTest {
    @Test
    public void glyphWidthsWithTheUnicodeScaleOn() throws Exception {
        ChunkGridTest.client();
        // read when the renderer's class loads
        FcBootstrap.getConfig().rendering.scaleUnicodeFont = true;
        UnicodeFontRenderer font = new UnicodeFontRenderer(null, new ResourceLocation("textures/font/ascii.png"), null, false);
        font.field_78286_d['H'] = 6;
        font.field_78287_e['\u4e00'] = 0x25;
        font.field_78287_e['\u4e01'] = 0x0f;
        assertEquals(6, font.func_78263_a('H'));
        assertEquals(-1, font.func_78263_a('\u00a7'));
        assertEquals(4, font.func_78263_a(' '));
        // columns 2 to 6: 4 / 2 = 2, × 1.333 rounds to 3, plus 1; an end past 8 is the full cell
        assertEquals(4, font.func_78263_a('\u4e00'));
        assertEquals(12, font.func_78263_a('\u4e01'));
        assertEquals(0, font.func_78263_a('\u4e02'));
    }
}
