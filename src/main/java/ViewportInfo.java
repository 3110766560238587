/**
 * Height of the game view that ViewportState2.setViewport last set up.
 */
final class ViewportInfo {

	/**
	 * It is declared short, so the height is kept within -32768..32767.
	 */
	static short joinFlag;
}
