/**
 * The function mask handed to RenderBase.createModel for interface component models.
 */
final class ModelSettings {
	static int shadingFlags;
}
