// Stand-in for the host game, written from this project's calls.
package net.minecraft.client.settings;

public class GameSettings {
    // whether the debug screen (F3) is shown
    public boolean field_74330_P;
}
