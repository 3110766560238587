/**
 * The roof view state a scene starts in, before any other is asked for: the start value of
 * RenderDefaults.wantedRoofState and RenderState.active (applied). ObjectDrawer.process keeps
 * the loaded map while the wanted state is this one.
 */
final class DefaultState {

	/**
	 * A compile-time constant, so code reading it gets 0 copied in when it compiles.
	 */
	static final int state = 0;

	private DefaultState() {
	}
}
