/** A latch of the null output stream and an entry of configureFrame. */
final class Window {
	/** Another name of DragInput.pushed; nothing uses this one. */
	static boolean latched;

	/** Archive 9, whose index checksum configureFrame writes under key -105. */
	static ArchiveCache2 entry;
}
