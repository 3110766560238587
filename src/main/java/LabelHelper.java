/**
 * Text of the menu entry labels, and the scratch array that OpenGL object ids are generated into.
 */
final class LabelHelper {

	/** One-slot buffer that glGen* calls write a new object id into. */
	static int[] idBuffer = new int[1];

	/**
	 * The line a menu entry shows: its option, then its target when it has one.
	 */
	static final String describe(SceneObject4 node, byte guard) {
		if (node.text == null || node.text.length() == 0) {
			return node.tag;
		}
		return node.tag + " " + node.text;
	}
}
