/**
 * The default entry list PacketSender.sendSelection sends selections from.
 */
final class DefaultEntries {

	/**
	 * Starts null; one list shared program-wide until assigned.
	 */
	static EntryList list;
}
