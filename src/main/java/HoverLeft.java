/**
 * Left edge of the component the pointer is over.
 */
final class HoverLeft {
	/**
	 * Zero by default; with HoverTop, HoverRight and HoverBottom it bounds the component.
	 */
	static int value;
}
