/**
 * The hit splat definitions, by type id.
 */
final class TileRegistry {

	/**
	 * Null until something assigns it, as with any static reference.
	 */
	static ResourceCache hitSplatTypes;
}
