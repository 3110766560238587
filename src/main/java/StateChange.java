/**
 * One change the server made to the client's state: a variable, string or component field, kept
 * until the next world tick applies it.
 */
final class StateChange extends Node {
	/** What changes: 1 variable, 2 string, 3 to 19 a field of the component named by the key. */
	int type;
	/** The variable, string or component id in the low 32 bits; types 18 and 19 add an index above. */
	long changeKey;
	int primary;
	int secondary;
	int tertiary;
	String text;

	/**
	 * getType and getKey return the fields as they are; their guard arguments are ignored.
	 */
	final int getType(byte guard) {
		return type;
	}

	/**
	 * Casting the key to int gives the id, and shifting it right by 32 gives the index of types 18
	 * and 19.
	 */
	final long getKey(boolean guard) {
		return changeKey;
	}

	/**
	 * Puts this change at the end of StateChanges.pending for the next world tick; a change that
	 * already waits there keeps its place.
	 */
	final void queue(int guard) {
		// Only a change whose next is null is inserted, so calling queue again on a waiting change
		// does nothing.
		if (next == null) {
			StateChanges.pending.insertAfter(this, -107);
		}
	}

	// queue under the names its other callers use (the int is a guard there too).
	final void prepare(int guard) {
		queue(guard);
	}

	final void flush(int guard) {
		queue(guard);
	}

	final void reset(int guard) {
		queue(guard);
	}

	final void release(int guard) {
		queue(guard);
	}

	final void handle(int guard) {
		queue(guard);
	}

	final void apply(int guard) {
		queue(guard);
	}

	final void refresh(int guard) {
		queue(guard);
	}

	final void send(int guard) {
		queue(guard);
	}

	final void touch(int guard) {
		queue(guard);
	}

	final void activate(int guard) {
		queue(guard);
	}
}
