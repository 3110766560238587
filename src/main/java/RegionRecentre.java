/**
 * Moves the lobby's map to the region around its camera: client.processInputQueues runs it when
 * the camera (ResourceLoader.pendingCheckCount, Node2.cameraZ) comes within 14 tiles of an edge of the loaded
 * map. The files of the regions that cover a scene centred on the camera's zone are listed as
 * MapRegionLoader.loadMapRegion lists those a packet names, with empty keys as the lobby's map
 * comes with none, and TerrainLoader.buildRegion moves the scene there and has them loaded.
 */
final class RegionRecentre {

	/**
	 * No instances: recentre is the only member.
	 */
	private RegionRecentre() {
	}

	/** Recentres the map on the camera; the flag goes on to buildRegion as a packet's would. */
	static final void recentre(boolean flag) {
		// The map archive, which a logout lets go (ModelBuilder2.logout), is taken up again for the
		// title's map, as the login takes it up for its region (AppletLauncher.launch).
		ObjectDefinition2.archive = ObjectDefinition2.entry;
		// The scene's arrays, at the size last set up (the lobby's first map sets up the smallest).
		MapRegionLoader2.loadMapData(Math.max(0, MapSize.currentIndex), -2);
		// The camera's tile and zone in world coordinates: 512 units a tile, 8 tiles a zone.
		int cameraX = RegionBase.baseX + (ResourceLoader.pendingCheckCount >> 9);
		// cameraZ pairs with baseY as pendingCheckCount pairs with baseX; >> 9 drops the 512 units
		// of a tile.
		int cameraY = RegionBase.baseY + (Node2.cameraZ >> 9);
		// Example: tile 3222 >> 3 gives zone 402.
		int zoneX = cameraX >> 3;
		int zoneY = cameraY >> 3;
		// The span is zone ± poolSize / 16 zones, and / 8 turns zones into regions of 8 zones.
		// Example: zone 402 with poolSize 104 gives regions (402 - 6) / 8 = 49 to (402 + 6) / 8 =
		// 51.
		int firstX = (zoneX - (ByteCodec.poolSize >> 4)) / 8;
		int lastX = (zoneX + (ByteCodec.poolSize >> 4)) / 8;
		int firstY = (zoneY - (Bounds.height >> 4)) / 8;
		int lastY = (zoneY + (Bounds.height >> 4)) / 8;
		// Regions in the rectangle: 49..51 by 49..51 gives 3 * 3 = 9, the length of every array
		// below.
		int count = (lastX - firstX + 1) * (lastY - firstY + 1);
		// Back to 0, so the load starts over for the new set of files.
		RegionState.loadStage = 0;
		// New arrays sized to count replace the last region's, so no entry of the old map
		// survives.
		BitDecoder.tables = new int[count][4];
		LocLoader.byteCache = new byte[count][];
		ModelNameSet.mapFileIds = new int[count];
		TextureNames.secondaryLandFileIds = new int[count];
		SceneState4.tileData = new byte[count][];
		DelayedInputStream.pendingIds = new int[count];
		SpriteCache.cachedBytes = new byte[count][];
		FaceKeys.regionIds = new int[count];
		Rasterizer3.tables = new byte[count][];
		ModelTextureNames.secondaryMapFileIds = new int[count];
		// These two are cleared, not remade, as at logout.
		ClanSettingsUpdater.palette = null;
		MinimapRenderer.lookupTable = null;
		// Fills in x-major order: every y of the first x, then the next x.
		int index = 0;
		for (int regionX = firstX; regionX <= lastX; regionX++) {
			for (int regionY = firstY; regionY <= lastY; regionY++) {
				// x goes in the high bits and y in the low 8: region 50, 50 packs to 50 * 256 + 50
				// = 12850.
				FaceKeys.regionIds[index] = regionX << 8 | regionY;
				// Each name joins a prefix to x_y, as m50_50; all four ids of a region come from
				// the same archive.
				ModelNameSet.mapFileIds[index] = ObjectDefinition2.archive.getGroupId(false, "m" + regionX + "_" + regionY);
				DelayedInputStream.pendingIds[index] = ObjectDefinition2.archive.getGroupId(false, "l" + regionX + "_" + regionY);
				ModelTextureNames.secondaryMapFileIds[index] = ObjectDefinition2.archive.getGroupId(false, "um" + regionX + "_" + regionY);
				TextureNames.secondaryLandFileIds[index] = ObjectDefinition2.archive.getGroupId(false, "ul" + regionX + "_" + regionY);
				index++;
			}
		}
		// Takes the camera's zone, not the region range; the base it sets is read below.
		TerrainLoader.buildRegion((byte) -87, zoneY, flag, zoneX, 11);
		// The camera moves with the base: it keeps its world tile, and that tile against the new
		// base goes to its setter as the set point (speed 100: the camera stands on it), so the
		// scene reset that follows the load (SceneController.reloadScene, camera mode 2) puts it
		// back there, where it would otherwise put it at the map's corner and the title would
		// recentre again. The ground heights come with the load, so the height stays until then.
		ResourceLoader.pendingCheckCount = 256 + 512 * (cameraX - RegionBase.baseX);
		// Example: tile 3222 against a new baseX of 3176 gives 256 + 512 * 46 = 23808, the middle
		// of tile 46.
		Node2.cameraZ = 256 + 512 * (cameraY - RegionBase.baseY);
		GlyphCodec.moveCamera(100, FrameMessageType.heightOffset, cameraX - RegionBase.baseX, false, cameraY - RegionBase.baseY, 0, (byte) 18);
	}
}
