/**
 * The ids of the npcs the last npc update removed (EntityModel's update writes them, with the
 * count in Loader.removedCount), and statics other classes hang on this name.
 */
final class Index {

	/** Ids of the npcs the last npc update removed; Loader.removedCount of them are valid. */
	static int[] removed = new int[32768];
	static int option10Count;
}
