// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;

public class ModMetadata {
    public String modId, name, version;
    // mods to load first
    public List<DefaultArtifactVersion> dependencies = new ArrayList<>();
    // mods that must be present
    public Set<DefaultArtifactVersion> requiredMods = new HashSet<>();
}
