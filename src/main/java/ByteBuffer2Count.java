/** Number of entries of Counters.ids that the mobile label countdown walks. */
final class ByteBuffer2Count {
	static int count;
}
