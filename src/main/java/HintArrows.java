/**
 * The hint arrow slots set by the server.
 */
final class HintArrows {

	/** The slots; a null slot or one of type 0 shows nothing. */
	static HintArrow[] arrows = new HintArrow[8];

	/** Hides every arrow (on logout). */
	static void clear() {
		// Only the type is reset, so each slot keeps its object and old target, and a later arrow
		// packet reuses that object.
		for (int index = 0; index < arrows.length; index++) {
			if (arrows[index] != null) {
				arrows[index].type = 0;
			}
		}
	}

	private HintArrows() {
	}
}
