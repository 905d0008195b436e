// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.event;

// A server is about to load its worlds.
public class FMLServerAboutToStartEvent {
}
