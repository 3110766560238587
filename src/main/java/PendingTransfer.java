/**
 * The archive of the song to start once the music has faded out, null for none.
 */
final class PendingTransfer {

	static ArchiveCache2 pendingState;
}
