/** Result of the last path step. */
final class StepResult {
	/** Direction the step took, or -1 when the mobile did not move. */
	static int direction = -1;
}
