/**
 * The two layers a location shape (ShapeType) fills: the default layer and the alternative one.
 * The class also carries statics other classes hang on it: the x half of the route finder's
 * queue and the vertical projection centre.
 */
final class Downloader {
	/** The layer most shapes use. */
	static Downloader DEFAULT_SOURCE = new Downloader();
	/** The layer of the shapes above 11. */
	static Downloader ALT_SOURCE = new Downloader();

	/** Suffix of an amount shown in millions (ResourceLoader cuts the last eight characters, ",000,000"). */
	static LocalizedString millionsUnit = new LocalizedString("M", null, null, null);
	/** Suffix of an amount shown in thousands (ResourceLoader cuts the last four characters, ",000"). */
	static LocalizedString thousandsUnit = new LocalizedString("K", null, null, null);

	/** X coordinates of the route finder's ring queue (4096 entries; the y half is DefinitionReader.scratch). */
	static int[] queueX = new int[4096];
	/** Vertical projection centre of the 3D view. */
	static int centerY;
	/**
	 * Mixes two roles. Its instances carry no fields, so the two layer constants differ only by
	 * identity, and load acts as a copier of default arrays. Its statics hold shared queue space,
	 * unit suffixes and two counters. register snapshots whatever loc occupies a change's slot
	 * before the change takes effect.
	 */
	static int cedarCount;
	static int elmCount;
	/**
	 * Makes the tables StateFlag.resetState puts back at logout (load): ArchiveSource.kelpData from
	 * its default ByteConstants.irisData.
	 */
	static Downloader deltaLoader = new Downloader();

	/**
	 * Records in a new loc change (ObjectDrawer.registerEntry) the loc that stands in its slot now,
	 * so that ViewRenderState.refreshWidget can put it back when the change expires: its id, shape
	 * type and rotation as oldId, oldType and oldVariant (MapRegion.createLoc's slot of the change's
	 * layer), or oldId -1 where the slot is empty. The guard is the caller's.
	 */
	static final void register(int guard, WidgetState change) {
		// With no main scene the lookup is skipped and loc stays null, so the change records an
		// empty slot instead of throwing.
		Interactive loc = Scene.main == null ? null
				: Scene.main.createLoc(change.tileX, 7, change.tileY, change.layer, change.plane);
		// Type and variant are zeroed as well, so the empty case leaves no leftover values in the
		// change.
		if (loc == null) {
			change.oldId = -1;
			change.oldType = 0;
			change.oldVariant = 0;
			return;
		}
		change.oldId = loc.getId(5875);
		change.oldType = loc.getKind(29244);
		change.oldVariant = loc.getFlags(21215);
	}

	/**
	 * A fresh copy of the default table data, so what the session changes in the copy leaves the
	 * default as it was for the next logout; guard is the caller's.
	 */
	final short[] load(short[] data, byte guard) {
		// clone returns a new array with the same length and values, so an empty array gives an
		// empty copy; null data would throw here.
		return data.clone();
	}
}
