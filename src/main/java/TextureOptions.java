/**
 * Texture setting from the login reply, and the projectiles in flight.
 */
final class TextureOptions {
	/** The byte the login reply sends. */
	static int value;
	/** Whether the ground is drawn textured: the texture setting is above 0 (ReadablePacketLoader sets it at map load). */
	static boolean enabled;
	/** Projectiles in flight (SceneHelper nodes), in the order they were launched. */
	static Deque sceneQueue = new Deque();
}
