// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;

// Gives each mod its own event bus and sends the lifecycle events to the active mods.
public class LoadController {
    private final Map<ModContainer, EventBus> eventChannels = new LinkedHashMap<>();

    void buildModList(List<ModContainer> mods) {
        for (ModContainer mod : mods) {
            EventBus bus = new EventBus(mod.getModId());
            if (mod.registerBus(bus, this)) eventChannels.put(mod, bus);
            else LogManager.getLogger("FML").warn("Mod {} is inactive, it registered no event bus", mod.getModId());
        }
    }

    public void distributeStateMessage(Object event) {
        for (EventBus bus : eventChannels.values()) bus.post(event);
    }
}
