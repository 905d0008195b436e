// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.nio.IntBuffer;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * The client's main. It makes the game (which loads the mods), joins a world as the local player and
 * posts one frame's events; the window is made by whoever runs GL: this draws the frame with GL11
 * calls (a clear, a coloured quad, a textured quad, a display list), asks for a few values back, makes
 * one invalid call, prints what it got and ends.
 */
public class Main {
    public static void main(String[] args) {
        Minecraft game = new Minecraft();
        game.init();
        game.loadWorld(new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"));
        game.runGameLoop();

        int width = option(args, "--width", 854), height = option(args, "--height", 480);
        GL11.glViewport(0, 0, width, height);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, width, height, 0, -1, 1);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glClearColor(0.2f, 0.3f, 0.5f, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

        GL11.glColor4f(1, 0.5f, 0, 1);
        quad(40, 40, 200);

        // a 2x2 black and white texture
        int texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        IntBuffer pixels = BufferUtils.createIntBuffer(4);
        pixels.put(new int[] {-1, 0xff000000, 0xff000000, -1}).flip();
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, 2, 2, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1, 1, 1, 1);
        quad(280, 40, 200);
        GL11.glDisable(GL11.GL_TEXTURE_2D);

        int list = GL11.glGenLists(1);
        GL11.glNewList(list, GL11.GL_COMPILE);
        GL11.glColor4f(0, 0.8f, 0.2f, 1);
        quad(520, 40, 200);
        GL11.glEndList();
        GL11.glCallList(list);

        System.out.println("GL vendor: " + GL11.glGetString(GL11.GL_VENDOR));
        System.out.println("GL renderer: " + GL11.glGetString(GL11.GL_RENDERER));
        System.out.println("GL version: " + GL11.glGetString(GL11.GL_VERSION));
        IntBuffer names = BufferUtils.createIntBuffer(2);
        GL11.glGenTextures(names);
        System.out.println("GL texture names: " + texture + " " + names.get(0) + " " + names.get(1));
        System.out.println("GL max texture size: " + GL11.glGetInteger(GL11.GL_MAX_TEXTURE_SIZE));
        GL11.glEnd();
        System.out.println("GL error after glEnd without glBegin: " + GL11.glGetError());
    }

    private static int option(String[] args, String name, int value) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return Integer.parseInt(args[i + 1]);
            }
        }
        return value;
    }

    private static void quad(float x, float y, float size) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0, 0);
        GL11.glVertex2f(x, y);
        GL11.glTexCoord2f(0, 1);
        GL11.glVertex2f(x, y + size);
        GL11.glTexCoord2f(1, 1);
        GL11.glVertex2f(x + size, y + size);
        GL11.glTexCoord2f(1, 0);
        GL11.glVertex2f(x + size, y);
        GL11.glEnd();
    }
}
