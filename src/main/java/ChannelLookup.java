/**
 * Texture colour channel lookup: each 0..255 value through the gamma ResourceManager.setGamma last set.
 */
final class ChannelLookup {

	/**
	 * Indexed by a channel value from 0 to 255; it is all zeros until setGamma fills it.
	 */
	static int[] table = new int[256];
}
