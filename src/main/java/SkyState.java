/**
 * The sky the scene is drawn with now (the renderer's environment state): SampleMixer2.tickFade
 * fades it from CacheLoader.startSky to the area's, RenderState.drawFrame hands it to the renderer.
 */
final class SkyState {

	/**
	 * Starts null; Skybox.set replaces it whenever a map load picks a sky.
	 */
	static WorldInitializer current;
}
