/**
 * A step of the per-frame environment update (ScaledTexture.updateFocus), after the area fade
 * (SampleMixer2.tickFade) and the frame's ambient, sun colour and sky (RenderState.drawFrame).
 */
final class TickQueue {

	private TickQueue() {
	}

	/**
	 * Hands the sun the fade reached to the renderer: the light colour, the light and shadow
	 * intensities and the light direction (LightState.colour, IntensityFade.current,
	 * ShadowState.intensity, WavWc.lightX, SceneEffects.lightY, SceneLighting.lightZ). The guard is
	 * not used.
	 */
	static final void flush(byte guard) {
		RenderSlot.renderer.setSun(LightState.colour, IntensityFade.current, ShadowState.intensity, WavWc.lightX,
				SceneEffects.lightY, SceneLighting.lightZ);
	}
}
