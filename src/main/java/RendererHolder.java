/**
 * The audio device the MIDI player plays through (NativeHandle.initRenderState stores it).
 */
final class RendererHolder {

	/**
	 * Null until NativeHandle.initRenderState stores the device; it is static, so one device
	 * serves the whole client.
	 */
	static ViewportRenderer renderer;
}
