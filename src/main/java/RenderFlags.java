/**
 * Render flag SequencePlayer.buildModel reads: while it is set, an animated location rebuilds its
 * footprint on every frame of a tween, not only when the frame changes. Nothing in the client sets
 * it; it is off by default.
 */
final class RenderFlags {

	/**
	 * Static and starts false, so footprints are rebuilt only when the frame changes unless
	 * something sets it.
	 */
	static boolean dirty;

	private RenderFlags() {
	}
}
