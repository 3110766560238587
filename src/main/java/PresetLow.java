/**
 * The low detail preset (level 1 of EdgeDetectTextureOp.selectDetailLevel and
 * BufferTransfer.processLoginState): every option of the medium preset at 0, the lowest value each
 * accepts (the project's own values; see PresetHighest).
 */
final class PresetLow {

	/** Applies the low preset; guard and flag are the callers' and are not used. */
	static final void apply(int guard, boolean flag) {
		// A new int array is all zeros, so raise skips its loop and applies 0 directly to each of
		// the 21 options.
		PresetHighest.applyValues(new int[PresetHighest.MEDIUM.length]);
	}

	private PresetLow() {
	}
}
