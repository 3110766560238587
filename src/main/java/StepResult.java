/** Result of the last path step (PathWalker.step). */
final class StepResult {
	/** Move kind of the step taken (0, 1 walk or 2 run, as Mobile.modes holds it), or -1 when the mobile did not move. */
	static int direction = -1;
}
