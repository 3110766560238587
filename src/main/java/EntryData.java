/**
 * A mouse event that the canvas listener (SoftRenderer) records and the game tick queues and reads:
 * the type of the event (a press of a button, a move or a wheel turn), the pointer position and the time; a wheel event (type 6
 * for client.updateFrame) also carries the wheel rotation.
 */
final class EntryData extends Node {

	/**
	 * All fields are final, so a recorded event never changes while it waits in the queue.
	 */
	private final int button;
	private final int x;
	private final int y;
	private final long time;
	/** Notches the wheel turned, positive away from the user; 0 for other events. */
	private final int wheelRotation;

	EntryData(int button, int x, int y, long time) {
		// For presses and moves: the wheel rotation is 0.
		this(button, x, y, time, 0);
	}

	/** An event with a wheel rotation (a wheel event). */
	EntryData(int button, int x, int y, long time, int wheelRotation) {
		// Values are stored as given, with no range check; an x or y of -1 passes through
		// unchanged.
		this.button = button;
		this.x = x;
		this.y = y;
		this.time = time;
		this.wheelRotation = wheelRotation;
	}

	/** The time of the event, in milliseconds. */
	final long getTime(byte guard) {
		// The time given at creation, which the queue reader uses to order or age events.
		return time;
	}

	/** The pointer's x, -1 off the canvas. */
	final int getX(boolean guard) {
		return x;
	}

	/** The pointer's y, -1 off the canvas. */
	final int getY(int guard) {
		return y;
	}

	/** The event type: SoftRenderer.PRESS_LEFT, PRESS_MIDDLE or PRESS_RIGHT for a press, MOVE (-1) for a move, WHEEL (6) for a wheel turn. */
	final int getButton(byte guard) {
		// Callers tell a wheel event from a press by this value, then read getWheelRotation only
		// for type 6.
		return button;
	}

	/** The notches the wheel turned in a wheel event, 0 for other events. */
	final int getWheelRotation(int guard) {
		return wheelRotation;
	}
}
