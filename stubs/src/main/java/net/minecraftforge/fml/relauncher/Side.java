// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.relauncher;

// The physical side this game process is.
public enum Side {
    CLIENT, SERVER
}
