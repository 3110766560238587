/**
 * The custom entry list PacketSender.sendSelection sends selections from.
 */
final class CustomEntries {

	/**
	 * Starts null; one list shared program-wide until assigned.
	 */
	static EntryList list;
}
