package miteren;

import static org.lwjgl.opengl.GL11.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.ResourceLocation;

/**
 * A game main for FontIT: the game's font renderer, the client tools installed and a frame's render
 * tick, then red text with its shadow drawn in a 64×64 window, printed back as pixels. The default
 * sheet has its cell for "H" white, unicode page 0x4e columns 2 to 6 of the cell of U+4E00.
 */
public class FontSample {
    public static void main(String[] args) {
        Minecraft mc = new Minecraft();
        mc.field_71446_o = new TextureManager(location -> () -> new ByteArrayInputStream(png(location.toString())));
        FontRenderer font = mc.field_71466_p = new FontRenderer(mc.field_71474_y, new ResourceLocation("textures/font/ascii.png"), mc.field_71446_o, false);
        font.field_78286_d['H'] = 6;
        font.field_78287_e['\u4e00'] = 0x25;
        MiteRenHelper.initClient();
        new eZ();
        mc.runGameLoop();

        GlCallEncoder.viewport(0, 0, 64, 64);
        GlCallEncoder.matrixMode(GL_PROJECTION);
        GlCallEncoder.loadIdentity();
        GlCallEncoder.ortho(0, 64, 64, 0, -1, 1);
        GlCallEncoder.matrixMode(GL_MODELVIEW);
        GlCallEncoder.loadIdentity();
        GlCallEncoder.clearColor(0, 0, 0, 1);
        GlCallEncoder.clear(GL_COLOR_BUFFER_BIT);
        GlCallEncoder.enable(GL_TEXTURE_2D);
        int end = mc.field_71466_p.func_175065_a("\u00a7cH\u4e00", 0, 4, 0xffffff, true);
        int[] image = GlThreadTest.pixels();
        System.out.println("font renderer " + mc.field_71466_p.getClass().getSimpleName() + ", text ends at " + end);
        for (int y : new int[] {8, 12}) {
            StringBuilder row = new StringBuilder("row " + y + ":");
            for (int x = 0; x < 12; x++) {
                int pixel = image[(63 - y) * 64 + x];
                row.append(String.format(" %02x%02x%02x", pixel & 255, pixel >> 8 & 255, pixel >> 16 & 255));
            }
            System.out.println(row);
        }
    }

    static byte[] png(String location) {
        boolean ascii = location.endsWith("ascii.png");
        BufferedImage image = new BufferedImage(ascii ? 128 : 256, ascii ? 128 : 256, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < (ascii ? 8 : 16); y++) {
            for (int x = 0; x < (ascii ? 8 : 5); x++) {
                if (ascii || location.endsWith("unicode_page_4e.png")) {
                    image.setRGB(ascii ? 64 + x : 2 + x, ascii ? 32 + y : y, -1);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
