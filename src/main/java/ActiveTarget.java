/**
 * The component that the running target or drag action started on; startScene sets it only while
 * none is set.
 */
final class ActiveTarget {
	/**
	 * Null means none is running, which lets startScene set one.
	 */
	static ObjectDef current;
}
