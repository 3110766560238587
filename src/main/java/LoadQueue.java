/**
 * Number of load requests waiting (ByteWriter treats a non-zero count as pending work), and the
 * pending flag TerrainRenderer2.setLoadState records.
 */
final class LoadQueue {

	static int size;
	static int pendingFlag;
}
