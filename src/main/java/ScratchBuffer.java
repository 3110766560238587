final class ScratchBuffer {
	static int toStringCount;
	static byte[] buffer = new byte[2048];

	/**
	 * Always throws; the message carries only the method tag.
	 */
	public final String toString() {
		try {
			toStringCount++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gm.toString(" + ')'));
		}
	}

	static final void updateLayout(SceneActor actor) {
		// The heading is offset by half the category, e.g. 5 adds 2; Cursor.coords is shared, so
		// its values are read straight back.
		TerrainRenderer.toolkit.projectPoint(actor.tileX, actor.heading + (actor.getCategory((byte) 115) >> 1), actor.priority, Cursor.coords);
		actor.speed = Cursor.coords[0];
		actor.tileY = Cursor.coords[1];
		actor.level = Cursor.coords[2];
	}

	static final void handlePending(int mode) {
		try {
			if (mode != 2) {
				updateLayout(null);
			}
			pendingCount++;
			if (ArchiveSource.pendingRequest != null) {
				// ~status == -2 means status 1, which drops the request. Status 2 submits then
				// clears; any other status stays pending.
				if (~ArchiveSource.pendingRequest.status == -2) {
					ArchiveSource.pendingRequest = null;
					return;
				}
				if (~ArchiveSource.pendingRequest.status == -3) {
					UrlOpener.open(MapTiles.cachedName, mode, ResourceCache2.sharedBuffer, 2);
					ArchiveSource.pendingRequest = null;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gm.B(" + mode + ')'));
		}
	}

	public static void releaseBuffer(byte b) {
		try {
			buffer = null;
			// buffer is always released; stateCode changes only for b below 63.
			if (b >= 63) {
				return;
			}
			stateCode = -47;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gm.C(" + b + ')'));
		}
	}

	static int stateCode = 0;
	int depth;
	static int pendingCount;

	ScratchBuffer(String name, String kind, String tag, int depth) {
		try {
			// Only depth is kept; the strings appear only in the error message.
			this.depth = depth;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gm.<init>(" + (name != null ? "{...}" : "null") + ',' + (kind != null ? "{...}" : "null") + ',' + (tag != null ? "{...}" : "null") + ',' + depth + ')'));
		}
	}

	/**
	 * The local environment: the game, lobby and demo servers run on this machine, at the address
	 * of the setting localaddress (a system property; localhost when unset).
	 */
	static ScratchBuffer local = new ScratchBuffer("LOCAL", "", "", 4);

	/** The host of the local environment's servers: the setting localaddress, or localhost. */
	static String localAddress() {
		return System.getProperty("localaddress", "localhost");
	}

	/** Set when the applet was opened from the billing pages (parameter frombilling). */
	static boolean fromBilling;
}
