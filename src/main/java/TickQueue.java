/**
 * A step of the per-frame environment update (ScaledTexture.updateFocus), after the area fade
 * (SampleMixer2.tickFade) and the frame's ambient, sun colour and sky (RenderState.drawFrame).
 */
final class TickQueue {

	/**
	 * Private, so only the static flush is used.
	 */
	private TickQueue() {
	}

	/**
	 * Hands the sun the fade reached to the renderer: the light colour, the light and shadow
	 * intensities and the light direction (LightState.colour, IntensityFade.current,
	 * ShadowState.intensity, LightDirectionX.lightX, SceneEffects.lightY, SceneLighting.lightZ). Until the
	 * lighting of an area has been focused (FlagCounter.cache) there are no faded values, and the sun
	 * RenderState.drawFrame set stays. The guard is not used.
	 */
	static final void flush(byte guard) {
		// Checked before any faded value is read, so nothing reaches the renderer before an area
		// is focused.
		if (FlagCounter.cache == null) {
			return;
		}
		// Six values in this order: colour, light intensity, shadow intensity, then direction x, y
		// and z; all are read at call time, so whatever the fade left this frame is what gets
		// sent.
		RenderSlot.renderer.setSun(LightState.colour, IntensityFade.current, ShadowState.intensity, LightDirectionX.lightX,
				SceneEffects.lightY, SceneLighting.lightZ);
	}
}
