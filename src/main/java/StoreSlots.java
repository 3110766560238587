/**
 * The number of ModelStore.entries in use, which the scene reset clears.
 */
final class StoreSlots {

	/**
	 * A plain static count, 0 when the class loads.
	 */
	static int entryCount;
}
