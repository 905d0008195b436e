package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import org.junit.Test;

public class TextureColourTest {
    static TextureAtlasSprite sprite(String name, int width, int height) {
        return new TextureAtlasSprite(name, width, height);
    }

    @Test
    public void spritesStitchLargestFirstAndFluidsFindTheirSpritesAndShade() throws Exception {
        TextureAtlasSprite a16 = sprite("a", 16, 16), b16 = sprite("b", 16, 16), wide = sprite("w", 32, 8), tall = sprite("t", 8, 64);
        List<TextureAtlasSprite> sprites = new ArrayList<>(Arrays.asList(b16, wide, a16, tall));
        sprites.sort(new SpriteSizeComparator());
        assertEquals(Arrays.asList(tall, wide, a16, b16), sprites);

        Minecraft mc = ChunkGridTest.client();
        TextureMap atlas = mc.textureMapBlocks = new TextureMap();
        TextureAtlasSprite water = sprite("minecraft:blocks/water_still", 16, 16), lava = sprite("minecraft:blocks/lava_flow", 32, 32);
        Map<String, TextureAtlasSprite> stitched = (Map<String, TextureAtlasSprite>) FcUtil.getField(FastBakedModel.spriteField, atlas);
        stitched.put(water.func_94215_i(), water);
        stitched.put(lava.func_94215_i(), lava);
        assertSame(water, FluidTextures.waterStill);
        assertSame(lava, FluidTextures.lavaFlow);
        // the down-face shade, 0.5, as the bytes of a vertex colour
        ByteBuffer color = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, FluidTextures.defaultLight);
        assertEquals(Arrays.asList((byte) 127, (byte) 127, (byte) 127, (byte) -1), Arrays.asList(color.get(0), color.get(1), color.get(2), color.get(3)));
        assertEquals(1 << 1, FluidTextures.upFace);

        // Animated textures switched off by the property, read when the class loads.
        System.setProperty("miteren.disable.adt", "true");
        assertFalse(TextureFieldAccess.adtEnabled);
    }

    public static class GrassTint {
        @SubscribeEvent
        public void onGrass(BiomeEvent.GetGrassColor event) {
        }
    }

    @Test
    public void biomeColourHandlesSeeWhetherTheForgeEventsAreListenedTo() {
        assertEquals(0xffffff, FcUtil.getField(BiomeColorHooks.waterColorField, new Biome("swamp")));
        int bus = BiomeColorHooks.eventBusId;
        assertEquals(0, BiomeColorHooks.grassColorListeners.getListeners(bus).length);
        MinecraftForge.EVENT_BUS.register(new GrassTint());
        assertEquals(1, BiomeColorHooks.grassColorListeners.getListeners(bus).length);
        assertEquals(0, BiomeColorHooks.foliageColorListeners.getListeners(bus).length);
    }
}
