/** Base tile coordinates of the loaded region. */
final class RegionBase {
	/** Tile column the camera is centred on when the scene is reset. */
	static int setCount;

	/** First tile column of the loaded region. */
	static int baseX;
	/** First tile row of the loaded region. */
	static int baseY;
}
