// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.eventhandler;

// Subscribers run from the highest priority to the lowest.
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
