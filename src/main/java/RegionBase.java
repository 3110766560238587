/** Base tile coordinates of the loaded region. */
final class RegionBase {
	/** First tile column of the loaded region. */
	static int baseX;
	/** First tile row of the loaded region. */
	static int baseY;
}
