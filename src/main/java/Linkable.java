/**
 * An object backed by native memory (na, RenderModel). Its finaliser hands it to RequestQueue,
 * which calls w at once or, while an acquire is open, when the queue drains.
 */
interface Linkable {
	/**
	 * Releases the native side. The flag is true when the call comes from the drained queue and
	 * false when it comes straight from the submit.
	 */
	void w(boolean flag);
}
