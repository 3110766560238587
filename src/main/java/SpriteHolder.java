/** The 128 by 128 sprite that the click zone builds once and keeps. */
final class SpriteHolder {
	/**
	 * Typed as Object; null until the click zone first builds it.
	 */
	static Object sprite;
}
