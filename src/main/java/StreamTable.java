/**
 * The lighting of an area of the map: light and fog colours (RGB), ambient and light
 * intensities, shadow intensity, light direction and fog depth, which SampleMixer2.tickFade fades
 * to, and the per-chunk light values MapTiles.applyTileData applies. The class also holds the
 * camera pitch.
 */
final class StreamTable {

	/** Camera pitch, 1024 (level) to 3072 (steepest), in 1/16384 turns. */
	static int pitch;

	static int defaultCount;

	int lightColour;

	int fogColour;

	float ambient;

	float lightIntensity;

	float shadowIntensity;

	float lightX;

	float lightY;

	float lightZ;

	int fogDepth;

	int magic;

	int level;

	int limit;
}
