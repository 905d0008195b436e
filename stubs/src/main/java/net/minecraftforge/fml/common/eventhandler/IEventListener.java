// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.eventhandler;

public interface IEventListener {
    void invoke(Event event);
}
