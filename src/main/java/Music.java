/**
 * Asks for the music track of the area the player enters (ReadablePacketLoader.processPending once
 * a region is loaded).
 */
final class Music {

	/**
	 * Private, so the class is used only through play.
	 */
	private Music() {
	}

	/**
	 * Marks track id as the one to play: Resampler's music step starts it from MusicStore.store at
	 * the music volume once the player is free. The flag and the guard are unused.
	 */
	static final void play(boolean flag, byte guard, int id) {
		// Only the latest id survives. A second call before the music step runs replaces the
		// first, and changed stays true.
		TrackState.pendingTrack = id;
		MusicFlags.changed = true;
	}
}
