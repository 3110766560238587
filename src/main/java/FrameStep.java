/**
 * The step client.renderFrame runs first in each frame, before it looks at the window's size: a
 * task handed to the frame (step), run while it is asked for (wanted). The first commit shows only
 * the call, under short names not in it, and no code that hands the frame a step or asks for it,
 * so none runs until a part of the client does; the README lists it as open.
 */
final class FrameStep {

	/** Whether the step is to run at the start of the frames. */
	static boolean wanted;
	/** The step, or null for none. */
	static Runnable step;

	/**
	 * Private, so no instance is made; only the statics are used.
	 */
	private FrameStep() {
	}

	/** Whether a step is there and asked for; the guard is the caller's. */
	static final boolean isDue(int guard) {
		// Both must hold: a step that isn't wanted, or wanted with no step, is not due, so a
		// caller that checks this first never runs a null step.
		return wanted && step != null;
	}
}
