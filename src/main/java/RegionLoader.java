/**
 * The map region files the region loaders (MapRegionLoader.loadMapRegion, TerrainModel) list and
 * ReadablePacketLoader fetches: each region's id, file ids, keys and file data. Both loaders make
 * these arrays anew for every region they load.
 */
final class RegionLoader {

	/**
	 * Only the static clear is used, so the class is never instantiated.
	 */
	private RegionLoader() {
	}

	/** Drops the region files of the last map (at logout), so their data can be collected. */
	static final void clear() {
		// Nulls all twelve arrays at once, palette and lookupTable included; any read of them
		// before the next load makes new ones would find null.
		FaceKeys.regionIds = null;
		BitDecoder.tables = null;
		ModelNameSet.mapFileIds = null;
		DelayedInputStream.pendingIds = null;
		ModelTextureNames.secondaryMapFileIds = null;
		TextureNames.secondaryLandFileIds = null;
		SceneState4.tileData = null;
		LocLoader.byteCache = null;
		Rasterizer3.tables = null;
		SpriteCache.cachedBytes = null;
		ClanSettingsUpdater.palette = null;
		MinimapRenderer.lookupTable = null;
	}
}
