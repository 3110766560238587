/**
 * Bottom edge of the component the pointer is over.
 */
final class HoverBottom {
	/**
	 * Zero by default; with HoverTop, HoverLeft and HoverRight it bounds the component.
	 */
	static int value;
}
