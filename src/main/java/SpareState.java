/**
 * Archive file id that BufferPool loads its image entries from.
 */
final class SpareState {
	static int spareFlag;
}
