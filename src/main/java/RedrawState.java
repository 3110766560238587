/**
 * Frames left in which the whole interface is drawn again: a value above 1 draws every
 * component's own content whatever its redraw flag. Frame2.update sets it to 2 when the root
 * interface is laid out anew (a new root or a resized canvas), and ClanSettingsUpdater.saveAndClear
 * counts it down after each frame of interfaces, so the next frame is drawn in full. The 2 is the
 * project's own.
 */
final class RedrawState {
	/**
	 * Worked through: when set to 2, the next frame sees 2 and draws everything, then the
	 * countdown leaves 1, which draws only components flagged for redraw.
	 */
	static int fullRedrawCycles;
}
