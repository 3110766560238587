/**
 * Top edge of the component the pointer is over.
 */
final class HoverTop {
	/**
	 * Zero by default; with HoverLeft, HoverRight and HoverBottom it bounds the component.
	 */
	static int value;
}
