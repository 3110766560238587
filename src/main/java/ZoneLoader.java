/**
 * Puts a lighting environment on the scene at once; SceneController's scene reset uses it to
 * start from the default environment (ZoneData.defaultZone).
 */
final class ZoneLoader {

	private ZoneLoader() {
	}

	/** Shows zone's lighting at once, without a fade. The guard is the caller's and is not used. */
	static final void load(StreamTable zone, byte guard) {
		// Every call forwards zone to AreaFocus.show with a fixed second argument of 0, whatever
		// guard is.
		AreaFocus.show(zone, 0);
	}
}
