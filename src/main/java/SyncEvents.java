/**
 * The script trigger WidgetView posts when a map element comes into range. The first commit's
 * map-element triggers are 16 (out of range, GlBuffer.emptyBuffer) and 17 (in range,
 * SceneFilter.placeholder); the number of this one is the project's own: 15, the free number just
 * below them.
 */
final class SyncEvents {

	/** The entered-range trigger. */
	static SceneHelper2 entered = new SceneHelper2("", 15);

	/**
	 * No instances are made; the trigger is built once, when the class loads, with an empty name.
	 */
	private SyncEvents() {
	}
}
