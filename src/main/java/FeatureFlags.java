/**
 * Feature flag that the extended login block sends.
 */
final class FeatureFlags {
	/**
	 * Starts false until the login code sets it; a single static flag for the whole client.
	 */
	static boolean active;
}
