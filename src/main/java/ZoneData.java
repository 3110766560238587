/** The lighting environment a scene starts in before any area's own lighting is known. */
final class ZoneData {

	/**
	 * No instances are made; defaultZone is built once, when the class loads.
	 */
	private ZoneData() {
	}

	/** The default environment: StreamTable's defaults (white light from above, no fog). */
	static StreamTable defaultZone = new StreamTable();
}
