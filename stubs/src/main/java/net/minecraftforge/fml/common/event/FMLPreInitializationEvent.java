// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.event;

// Sent to each mod before the game's own content is set up.
public class FMLPreInitializationEvent {
}
