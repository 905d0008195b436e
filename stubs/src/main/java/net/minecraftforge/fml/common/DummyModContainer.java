// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;
import java.io.File;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;

// A container with metadata only: no mod object, no events, no dependencies, no source.
public class DummyModContainer implements ModContainer {
    private final ModMetadata md;

    public DummyModContainer(ModMetadata md) {
        this.md = md;
    }

    @Override
    public String getModId() {
        return md.modId;
    }

    @Override
    public ModMetadata getMetadata() {
        return md;
    }

    @Override
    public Object getMod() {
        return null;
    }

    @Override
    public boolean registerBus(EventBus bus, LoadController controller) {
        return false;
    }

    @Override
    public boolean matches(Object mod) {
        return false;
    }

    @Override
    public List<DefaultArtifactVersion> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public Set<DefaultArtifactVersion> getRequirements() {
        return Collections.emptySet();
    }

    @Override
    public File getSource() {
        return null;
    }

    @Override
    public Certificate getSigningCertificate() {
        return null;
    }
}
