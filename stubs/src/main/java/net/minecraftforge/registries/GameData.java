// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.registries;

public class GameData {
    // Highest block id the registry hands out; read by name.
    private static final int MAX_BLOCK_ID = 4095;
}
