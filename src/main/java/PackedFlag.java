/**
 * Packed value that the lobby login reply sends.
 */
final class PackedFlag {
	/**
	 * Zero until the lobby reply assigns it; its bits are not unpacked here.
	 */
	static int value;
}
