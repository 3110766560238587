/**
 * Scene light settings; lightLevel is also the first id of the named entries.
 */
final class LightSettings {

	static int lightLevel;
	static int baseSpread;
}
