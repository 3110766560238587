/**
 * Places the locations of an instanced map: each 8 by 8 chunk of the scene that SceneArea.zones
 * maps to a chunk of a source region takes that chunk's locations from the region's location file,
 * turned by the chunk's rotation (MapRegion.loadObjects). ShaderLoader.loadMapModels does the same
 * for the terrain.
 */
final class InstanceObjectDecoder {

	/**
	 * Holds only a static method, so it is never instantiated.
	 */
	private InstanceObjectDecoder() {
	}

	/**
	 * Loads the locations of every mapped chunk of region from files, the location files of the
	 * regions FaceKeys.regionIds names. In low memory only chunks taken from source level 0 are
	 * loaded. The guard is unused.
	 */
	static final void decode(byte[][] files, MapRegion region, int guard) {
		// Walks every plane the region has and every chunk of a scene ByteCodec.poolSize by
		// Bounds.height tiles; shifting right by 3 divides by 8, so a side of 104 tiles gives 13
		// chunks.
		for (int plane = 0; plane < region.planeCount; ++plane) {
			for (int chunkX = 0; chunkX < ByteCodec.poolSize >> 3; ++chunkX) {
				for (int chunkY = 0; chunkY < Bounds.height >> 3; ++chunkY) {
					int packed = SceneArea.zones[plane][chunkX][chunkY];
					// -1 marks a chunk with no source, which stays empty.
					if (packed == -1) {
						continue;
					}
					// The same packing ShaderLoader.loadMapModels reads: source level, rotation and
					// the source chunk position.
					int level = (packed & 0x3569ff3) >> 24;
					// Low-memory maps skip chunks from upper source levels entirely.
					if (region.lowMemory && level != 0) {
						continue;
					}
					int rotation = (packed & 7) >> 1;
					int sourceX = (packed & 0xffe30a) >> 14;
					int sourceY = (packed & 0x3ff9) >> 3;
					// A region is eight chunks a side: source chunk (400, 395) lies in region (50
					// << 8) + 49 = 12849.
					int regionId = sourceY / 8 + (sourceX / 8 << 8);
					for (int index = 0; index < FaceKeys.regionIds.length; ++index) {
						// files runs parallel to FaceKeys.regionIds; a null file leaves the chunk
						// without locations, and break stops at the first match.
						if (regionId == FaceKeys.regionIds[index] && files[index] != null) {
							// The low three bits times 8 give the source chunk's tile offset
							// inside its region, and chunk times 8 gives the target tile, so
							// loadObjects copies just that 8 by 8 square, rotated.
							region.loadObjects(3, 8 * (sourceY & 7), chunkX * 8, files[index], RenderSlot.renderer,
									PlaneMaps.maps, chunkY * 8, plane, rotation, 8 * (sourceX & 7), level);
							break;
						}
					}
				}
			}
		}
	}
}
