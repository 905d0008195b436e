// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.versioning;

// A dependency: a mod id and the versions of it that will do.
public class DefaultArtifactVersion {
    private final String label;
    private final VersionRange range;

    public DefaultArtifactVersion(String label, VersionRange range) {
        this.label = label;
        this.range = range;
    }

    @Override
    public String toString() {
        return label + "@" + range;
    }
}
