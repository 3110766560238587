/**
 * Shadow colour of the chat menu text.
 */
final class LabelStyle {

	/**
	 * Static and 0 until assigned, so one value serves every caller.
	 */
	static int shadow;
}
