// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.relauncher;

import java.util.ArrayList;
import java.util.List;

public class FMLInjectionData {
    // Class names of mod containers that core mods add; the Loader constructs them.
    public static List<String> containers = new ArrayList<>();
}
