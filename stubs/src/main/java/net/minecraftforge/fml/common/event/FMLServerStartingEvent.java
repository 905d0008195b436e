// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.event;

// A server has loaded its worlds and is about to run.
public class FMLServerStartingEvent {
}
