/**
 * Holds the number of levels the scene draws; higher levels are clamped below it.
 */
final class LevelLimit {

	static int value;
}
