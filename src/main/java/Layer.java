/**
 * A reference to an interface that TriangleRasterizer.readRecord reads from a stream: the
 * interface id (value, an unsigned short) and its components once the interface is loaded (entry,
 * through Registry.instance; null while it isn't ready).
 */
final class Layer {

	/**
	 * Read as an unsigned short, so it lies in 0 to 65535; 0 until a record is read.
	 */
	int value;

	ObjectDef[] entry;
}
