/**
 * Sets the gamma of the texture colour channels: ChannelLookup.table maps each 0..255 channel
 * value through it.
 */
final class ResourceManager {

	/** Fills ChannelLookup.table with value^gamma over 0..255 (0 stays 0, 255 stays 255). */
	static void setGamma(int guard, double gamma) {
		for (int value = 0; value < 256; value++) {
			// With gamma 2, value 128 gives (128/255)^2 * 255 ≈ 64.25, cast down to 64; a gamma
			// below 1 brightens instead.
			ChannelLookup.table[value] = (int) (Math.pow(value / 255.0, gamma) * 255.0);
		}
	}
}
