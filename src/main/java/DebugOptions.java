/**
 * Another name of ReferenceCache.ready (a component's model, sprite or font still loading), which
 * SceneRenderer3 reads; nothing uses this one.
 */
final class DebugOptions {

	static boolean reportMissing;
}
