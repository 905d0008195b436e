// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.common;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.fml.common.event.FMLModIdMappingEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerAboutToStartEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.relauncher.FMLInjectionData;
import org.apache.logging.log4j.LogManager;

// Makes the mod containers named in FMLInjectionData.containers and takes them through loading.
public class Loader {
    private static Loader instance;
    public final ClassLoader modClassLoader;
    private final List<ModContainer> mods = new ArrayList<>();
    private LoadController modController;

    public static Loader instance() {
        if (instance == null) instance = new Loader();
        return instance;
    }

    private Loader() {
        modClassLoader = new URLClassLoader(new URL[0], getClass().getClassLoader());
    }

    // Constructs the containers, gives them their buses and sends pre-initialization.
    public void loadMods() {
        for (String name : FMLInjectionData.containers) {
            try {
                mods.add((ModContainer) Class.forName(name, true, modClassLoader).newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Can't construct the mod container " + name, e);
            }
        }
        LogManager.getLogger("FML").info("Forge Mod Loader has identified {} mod(s)", mods.size());
        modController = new LoadController();
        modController.buildModList(mods);
        modController.distributeStateMessage(new FMLPreInitializationEvent());
    }

    // The registries are complete: their ids are fixed.
    public void initializeMods() {
        modController.distributeStateMessage(new FMLModIdMappingEvent());
    }

    public void serverAboutToStart() {
        if (modController != null) modController.distributeStateMessage(new FMLServerAboutToStartEvent());
    }

    public void serverStarting() {
        if (modController != null) modController.distributeStateMessage(new FMLServerStartingEvent());
    }
}
