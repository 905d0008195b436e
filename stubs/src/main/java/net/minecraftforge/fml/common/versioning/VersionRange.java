// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common.versioning;

// A range of versions: "[low,high)" and the like, or one version.
public class VersionRange {
    private final String spec;

    private VersionRange(String spec) {
        this.spec = spec;
    }

    public static VersionRange createFromVersionSpec(String spec) throws InvalidVersionSpecificationException {
        if (spec.isEmpty()) throw new InvalidVersionSpecificationException("empty version range");
        boolean opens = "[(".indexOf(spec.charAt(0)) >= 0, closes = "])".indexOf(spec.charAt(spec.length() - 1)) >= 0;
        if (opens != closes || opens && spec.length() < 3)
            throw new InvalidVersionSpecificationException("Unbounded or malformed range: " + spec);
        return new VersionRange(spec);
    }

    @Override
    public String toString() {
        return spec;
    }
}
