/** The zone that scene setup loads first. */
final class ZoneData {
	static int defaultZone;
}
