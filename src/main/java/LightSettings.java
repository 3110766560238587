/**
 * Scene light settings.
 */
final class LightSettings {

	/**
	 * Starts at 0 on class load until a setting is stored.
	 */
	static int baseSpread;
}
