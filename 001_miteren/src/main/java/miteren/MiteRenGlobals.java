/*
 * Holds process-wide render values computed once at class load: two frame-time values, a settings
 * bit set, a slot for a pending task's future and a debug-check switch read from the bootstrap
 * config.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.util.Arrays;
import java.util.concurrent.Future;

import net.minecraft.client.renderer.RenderGlobal;

public final class MiteRenGlobals
{
    public static final LongBitSet settings;
    public static final long frameTimeA;
    public static final long frameTimeB;
    public static Future<?> pendingTask;
    static final boolean debugChecks;
    
    static {
        frameTimeB = RuntimeTools.frameTime(55);
        frameTimeA = RuntimeTools.frameTime(59);
        settings = RuntimeTools.createSettings();
        // True only when AssertionFlags.assertionsOff is false and the config enables debugChecks.
        debugChecks = !AssertionFlags.assertionsOff && FcBootstrap.getConfig().core.debugChecks;
        FcBootstrap.getConfig();
        Arrays.asList(new RenderGlobal[0]);
    }
}
