/**
 * The sky box a map load sets (ReadablePacketLoader.loadMapRegion): in a scene mode with a sky box
 * (SceneMode.value not 0) the sky of the area the scene is in, else none.
 */
final class Skybox {

	/**
	 * The class has only static members; the private constructor stops any instance from being
	 * made.
	 */
	private Skybox() {
	}

	/**
	 * Makes sky the sky the scene is drawn with (SkyState.current, which RenderState.drawFrame hands
	 * to the renderer); null draws none.
	 */
	static final void set(WorldInitializer sky) {
		// Overwrites the previous sky outright, without a lock; nothing of the old value is kept.
		SkyState.current = sky;
	}
}
