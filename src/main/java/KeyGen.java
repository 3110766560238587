/**
 * The second of the two noise volumes ClickZone.loadImages and SpriteCacheLoader.loadSprites make
 * for the toolkit (the first is MapRegionLoader's): EnvelopeFilter's octave sum of BlendTable's
 * lattice noise, one byte a sample (0 to 255). The first commit doesn't give its noise parameters:
 * seed 0, four octaves, a lattice of four cells on each axis and persistence 0.5 are the
 * project's own.
 */
final class KeyGen extends EnvelopeFilter {

	/** The volume being generated, width * height * depth bytes. */
	private byte[] samples;

	/**
	 * The parameters are fixed here, so every KeyGen instance generates with the same settings.
	 */
	KeyGen() {
		super(0, 4, 4, 4, 4, 0.5F);
	}

	/**
	 * Generates the width x height x depth volume and returns it, x fastest, then y, then z. The
	 * second argument is the caller's and not read.
	 */
	final byte[] generate(int width, int unused, int height, int depth) {
		// A new array is made on each call, so a volume returned earlier is not overwritten by
		// later generates; calling writeSample before any generate throws NullPointerException.
		samples = new byte[width * height * depth];
		// Arguments go in a different order from generate's: width, depth, a flag, then height.
		buildTables(width, depth, true, height);
		return samples;
	}

	/** Stores the sample prepare computed at its index. */
	void writeSample(boolean flag, int index, byte value) {
		// With x fastest, then y, then z, the index is x + width * (y + height * z); an index
		// outside the volume throws ArrayIndexOutOfBoundsException.
		samples[index] = value;
	}
}
