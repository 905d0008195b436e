// Stand-in for the host game, written from this project's calls.
package net.minecraft.util;

// A tile entity the world updates every tick.
public interface ITickable {
}
