// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.network;

import net.minecraftforge.fml.common.eventhandler.Event;

public class FMLNetworkEvent extends Event {
    // The client has connected to a server.
    public static class ClientConnectedToServerEvent extends FMLNetworkEvent {
    }
}
