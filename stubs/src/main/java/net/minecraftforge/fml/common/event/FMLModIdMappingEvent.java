// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.event;

// The registries' ids have been fixed or remapped.
public class FMLModIdMappingEvent {
}
