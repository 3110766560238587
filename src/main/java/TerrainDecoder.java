/**
 * Decodes the terrain files of the loaded regions into a scene.
 */
final class TerrainDecoder {

	/**
	 * Decodes each region's terrain file into the scene at the region's place: a region id holds
	 * the region x in its high bits and y in its low 8 bits, 64 tiles each, less the scene base.
	 * Regions without a file are skipped. The guard is unused.
	 */
	static final void decode(byte guard, byte[][] files, MapRegion scene) {
		for (int region = 0; region < files.length; region++) {
			byte[] file = files[region];
			// A null entry is a region without a file.
			if (file != null) {
				// Region id 12850 is 50 * 256 + 50, so x and y both start at tile 3200 before the
				// base is subtracted.
				int x = (FaceKeys.regionIds[region] >> 8) * 64 - RegionBase.baseX;
				int y = (FaceKeys.regionIds[region] & 255) * 64 - RegionBase.baseY;
				// Each file is read through a ByteReader of its own.
				scene.drawOverlays(RegionBase.baseY, PlaneMaps.maps, y, x, RegionBase.baseX, (byte) 21, new ByteReader(file));
			}
		}
	}
}
