/** Levels kept between calls. */
final class LevelState {
	/** The event the full-screen frame was made for; layoutCanvas makes a new one when it changes. */
	static int lastLevel;
	/** The x the camera focus eases toward (RenderBase.advanceTimers); the following camera aims it at the local player. */
	static int focusTargetX;
}
