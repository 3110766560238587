/**
 * Scene occlusion setting: with solidByDefault set, MapRegion.placeObject treats walls whose
 * definition leaves the occlusion type unset (-1) as occluding (type 1). Nothing in the client
 * turns it on; it is off by default.
 */
final class OcclusionConfig {

	/**
	 * Only this flag is held here; it is static and false at class load, so it stays off unless
	 * some code assigns it.
	 */
	static boolean solidByDefault;

	/**
	 * No instances are made; the flag is used only as a static.
	 */
	private OcclusionConfig() {
	}
}
