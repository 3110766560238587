/**
 * The entry groups of the named entry list.
 */
final class GroupRegistry {

	/**
	 * Null until assigned; each slot holds one EntryGroup.
	 */
	static EntryGroup[] groups;
}
