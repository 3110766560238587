/**
 * Counter of scene draws.
 */
final class JobState {

	/**
	 * A static int starting at 0; one count per scene draw.
	 */
	static int drawCycle;
}
