// Stand-in for the host game's FML, written from this project's calls.
package net.minecraftforge.fml.relauncher;

import java.util.ArrayList;
import java.util.List;

public class FMLInjectionData {
    /**
     * Class names of mod containers added by core mods; FML's loader constructs them.
     */
    public static List<String> containers = new ArrayList<>();
}
