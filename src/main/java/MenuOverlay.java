/** The open menu overlay, if any; the hover tooltip is drawn only while none is open. */
final class MenuOverlay {
	/**
	 * Null while no menu overlay is open, which lets the tooltip draw.
	 */
	static ObjectDef current;
}
