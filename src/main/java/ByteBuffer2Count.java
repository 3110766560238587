/** Number of entries of NpcList.indices that the mobile label countdown walks. */
final class ByteBuffer2Count {
	static int count;
}
