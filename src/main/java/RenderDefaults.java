/**
 * The roof view state the scene wants: ObjectDrawer.process redoes the roof display
 * (ToneCurve.resetDisplay) while it differs from the state last applied (RenderState.active),
 * and resetDisplay then records it as applied.
 */
final class RenderDefaults {

	/**
	 * A write takes effect lazily: the roof display is redone on the next ObjectDrawer.process
	 * pass, not at the moment of the write.
	 */
	static int wantedRoofState;

	private RenderDefaults() {
	}
}
