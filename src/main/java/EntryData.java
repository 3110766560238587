/**
 * A mouse event that the canvas listener (SoftRenderer) records and the game tick queues and reads:
 * the button of a press (0 for a move), the pointer position and the time.
 */
final class EntryData extends Node {

	private final int button;
	private final int x;
	private final int y;
	private final long time;

	EntryData(int button, int x, int y, long time) {
		this.button = button;
		this.x = x;
		this.y = y;
		this.time = time;
	}

	/** The time of the event, in milliseconds. */
	final long getTime(byte guard) {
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

	/** The button pressed (SoftRenderer.LEFT, RIGHT or MIDDLE), 0 for a move. */
	final int getButton(byte guard) {
		return button;
	}
}
