/**
 * Width of the full-screen frame that layoutCanvas last made (the width FrameFactory.create was
 * given; LevelState.lastLevel holds its height), to tell whether it must be made anew.
 */
final class ErrorStats {
	/**
	 * Starts at zero until the first full-screen frame is made; a new width is compared with it to
	 * decide whether the frame must be rebuilt.
	 */
	static int fullScreenWidth;
}
