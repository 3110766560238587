/** Levels kept between calls. */
final class LevelState {
	/** The event the full-screen frame was made for; layoutCanvas makes a new one when it changes. */
	static int lastLevel;
	/** Level the camera update is given. */
	static int levelC;
}
