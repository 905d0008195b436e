package miteren;

/**
 * Which of the client handlers act: the render-side hooks only where the client tools are
 * installed (OptiFine absent and the mod enabled), the height-map repair always.
 */
final class Features {
	static final boolean renderTickEnabled = FeatureFlags.optiFineOffAndEnabled;
	static final boolean chunkTrackingEnabled = FeatureFlags.optiFineOffAndEnabled;
	static final boolean chunkDataEnabled = true;
}
