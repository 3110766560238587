/**
 * Statics the files hang on this name: activeIndex is the camera position path of the running
 * cutscene (-1 for none; MinimapRenderer.lastIndex is the look-at path), archive is the map
 * archive, entry an archive whose load progress the loading screen shows. The texture definition
 * that other files type as ObjectDefinition2 is TextureDef.
 */
final class ObjectDefinition2 {

	static int activeIndex = -1;
	static ArchiveCache2 archive;
	static ArchiveCache2 entry;
	// Call counters StateFlag zeroes.
	static int fernCount;
	static int pineCount;
	static int amberCount;
}
