/*
 * Records mouse input on a canvas from the AWT event thread and hands it to the game thread in
 * per-tick snapshots. The listener methods, all synchronized on this object, write the pending
 * fields and, when queueing is on, append EntryData events. update, also synchronized, copies the
 * pointer and buttons and swaps the two event lists. Between updates the game thread reads x, y
 * and buttons and walks the taken list with getEntry without locking, so those reads belong on the
 * thread that calls update. Releases change the held bits and the pointer but are never queued.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

/**
 * The mouse on the game canvas, which BlendTable.createRenderer makes when the reflective variant
 * can't be had. The AWT thread records the pointer, the buttons held and, when queueing is on,
 * each press, move and wheel turn; update hands what arrived since the call before to the game thread, so
 * that every read within one tick sees the same state. A pointer outside the canvas reads -1.
 */
final class SoftRenderer extends Acceptor implements MouseListener, MouseMotionListener, MouseWheelListener {

	/**
	 * Static counters; none of the mouse handling below uses them.
	 */
	static int canyonCount;
	static int pineCount;
	static int limeCount;
	static int reedCount;
	static int basinCount;
	static int apexCount;
	static int kelpCount;
	static int sageCount;
	static int irisCount;
	static int vineCount;
	static int elmCount;
	static int yewCount;
	static int oakCount;
	static int fernCount;
	static int novaCount;
	static int xenonCount;
	static int willowCount;
	static int jadeCount;
	static int mapleCount;
	static int umberCount;

