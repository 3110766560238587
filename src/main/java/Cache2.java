/*
 * Holds one clan settings record that the delta handlers change in place. Members and timed
 * entries each live in two parallel arrays that grow on demand, with a count of the slots in use.
 * Removals shift the later entries down to close the gap. Int settings sit in two Hashtables, one
 * keyed by Integer and one by name, and the bit-range updates merge into an existing setting
 * through getSetting and setSetting. A static field also carries the master index block store.
 */
import java.util.Hashtable;

/**
 * The clan settings that the deltas of ClanSettingsUpdater change: the owner and update number a
 * delta set must match, the settings' name, the member list (hash and name), the list of timed
 * entries, and the int settings the deltas set by key, by name or alone. Each delta type calls one
 * of the mutators here from its process method (ActionHandler). Types 2, 3, 8 and 9 carry a layout
 * of the project's own (see removeEntry, setSetting, removeNamedValue); the first commit gives only
 * the others.
 * <p>
 * The class also holds the block store of the master index (indexStore) that the client opens the
 * archives' indexes from.
 */
final class Cache2 {

	/** The block store of the master index (client makes it; NodeCache opens the archive indexes with it). */
	static BlockCache indexStore;

	/** The owner's name hash; a delta set applies only to settings of its owner. */
	long owner;
	/** The number of delta sets applied so far; a delta set must carry exactly this number. */
	int updateNum;
	/** The settings' name (delta type 12). */
	String name;

	/** The members (delta type 1 adds, type 5 removes): name hashes (-1 where none was sent) and names. */
	int memberCount;
	/**
	 * Both arrays start empty and always keep one length, so one index reads a whole member;
	 * memberCount, not the length, says how many are in use.
	 */
	long[] memberHashes = new long[0];
	String[] memberNames = new String[0];

	/** The timed entries (delta type 4 adds, type 2 removes): labels and times (or hashes). */
	int entryCount;
	String[] entryLabels = new String[0];
	long[] entryTimes = new long[0];

	/** The single value delta type 6 sets. */
	int value;
	/** The int settings by key (delta types 3, 7, 9, 11). */
	final Hashtable settings = new Hashtable();
	/** The int settings by name (delta type 10 sets, type 8 removes). */
	final Hashtable namedValues = new Hashtable();

	/** Appends a member (delta type 1). The guard is unused. */
	final void addMember(long hash, String memberName, int guard) {
		// Both arrays grow together when full; grow doubles and adds 4, so the lengths run 0, 4,
		// 12, 28.
		if (memberCount == memberHashes.length) {
			memberHashes = grow(memberHashes);
			memberNames = grow(memberNames);
		}
		memberHashes[memberCount] = hash;
		memberNames[memberCount] = memberName;
		++memberCount;
	}

	/** Removes the member at index, closing the gap (delta type 5). The guard is unused. */
	final void removeMember(byte guard, int index) {
		// An index outside the members is ignored rather than reported.
		if (index < 0 || index >= memberCount) {
			return;
		}
		--memberCount;
		// Shifts the members after index down by one: with 3 members and index 0, memberCount
		// becomes 2 and two entries move.
		System.arraycopy(memberHashes, index + 1, memberHashes, index, memberCount - index);
		System.arraycopy(memberNames, index + 1, memberNames, index, memberCount - index);
		// Clears the old last name so the array keeps no reference past the count; the hash slot
		// there is left as it was.
		memberNames[memberCount] = null;
	}

	/** Appends a timed entry (delta type 4). The guard is unused. */
	final void addEntry(String label, int guard, long time) {
		if (entryCount == entryLabels.length) {
			entryLabels = grow(entryLabels);
			entryTimes = grow(entryTimes);
		}
		entryLabels[entryCount] = label;
		entryTimes[entryCount] = time;
		++entryCount;
	}

	/** Removes the timed entry at index, closing the gap (delta type 2). */
	final void removeEntry(int index) {
		// Same rule as removeMember: an index out of range leaves the list unchanged.
		if (index < 0 || index >= entryCount) {
			return;
		}
		--entryCount;
		System.arraycopy(entryLabels, index + 1, entryLabels, index, entryCount - index);
		System.arraycopy(entryTimes, index + 1, entryTimes, index, entryCount - index);
		entryLabels[entryCount] = null;
	}

	/** Sets the single value (delta type 6). The guard is unused. */
	final void writeValue(int guard, int newValue) {
		value = newValue;
	}

	/** Sets the int setting under key to the whole value (delta types 3 and 9). */
	final void setSetting(int key, int newValue) {
		settings.put(Integer.valueOf(key), Integer.valueOf(newValue));
	}

	/** The int setting under key, 0 when none was set. */
	final int getSetting(int key) {
		// An absent key reads as 0, so setBits on a new key starts from all bits clear.
		Integer stored = (Integer) settings.get(Integer.valueOf(key));
		return stored == null ? 0 : stored.intValue();
	}

	/**
	 * Sets bits low to high (inclusive, 0 to 31) of the int setting under key to the low bits of
	 * bits, keeping the others (delta type 7). The guard is unused.
	 */
	final void setBits(int high, byte guard, int key, int bits, int low) {
		setBits(key, bits, low, high);
	}

	/** As setBits, for the int keys of delta type 11: key, low bit, high bit, then bits. The guard is unused. */
	final void update(int guard, int key, int low, int high, int bits) {
		setBits(key, bits, low, high);
	}

	private void setBits(int key, int bits, int low, int high) {
		// A range outside 0..31, or one with low above high, is dropped without changing anything.
		if (low < 0 || high > 31 || low > high) {
			return;
		}
		// The full 32-bit range takes -1 directly, because 1 << 32 in Java is 1 and the formula
		// would give a mask of 0. Low 4 and high 7 give 0xF << 4 = 0xF0.
		int mask = high - low == 31 ? -1 : ((1 << (high - low + 1)) - 1) << low;
		// Clears the range in the old value and ORs in bits shifted up to low, masked so higher
		// bits of bits cannot spill: old 0x1234, low 4, high 7 and bits 0xAB give 0x1204 | 0xB0 =
		// 0x12B4.
		setSetting(key, getSetting(key) & ~mask | bits << low & mask);
	}

	/** Sets the int setting under name (delta type 10). The guard is unused. */
	final void setNamedValue(int newValue, String valueName, int guard) {
		namedValues.put(valueName, Integer.valueOf(newValue));
	}

	/** Removes the int setting under name (delta type 8). */
	final void removeNamedValue(String valueName) {
		namedValues.remove(valueName);
	}

	private static long[] grow(long[] array) {
		// The new length is twice the old plus 4, so an empty array gets room for 4.
		long[] grown = new long[array.length * 2 + 4];
		System.arraycopy(array, 0, grown, 0, array.length);
		return grown;
	}

	private static String[] grow(String[] array) {
		String[] grown = new String[array.length * 2 + 4];
		System.arraycopy(array, 0, grown, 0, array.length);
		return grown;
	}
}
