/**
 * The projectile zone message, and two statics of the world list and the sprite archive.
 */
final class LargeObjectMessageType {
	/** The zone message of id 12: a projectile, 19 bytes. */
	static StringHelper projectile = new StringHelper(12, 19);
	/** Label of the world that AppletBase.openPage switches to. */
	static String currentLabel;
	/** Sprite id that SceneHelper2 draws. */
	static int spriteId;
}
