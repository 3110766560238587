/**
 * Anchor of the chat menu text.
 */
final class LabelLayout {

	/**
	 * A single static int, 0 until something assigns it.
	 */
	static int anchor;
}
