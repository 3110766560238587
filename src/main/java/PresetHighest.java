/**
 * The highest detail preset (level 4 of EdgeDetectTextureOp.selectDetailLevel and
 * BufferTransfer.processLoginState). The first commit gives only the medium preset
 * (WidgetDefaults.initDefaults); the other presets set the same options in the same order, and their
 * values are the project's own: here each option takes the highest value it accepts.
 */
final class PresetHighest {

	/** The highest option value a preset tries. */
	static final int MAX_VALUE = 3;

	/**
	 * The options the medium preset sets, in its order; its values are 1 for the first six, 0 for the
	 * next thirteen and 2 for the last two.
	 */
	static final Base[] options(Context settings) {
		// Each call builds a new array, and its order must match MEDIUM entry by entry, because
		// applyValues pairs values[i] with options[i].
		return new Base[] {settings.uiScale, settings.fontStyle, settings.shadowMode, settings.widthHint,
				settings.qualityLevel, settings.xOffset, settings.nameColor, settings.detailLevel,
				settings.keyBinding, settings.gammaLevel, settings.rowHeight, settings.kernelSize,
				settings.menuBar, settings.volume, settings.yLimit, settings.invertY, settings.zoomLevel,
				settings.useTrail, settings.outlineMode, settings.glowBlend, settings.noiseLevel};
	}

	/** The medium preset's value of each option, in the order of options. */
	static final int[] MEDIUM = {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2};

	/**
	 * Sets option to the highest value from limit down that it accepts (an option's check puts a
	 * value it doesn't accept back to its default).
	 */
	static final void raise(Context settings, Base option, int limit) {
		// This tries limit first, then each value down to 1; for example, with limit 3, an option
		// that accepts only up to 2 and has default 0 is put back to 0 for 3, then keeps 2.
		for (int value = limit; value > 0; value--) {
			settings.apply(true, value, option);
			// Success is judged by reading the value back, so a value that the check changed
			// counts as refused.
			if (option.value == value) {
				return;
			}
		}
		// This is reached when no value from limit down to 1 was kept, or when limit is 0 or less
		// and the loop never ran; 0 is then applied as it is.
		settings.apply(true, 0, option);
	}

	/**
	 * Sets the options to values, as the medium preset does: the layout is refreshed before the last
	 * two, then the model flags and the state, and the preset is marked as fixed.
	 */
	static final void applyValues(int[] values) {
		// This always works on ColorTable.settings, not on a context passed in; values must have
		// at least as many entries as there are options.
		Context settings = ColorTable.settings;
		Base[] options = options(settings);
		for (int i = 0; i < options.length; i++) {
			// With 21 options this fires at i = 19, just before glowBlend and noiseLevel are set.
			if (i == options.length - 2) {
				ModelBuilder2.updateDisplayMode((byte) -86);
			}
			raise(settings, options[i], values[i]);
		}
		// The flags, the preset state and the fixed mark come only after every option is set, so
		// they see the final values.
		BitFlags.updateFlags((byte) 22);
		ModelTextureNames.applyPreset(-120);
		TextureSlot.fixed = true;
	}

	/** Applies the highest preset; guard is the callers' and is not used. */
	static final void apply(boolean guard) {
		int[] values = new int[MEDIUM.length];
		// Every option is asked for 3 first, and raise lowers each one until it is accepted.
		java.util.Arrays.fill(values, MAX_VALUE);
		applyValues(values);
	}

	private PresetHighest() {
	}
}
