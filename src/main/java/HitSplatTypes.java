/**
 * The hit splat definitions, by type id.
 */
final class HitSplatTypes {

	static ResourceCache types;
}
