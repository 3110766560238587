/**
 * Settings of the page around the applet that the adverts and links depend on, and the write end of
 * the ring of released particle nodes (VideoAdHelper.adSlots) that ScrollableNode reuses.
 */
final class AdSettings {

	/** Whether the page shows adverts (the "advert" parameter is 1). */
	static boolean enabled;

	/** Whether the page runs scripts (the "js" parameter is 1); passed on in the links the client opens. */
	static boolean useJs;

	/** Slot of VideoAdHelper.adSlots that the next released ScrollableNode is put in. */
	static int writeIndex;
}
