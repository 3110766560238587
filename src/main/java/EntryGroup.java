/**
 * A group of the named entry list (ResourceCache4): its slot and name. entry is the archive whose
 * load progress the loading screen shows beside the others.
 */
final class EntryGroup {

	/**
	 * Each group has its own slot and name, while entry is one field shared by the class.
	 */
	int slot;
	String name;
	static ArchiveCache2 entry;
}
