// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/** Loads each texture from the resources on its first bind; one that cannot be read stays empty. */
public class TextureManager {
    private final IResourceManager resourceManager;
    private final Map<ResourceLocation, Integer> textures = new HashMap<>();

    public TextureManager(IResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void func_110577_a(ResourceLocation location) {
        Integer id = textures.get(location);
        if (id == null) {
            textures.put(location, id = GL11.glGenTextures());
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            try (InputStream in = resourceManager.func_110536_a(location).func_110527_b()) {
                BufferedImage image = ImageIO.read(in);
                int w = image.getWidth(), h = image.getHeight();
                IntBuffer pixels = BufferUtils.createIntBuffer(w * h);
                pixels.put(image.getRGB(0, 0, w, h, null, 0, w)).flip();
                GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, w, h, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
            } catch (IOException e) {
                // left empty
            }
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
    }
}
