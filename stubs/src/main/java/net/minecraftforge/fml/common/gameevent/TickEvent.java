// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.gameevent;

import net.minecraftforge.fml.common.eventhandler.Event;

public class TickEvent extends Event {
    // A frame is being drawn.
    public static class RenderTickEvent extends TickEvent {
    }
}
