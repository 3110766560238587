/**
 * Group ids of the map files, the model detail level handed to the running renderer, and the
 * first step of a queued song switch.
 */
final class ModelTextureNames {
	/** Group of the "um" file of each region to load, or -1. */
	static int[] secondaryMapFileIds;

	/**
	 * Hands a detail level (0..2, the value of a ModeController option, which pushes it when it is
	 * built or set) to the running renderer (RenderBase.setModelDetail); nothing while no renderer
	 * runs, as when the preferences are read before the toolkit starts. The guard is unused.
	 */
	static final void update(int level, int guard) {
		// Without a renderer the level is dropped, not kept for later, so only a later push
		// reaches a renderer started afterwards.
		if (RenderSlot.renderer != null) {
			RenderSlot.renderer.setModelDetail(level);
		}
	}

	/**
	 * Runs the song switch just queued (SelectionState.updateSelection, after ViewportSetup.setViewport)
	 * one step at once instead of on the next frame: the fade step of AffineMatrix.processPending
	 * (stage 1, fading the playing song out) and MusicPlayer.update (stage 2, reading and starting the
	 * new song). The guard is unused.
	 */
	static final void update(boolean guard) {
		// With no synthesizer both steps are skipped and the queued switch stays as it is.
		if (MusicPlayer.midi == null) {
			return;
		}
		// The fade comes first, then stage 2. If the fade leaves the switch at stage 2,
		// MusicPlayer.update reads and starts the song in this same call.
		AffineMatrix.processPending(-124);
		MusicPlayer.update(0);
	}

	/**
	 * The last step of a detail preset (WidgetDefaults.initDefaults, PresetHighest), after its
	 * options, the display mode and the model flags: hands its detail level (Context.detailLevel,
	 * which Context.apply sets without the push ModeController.setLevel makes) to the running
	 * renderer. The guard is unused.
	 */
	static final void applyPreset(int guard) {
		// Reads the preset's level from the settings and goes through update, so nothing happens
		// while no renderer runs.
		update(ColorTable.settings.detailLevel.getValue(43), guard);
	}
}
