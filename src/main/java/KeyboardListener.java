/*
 * Carries key input from the AWT thread to the game thread. keyPressed, keyReleased and keyTyped
 * run under this object's lock, mark keys in held and, while queueing is on, append TimedNodes to
 * pendingEvents. Once per tick the game thread calls setLevel to swap the two lists, then calls
 * createStream until it returns null; testState can read held at any time. The two lists are
 * reused rather than reallocated: the list taken by one setLevel is cleared and refilled after the
 * next. detach unhooks the canvas and clears held.
 */
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

/**
 * The keyboard of the game canvas, which MiscUtil.create makes. The AWT thread records which keys
 * are held and, when queueing is on, each key event; setLevel hands what arrived since the call
 * before to the game thread, as the mouse's update does. Keys are the client's own key codes
 * (GlTexture2.keyCodeTable maps the AWT key codes to them; a key it doesn't map reads -1).
 * <p>
 * The events are TimedNodes, in a layout of the project's own: getSize is the type, 2 for a key
 * pressed (getFlags its key code, getSymbol its character or 0 when it has none), 3 for a character
 * typed whose key press carried none (key code -1), 0 for a key released (the key log); getWidth
 * the modifiers held, 1 shift, 2 alt, 4 ctrl; getTimestamp the time of the event
 * (Clock.getAdjustedTime).
 */
final class KeyboardListener extends MiscUtil implements KeyListener {

	/**
	 * Set to null by detach, which is how a second detach knows the listener is already removed
	 * and only clears held.
	 */
	private Component component;
	/** Whether key events are queued for createStream. */
	private boolean queueEvents;
	/** The keys held, by key code; written by the AWT thread. */
	private final boolean[] held = new boolean[256];
	/** Whether the last key press carried its character (its typed event is then not queued). */
	private boolean pressCarriedChar;

	// Written by the AWT thread while holding this object's lock.
	private ArrayList pendingEvents = new ArrayList();

	// The events that the last setLevel took over; read by the game thread.
	private ArrayList events = new ArrayList();
	/**
	 * Index into events; createStream advances it once per event and setLevel puts it back to 0,
	 * so each taken event is handed out once.
	 */
	private int nextEvent;

	KeyboardListener(Component component, boolean queueEvents) {
		this.component = component;
		this.queueEvents = queueEvents;
		component.addKeyListener(this);
		// With focus traversal keys off, Tab and Shift+Tab reach keyPressed instead of moving
		// focus away from the canvas.
		component.setFocusTraversalKeysEnabled(false);
	}

	/**
	 * Takes over the events recorded since the call before; events that createStream didn't fetch
	 * by then are dropped. value is the callers' and is not used.
	 */
	final synchronized void setLevel(int value) {
		// Swaps instead of copying: e.g. 3 events recorded since the last call become events for
		// createStream, and the list read last tick is cleared and reused for new recordings.
		ArrayList taken = pendingEvents;
		pendingEvents = events;
		pendingEvents.clear();
		events = taken;
		nextEvent = 0;
	}

	/** The next event that the last setLevel took over, or null when all are fetched. */
	final TimedNode createStream(boolean value) {
		// Once all taken events are handed out, every call returns null until the next setLevel.
		if (nextEvent >= events.size()) {
			return null;
		}
		return (TimedNode) events.get(nextEvent++);
	}

	/** Whether the key of code second is held; first is the callers' (101) and is not used. */
	final boolean testState(int first, int second) {
		// Codes outside 0..255, such as -1 for an unmapped key, read as not held instead of
		// throwing.
		return second >= 0 && second < held.length && held[second];
	}

	/** Turns the queueing of key events off (mode 0) or on (any other mode). */
	final void setMode(byte mode) {
		// Only changes recording from now on; nodes already in pendingEvents stay and are still
		// taken over.
		queueEvents = mode != 0;
	}

	/** Stops listening to the canvas and lets go of every key. */
	final void detach(byte value) {
		if (component != null) {
			component.removeKeyListener(this);
			component = null;
		}
		// held is cleared under the same lock the key handlers take, so the clearing doesn't
		// interleave with a handler's write; without it, a key down at detach would stay held.
		synchronized (this) {
			for (int code = 0; code < held.length; code++) {
				held[code] = false;
			}
		}
	}

	private static int keyCode(KeyEvent event) {
		int awtCode = event.getKeyCode();
		// A code past the table's end and a table entry of 0 both become -1, so client key code 0
		// is never reported.
		if (awtCode >= 0 && awtCode < GlTexture2.keyCodeTable.length && GlTexture2.keyCodeTable[awtCode] != 0) {
			return GlTexture2.keyCodeTable[awtCode];
		}
		return -1;
	}

	private static int modifiers(KeyEvent event) {
		// A bit mask: e.g. shift with ctrl held gives 1 | 4 = 5.
		return (event.isShiftDown() ? 1 : 0) | (event.isAltDown() ? 2 : 0) | (event.isControlDown() ? 4 : 0);
	}

	private void record(int type, int code, char symbol, KeyEvent event) {
		// With queueing off, held still changes but no node is made.
		if (queueEvents) {
			TimedNode node = new TimedNode();
			node.size = type;
			node.flags = code;
			node.symbol = symbol;
			node.width = modifiers(event);
			// The time is stamped on the AWT thread when the event arrives, not when the game
			// thread reads it.
			node.timestamp = Clock.getAdjustedTime(false);
			pendingEvents.add(node);
		}
	}

	public final synchronized void keyPressed(KeyEvent event) {
		int code = keyCode(event);
		// An unmapped key (-1) leaves held untouched but is still recorded, with code -1.
		if (code >= 0 && code < held.length) {
			held[code] = true;
		}
		char symbol = event.getKeyChar();
		// Printable means defined, at or above space and not DEL (127): 'a' qualifies, Enter (10)
		// and Backspace (8) don't; the flag stops the matching keyTyped from queueing the same
		// character again.
		pressCarriedChar = symbol != KeyEvent.CHAR_UNDEFINED && symbol >= ' ' && symbol != 127;
		record(2, code, pressCarriedChar ? symbol : (char) 0, event);
		// Marks the event consumed, so AWT components that check isConsumed skip their own
		// handling of it.
		event.consume();
	}

	public final synchronized void keyReleased(KeyEvent event) {
		int code = keyCode(event);
		if (code >= 0 && code < held.length) {
			held[code] = false;
		}
		record(0, code, (char) 0, event);
		event.consume();
	}

	public final synchronized void keyTyped(KeyEvent event) {
		char symbol = event.getKeyChar();
		// Pressing 'a' sets the flag, so its typed 'a' is skipped; a press whose character is
		// CHAR_UNDEFINED leaves the flag false, so the typed character is queued as type 3 with
		// code -1.
		if (!pressCarriedChar && symbol != KeyEvent.CHAR_UNDEFINED && symbol >= ' ' && symbol != 127) {
			record(3, -1, symbol, event);
		}
		// Cleared after every typed event, so the flag covers one press and typed pair only; a
		// second typed event from the same press would be queued.
		pressCarriedChar = false;
		event.consume();
	}
}
