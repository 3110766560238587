/**
 * Layout of the minimap image build.
 */
final class MinimapConfig {

	/** Side, in tiles, of the chunks the minimap image is drawn in: a map square of 8 by 8 tiles. */
	static int chunkSize = 8;

	/**
	 * Holder of static settings; no instance can be made outside the class.
	 */
	private MinimapConfig() {
	}
}
