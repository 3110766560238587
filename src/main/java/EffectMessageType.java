/**
 * Zone update message 2, a projectile launched from a tile (RenderUtil3 reads its 16 bytes;
 * DefaultsTable lists it at index 2), and statics other scene code hangs on the name.
 */
final class EffectMessageType {
	/**
	 * Made once when the class loads. The arguments are the message number, 2, and its fixed body
	 * length, 16 bytes.
	 */
	static StringHelper localProjectile = new StringHelper(2, 16);
	/**
	 * Fill colour of each tile of the loaded map, top byte set where a colour is known
	 * (ObjectUtil.setTileData writes it, TileShapeTable.add spreads it); null without the grid.
	 */
	static int[][] tileColors;
	/** The plane that MapTiles.initTiles last filled. */
	static int filledPlane;
	/** The first plane PacketDecoder walks. */
	static int firstPlane;
	/** Call counter (Resampler). */
	static int walkCount;

	/**
	 * Private, so the class is only a holder for its statics and is never instantiated.
	 */
	private EffectMessageType() {
	}
}
