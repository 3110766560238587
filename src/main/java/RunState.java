/**
 * Whether the hovered menu entry's classification is halted (StreamSortUtil.classifyState then
 * gives 6 whatever the entry is). classifyState has no caller in the first commit and nothing sets
 * the flag, so it stays false.
 */
final class RunState {

	/**
	 * Static and starts false; while it is false, classifyState classifies the hovered entry
	 * normally.
	 */
	static boolean halted;

	private RunState() {
	}
}
