/**
 * Scene data the scene reset drops: entries holds StoreSlots.entryCount entries. archive is the
 * model archive SpriteLoader2 loads from.
 */
final class ModelStore {

	/**
	 * Null until it is created with StoreSlots.entryCount entries.
	 */
	static Object[] entries;
	static ArchiveCache2 archive;
}
