/** Statics other classes hang on this class. */
final class SpawnMessageType {
	/** Distance to the nearest feature point that SoundSynth's cell pattern has found so far. */
	static int fourthNearest = Integer.MAX_VALUE;

	/** The walk-here text the tile menu entry shows. */
	static String tileText;
}
