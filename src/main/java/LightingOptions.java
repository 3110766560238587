/**
 * Whether the ground meshes are lit.
 */
final class LightingOptions {

	static boolean enabled;
}
