// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import com.google.common.eventbus.EventBus;
import java.io.File;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Set;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;

// A loaded mod as the loader sees it.
public interface ModContainer {
    String getModId();

    ModMetadata getMetadata();

    Object getMod();

    // Subscribes the mod to its lifecycle events; false leaves the mod inactive.
    boolean registerBus(EventBus bus, LoadController controller);

    boolean matches(Object mod);

    List<DefaultArtifactVersion> getDependencies();

    Set<DefaultArtifactVersion> getRequirements();

    File getSource();

    Certificate getSigningCertificate();
}
