/**
 * Tells whether the models of the locations in a region's location file are loaded, before the
 * scene is built from it (ReadablePacketLoader.loadMapRegion waits while one is not).
 */
final class MapValidator {

	private MapValidator() {
	}

	/**
	 * Walks the location file data of a region placed at tile (x, y) of a map of width by length
	 * tiles, in the layout MapRegion.loadLocs reads. For each location with a position inside the
	 * map (the edge ring of tiles left out, as loadLocs drops it), its definition's models are
	 * asked for (ModelDefinition.allGroupsLoaded, which requests each one that is missing). True
	 * when all are loaded. The guard is unused.
	 */
	static final boolean check(int x, byte guard, int width, int y, int length, byte[] data) {
		boolean ready = true;
		ByteReader reader = new ByteReader(data);
		int id = -1;
		while (true) {
			// Ids are stored as gaps from the previous id, counting from -1, so a first delta of 5
			// gives id 4; a delta of 0 ends the file.
			int delta = reader.readLargeSmart(-32768);
			if (delta == 0) {
				return ready;
			}
			id += delta;
			boolean placed = false;
			// Position starts again at 0 for each id, and each step is stored as its gap plus one.
			int position = 0;
			while (true) {
				int step = reader.readUnsignedSmart(-32768);
				if (step == 0) {
					break;
				}
				position += step - 1;
				// The low 6 bits hold y and the next 6 hold x; bits 12 and up are not read here.
				int localY = 0x3f & position;
				int localX = 0x3f & position >> 6;
				// One byte per location is read and skipped to stay in step with the data.
				reader.readUByte((byte) 64);
				int tileX = x + localX;
				int tileY = y + localY;
				// The bounds are strict, which leaves out the edge ring: with a width of 104, x
				// from 1 to 102 counts.
				if (tileX > 0 && tileY > 0 && tileX < width - 1 && tileY < length - 1) {
					placed = true;
				}
			}
			if (placed) {
				// &= goes on checking the ids after one fails, so every missing model is requested
				// in one pass.
				ready &= VertexBuffer2.pool.getDefinition(0, id).allGroupsLoaded((byte) -25);
			}
		}
	}
}
