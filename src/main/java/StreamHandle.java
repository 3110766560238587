/**
 * A key event as the client reads it (TimedNode is the one kind): the keyboard queues them
 * (MiscUtil.createStream), and the typed ones wait in SpriteSlot.slots for the chat input and the
 * interfaces' key handlers. Each method takes the guard its callers pass.
 */
interface StreamHandle {

	/** When the event happened (with true). */
	long getTimestamp(boolean z);

	/** The typed character (guard: b with |10 - b| of at least 39). */
	char getSymbol(byte b);

	/** The key code (mode 32262). */
	int getFlags(int mode);

	/** The event type: 2 a key pressed, 3 a character typed, 0 a key released (i 15733). */
	int getSize(int i);

	/** The modifier keys held (i of -16 or less). */
	int getWidth(int i);
}
