/**
 * What a toolkit reports about itself (RenderBase.getInfo): its toolkit id (0 software, 1 OpenGL),
 * the vendor and the device that draw, a version and the video memory it knows of (0 when none).
 */
final class RendererInfo {

	int toolkitId;
	String vendor;
	int version;
	String device;
	/**
	 * Held as a long, so memory sizes beyond the int range fit.
	 */
	long memory;

	/**
	 * Stores each value as given, with no checks; a toolkit passes its own figures when asked
	 * through RenderBase.getInfo.
	 */
	RendererInfo(int toolkitId, String vendor, int version, String device, long memory) {
		this.toolkitId = toolkitId;
		this.vendor = vendor;
		this.version = version;
		this.device = device;
		this.memory = memory;
	}
}
