/**
 * Projection scale of the default view that NodeCursor.loadScene restores (CursorState.reset).
 */
final class IdleMode {

	/**
	 * Zero until set; being static, the restore reads the last stored scale.
	 */
	static int defaultViewScale;
}
