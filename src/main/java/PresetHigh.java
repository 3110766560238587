/**
 * The high detail preset (level 3 of EdgeDetectTextureOp.selectDetailLevel and
 * BufferTransfer.processLoginState): each option of the medium preset one step above its medium
 * value, where the option accepts that (the project's own values; see PresetHighest).
 */
final class PresetHigh {

	/** Applies the high preset; guard is the callers' and is not used. */
	static final void apply(int guard) {
		// The array is sized from MEDIUM, so it always matches the option list that applyValues
		// walks.
		int[] values = new int[PresetHighest.MEDIUM.length];
		for (int i = 0; i < values.length; i++) {
			// Each medium value plus one, so 1 becomes 2 and 0 becomes 1; an option that refuses
			// the value is lowered by raise until it keeps one.
			values[i] = PresetHighest.MEDIUM[i] + 1;
		}
		PresetHighest.applyValues(values);
	}

	private PresetHigh() {
	}
}
