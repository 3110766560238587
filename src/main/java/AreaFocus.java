/**
 * Points the scene lighting at the environment of a map area: the lighting (StreamTable) of the
 * region of 8 by 8 tiles that the camera or the local player is in, faded to from the lighting
 * shown now (SampleMixer2.tickFade does the fading).
 */
final class AreaFocus {

	private AreaFocus() {
	}

	/**
	 * Starts a fade of duration milliseconds (0 for at once) to the lighting of region (regionX,
	 * regionY). Nothing changes for an area with no lighting of its own, or while its lighting is
	 * already the target. The fade starts from the values shown now, so a
	 * fade that is still running goes on from where it is. The guard is unused.
	 */
	static final void focus(int guard, int regionX, int regionY, int duration) {
		StreamTable target = null;
		// Reads the shared grid once, so the bounds checks and the lookup use the same array even
		// if the grid is replaced meanwhile.
		StreamTable[][] areas = ViewRenderState.cachedTiles;
		// A missing grid or an out-of-range region, e.g. regionX -1, leaves target null, and show
		// then returns without changing anything.
		if (areas != null && regionX >= 0 && regionX < areas.length && regionY >= 0 && regionY < areas[regionX].length) {
			target = areas[regionX][regionY];
		}
		show(target, duration);
	}

	/**
	 * Starts a fade of duration milliseconds (0 for at once) to the lighting target; nothing changes
	 * for no lighting, or while target is already the target.
	 */
	static final void show(StreamTable target, int duration) {
		// Identity test: only the very same StreamTable object counts as already targeted, so an
		// equal but separate table starts a new fade.
		if (target == null || target == FlagCounter.cache) {
			return;
		}
		// Every current value is copied as a fade start before the target changes, so the fade
		// begins from what is on screen, even halfway through another fade.
		AbstractRenderer.renderCount = LightState.colour;
		FrameVertex.startFogColour = ViewportState.fogColour;
		ModelHandle2.startAmbient = RenderState.ambient;
		IntensityFade.start = IntensityFade.current;
		ShadowFade.start = ShadowState.intensity;
		LightXFade.start = LightDirectionX.lightX;
		FogFade.startDepth = FogState.depth;
		LightYFade.start = SceneEffects.lightY;
		LightZFade.start = SceneLighting.lightZ;
		CacheLoader.startSky = SkyState.current;
		// Changing the target after the snapshot is what lets a running fade hand over smoothly.
		FlagCounter.cache = target;
		// The duration is stored in two fields; 0 fades at once.
		VideoAdHelper.slotIndex = duration;
		ProgressTracker.pendingFlag = duration;
		// Records the fade's start time on the adjusted clock.
		SampleMixer2.fadeTime = Clock.getAdjustedTime(false);
	}
}