	/** Eight ids that StateFlag.resetState sets back to -1. */
	static int[] groveIds = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };

	/** Button bits of the held state. */
	static final int LEFT = 1;
	/**
	 * Each button is its own bit, so several can be held at once: left plus right gives 3.
	 */
	static final int RIGHT = 2;
	static final int MIDDLE = 4;

	/**
	 * The types of the queued events (EntryData.getButton), as client.updateFrame sorts them: a
	 * press of the left (0), middle (1) or right (2) button, a move (-1) and a wheel turn (6).
	 */
	static final int PRESS_LEFT = 0;
	static final int PRESS_MIDDLE = 1;
	static final int PRESS_RIGHT = 2;
	/**
	 * Moves, drags, and entering or leaving the canvas are all queued as MOVE.
	 */
	static final int MOVE = -1;
	static final int WHEEL = 6;

	/**
	 * Null once detach has run, which makes a second detach do nothing.
	 */
	private Component component;
	/** Whether presses and moves are queued for getEntry. */
	private boolean queueEvents;

	// Written by the AWT thread while holding this object's lock.
	private int pendingX = -1;
	private int pendingY = -1;
	private int pendingButtons;
	/**
	 * A raw ArrayList of EntryData, appended to only while queueEvents is true.
	 */
	private ArrayList pendingEvents = new ArrayList();

	// The state that the last update took over; read by the game thread.
	private int x = -1;
	private int y = -1;
	private int buttons;
	private ArrayList events = new ArrayList();
	/**
	 * Index of the next event getEntry hands out from events; update sets it back to 0.
	 */
	private int nextEvent;

	SoftRenderer(Component component, boolean queueEvents) {
		this.component = component;
		this.queueEvents = queueEvents;
		// The listeners go on at once, so input may arrive before the first update takes it over.
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
		component.addMouseWheelListener(this);
	}

	/**
	 * Takes over the pointer, the buttons and the events recorded since the call before; events
	 * that getEntry didn't fetch by then are dropped.
	 */
	final synchronized void update(int value) {
		x = pendingX;
		y = pendingY;
		buttons = pendingButtons;
		// The two lists are swapped, not copied: the new input becomes events, and the old events
		// list, cleared, collects the next batch, so no list is allocated per tick. With events A
		// and pending B, afterwards events is B and pending is the emptied A.
		ArrayList taken = pendingEvents;
		pendingEvents = events;
		pendingEvents.clear();
		events = taken;
		// getEntry starts again at the first event of the newly taken list.
		nextEvent = 0;
	}

	/** Whether the left button was held at the last update. */
	final boolean isDown(int value) {
		return (buttons & LEFT) != 0;
	}

	/** Whether the middle button was held at the last update. */
	final boolean isReady(byte value) {
		return (buttons & MIDDLE) != 0;
	}

	/** Whether the right button was held at the last update. */
	final boolean hasRoom(int value) {
		return (buttons & RIGHT) != 0;
	}

	/** The pointer's x at the last update. */
	final int getX(int value) {
		return x;
	}

	/** The pointer's y at the last update. */
	final int getY(byte value) {
		return y;
	}

	/** The next event that the last update took over, or null when all are fetched. */
	final EntryData getEntry(int value) {
		// Needs no lock, because the AWT thread only writes pendingEvents, never the list taken by
		// update.
		if (nextEvent >= events.size()) {
			return null;
		}
		return (EntryData) events.get(nextEvent++);
	}

	/** Stops listening to the canvas; the state stays as the last update left it. */
	final void detach(byte value) {
		if (component != null) {
			component.removeMouseListener(this);
			component.removeMouseMotionListener(this);
			component.removeMouseWheelListener(this);
			component = null;
		}
	}

	private void record(int type, int eventX, int eventY) {
		// Every event except a wheel turn records a rotation of 0.
		record(type, eventX, eventY, 0);
	}

	private void record(int type, int eventX, int eventY, int wheelRotation) {
		// The pointer follows every event even when queueing is off, so getX and getY stay
		// current.
		pendingX = eventX;
		pendingY = eventY;
		if (queueEvents) {
			// Each event carries its time from Clock.getAdjustedTime(false) along with its type,
			// position and rotation.
			pendingEvents.add(new EntryData(type, eventX, eventY, Clock.getAdjustedTime(false), wheelRotation));
		}
	}

	/** The event type of a press of the held-state bit button. */
	private static int pressType(int button) {
		// Anything that is not LEFT or MIDDLE maps to a right press; mousePressed filters out 0
		// before calling.
		return button == LEFT ? PRESS_LEFT : button == MIDDLE ? PRESS_MIDDLE : PRESS_RIGHT;
	}

	private static int buttonOf(MouseEvent event) {
		switch (event.getButton()) {
		case MouseEvent.BUTTON1:
			return LEFT;
		case MouseEvent.BUTTON2:
			return MIDDLE;
		case MouseEvent.BUTTON3:
			return RIGHT;
		default:
			// Other buttons give 0, so mousePressed ignores them and mouseReleased clears no bit,
			// since ~0 keeps every bit.
			return 0;
		}
	}

	public final synchronized void mousePressed(MouseEvent event) {
		int button = buttonOf(event);
		if (button == 0) {
			return;
		}
		// A press released before the next update still leaves its press event, although the held
		// bit is gone by then.
		pendingButtons |= button;
		record(pressType(button), event.getX(), event.getY());
	}

	public final synchronized void mouseReleased(MouseEvent event) {
		// Releases are not queued; only the held bits and the pointer change.
		pendingButtons &= ~buttonOf(event);
		pendingX = event.getX();
		pendingY = event.getY();
	}

	public final synchronized void mouseMoved(MouseEvent event) {
		record(MOVE, event.getX(), event.getY());
	}

	public final synchronized void mouseDragged(MouseEvent event) {
		record(MOVE, event.getX(), event.getY());
	}

	public final synchronized void mouseExited(MouseEvent event) {
		// Leaving the canvas reads as a move to (-1, -1), the outside value that getX and getY
		// report.
		record(MOVE, -1, -1);
	}

	public final synchronized void mouseEntered(MouseEvent event) {
		record(MOVE, event.getX(), event.getY());
	}

	public final synchronized void mouseWheelMoved(MouseWheelEvent event) {
		// AWT's getWheelRotation is negative when the wheel turns away from the user and positive
		// when it turns toward the user.
		record(WHEEL, event.getX(), event.getY(), event.getWheelRotation());
	}

	/** Nothing to do: the press and the release have been recorded. */
	public final void mouseClicked(MouseEvent event) {
	}
}
