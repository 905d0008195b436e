/*
 * Implements a launchwrapper tweaker whose class initialization always throws, so loading it stops
 * the launch with a message that Miteren was installed incorrectly.
 */
package miteren.legacy;

import java.io.File;
import java.util.List;

import net.minecraft.launchwrapper.ITweaker;
import net.minecraft.launchwrapper.LaunchClassLoader;

@SuppressWarnings({"unused", "RedundantSuppression"})
public final class Tweaker implements ITweaker {
    static {
        // The if (true) wrapper lets this static initializer compile, since Java rejects an
        // initializer that cannot complete normally.
        if (true) {
            throw new IllegalStateException("Miteren is not correctly installed, dropping it into mods is insufficient");
        }
    }

    @Override
    public void acceptOptions(final List<String> args, final File gameDir, final File assetsDir, final String profile) {
    }

    @Override
    public void injectIntoClassLoader(final LaunchClassLoader loader) {
    }

    @Override
    public String getLaunchTarget() {
        // No instance can exist once the static initializer has thrown, so this cannot run.
        throw new IllegalStateException();
    }

    @Override
    public String[] getLaunchArguments() {
        return new String[0];
    }
}
