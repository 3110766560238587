/**
 * An item icon that VorbisDecoder.renderEntity could not find among the cached item sprites: it
 * waits in SceneState3.factory until ChatMenu.drawMenu draws it (ModelCache.instance.draw). Also
 * holds counters and a table the files hang on this name.
 */
final class Counters extends Node {

	/** The item id. */
	int itemId;
	/** The item amount. */
	int itemAmount;
	/** How the amount is shown (the stack mode). */
	int stackMode;
	/** ARGB colour of the icon's shadow. */
	int shadowColour;
	/** Thickness of the icon's outline. */
	int outline;
	/** Whether the icon shows the item on the local player's appearance. */
	boolean iconShown;

	/** Users of the shared draw buffer (EnvelopeFilter.bufferA); PacketHandler.endSession drops it at 0. */
	static int bufferUsers;
	/** Counts the flushes of TexGenState.releaseResources. */
	static int flushCount;
	/** Table that the logout reset drops. */
	static int[] table;

	/**
	 * Stores each argument in its field as given, with no range checks; building a request does
	 * not queue it.
	 */
	Counters(int itemId, int amount, int stackMode, int shadowColour, int outline, boolean usePlayerAppearance) {
		this.itemId = itemId;
		this.itemAmount = amount;
		this.stackMode = stackMode;
		this.shadowColour = shadowColour;
		this.outline = outline;
		// The last parameter is kept under another name, iconShown, so trace that field when
		// following it.
		this.iconShown = usePlayerAppearance;
	}

	/** Takes the request out of the queue once it is drawn. guard is not used. */
	final void release(byte guard) {
		// Unlinking through Node is the only step: the item fields stay as they were after the
		// request leaves the queue.
		unlink(0);
	}
}
