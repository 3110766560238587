/**
 * Right edge of the component the pointer is over.
 */
final class HoverRight {
	/**
	 * Zero by default; with HoverTop, HoverLeft and HoverBottom it bounds the component.
	 */
	static int value;
}
