/*
 * Decides once, at class initialisation, which optional mods NameMapper reports absent and
 * combines that with the bootstrap config; optiFineOffAlt and optiFineOffCopy only mirror
 * optiFineOff, and disabledA and disabledB are fixed to false.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

public final class FeatureFlags {

    static final boolean coloredLightsOff = !NameMapper.isPresent(ModCompat.ColoredLights);

    public static final boolean disabledA;

    public static final boolean disabledB;

    public static final boolean shadersOff;

    public static final boolean optiFineOff;

    public static final boolean optiFineOffAndEnabled;

    public static final boolean optiFineOffAlt;

    public static final boolean optiFineOffCopy;

    static {
        disabledA = false;
        shadersOff = !NameMapper.isPresent(ModCompat.ShadersMod);
        // The inner assignment sets optiFineOff before the && reads it, and the config is only
        // consulted when OptiFine is absent.
        optiFineOffAndEnabled = (optiFineOff = !NameMapper.isPresent(ModCompat.OptiFine)) && FcBootstrap.getConfig().enabled;
        optiFineOffAlt = optiFineOffCopy = optiFineOff;
        disabledB = false;
    }

}
