/**
 * The component that takes keyboard input.
 */
final class FocusedInput {
	/** Packed id of the component with the keyboard focus, or -1 for none. */
	static int componentId = -1;
}
