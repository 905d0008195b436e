// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

// The world has been drawn.
public class RenderWorldLastEvent extends Event {
}
