/**
 * One int read from a packet (SelectionState.decodePacket reads it before its key check and hands
 * it back in this holder).
 */
final class PacketValue {

	/** The value read. */
	final int value;

	/**
	 * The value is set once here and is final, so the holder never changes.
	 */
	PacketValue(int value) {
		this.value = value;
	}
}
