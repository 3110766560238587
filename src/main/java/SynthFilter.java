/**
 * Pole/zero filter of a synthesized voice (SoundSynthesizer.filter). Each direction holds up to
 * eight pairs, a pair being a complex conjugate root given by a frequency in Hz at 22050 Hz and a
 * radius in 65536ths: direction 0 the zeros (forward taps), direction 1 the poles (backward taps).
 * A pair has a start and an end setting, and the voice's filter envelope moves it between them.
 * <p>
 * The first commit doesn't give the layout of the filter data, so it is the project's own: an
 * unsigned byte of forward pairs and one of backward pairs; with either non-zero, the start and
 * end gain as unsigned shorts (32768 is 1.0), then for direction 0 and then 1 each pair's start
 * frequency, start radius, end frequency and end radius as unsigned shorts, then the points of the
 * filter envelope (SampleCurve.readPoints).
 */
final class SynthFilter {
	/** Gain of the current input sample in 65536ths, set by computeOrder(0, f). */
	static int gain;
	/** Taps of the two directions in 65536ths, set by computeOrder: [0] forward, [1] backward. */
	static int[][] coefficients = new int[2][16];
	/** Pairs in each direction; the filter is off while both are 0. */
	int[] pairCounts = new int[2];
	/**
	 * Indexed as [direction][0 start, 1 end][pair]; frequencies are in Hz and radii in 65536ths.
	 */
	private int[][][] frequencies = new int[2][2][8];
	private int[][][] radii = new int[2][2][8];
	/**
	 * The start and end gain of the forward taps, where 32768 means 1.0.
	 */
	private int[] gains = new int[2];

	/** Reads the filter from reader and, where it has pairs, the points of envelope. */
	final void decode(ByteReader reader, SampleCurve envelope) {
		pairCounts[0] = reader.readUnsignedByte((byte) 64);
		pairCounts[1] = reader.readUnsignedByte((byte) 64);
		// With no pairs, nothing else is read, not even the envelope points, so the envelope keeps
		// what it had.
		if (pairCounts[0] == 0 && pairCounts[1] == 0) {
			return;
		}
		gains[0] = reader.readUnsignedShort((byte) 36);
		gains[1] = reader.readUnsignedShort((byte) 36);
		for (int direction = 0; direction < 2; direction++) {
			// Only the first pairCounts slots are written; a count above 8 runs past the arrays
			// and throws ArrayIndexOutOfBoundsException.
			for (int pair = 0; pair < pairCounts[direction]; pair++) {
				frequencies[direction][0][pair] = reader.readUnsignedShort((byte) 36);
				radii[direction][0][pair] = reader.readUnsignedShort((byte) 36);
				frequencies[direction][1][pair] = reader.readUnsignedShort((byte) 36);
				radii[direction][1][pair] = reader.readUnsignedShort((byte) 36);
			}
		}
		envelope.readPoints(reader);
	}

	/**
	 * Builds the taps of a direction at position f (0 the start setting, 1 the end) into
	 * coefficients[direction], and the gain with direction 0, and returns the tap count. The taps
	 * are those of the product of (1 - 2r cos(w) z^-1 + r^2 z^-2) over the pairs; the forward
	 * ones are scaled by the gain.
	 */
	final int computeOrder(int direction, float f) {
		// Each pair adds a second-order factor, so 8 pairs give 16 taps, the width of
		// coefficients.
		int order = pairCounts[direction] * 2;
		double[] poly = new double[order + 1];
		poly[0] = 1.0;
		for (int pair = 0; pair < pairCounts[direction]; pair++) {
			// Settings move linearly with f: a start of 1000 Hz, an end of 2000 Hz and f 0.5 give
			// 1500 Hz.
			double frequency = frequencies[direction][0][pair]
					+ (frequencies[direction][1][pair] - frequencies[direction][0][pair]) * f;
			double radius = (radii[direction][0][pair]
					+ (radii[direction][1][pair] - radii[direction][0][pair]) * f) / 65536.0;
			// A pair at 5512.5 Hz, a quarter of the rate, has a cosine of 0, so a1 is 0 and only
			// r^2 remains.
			double a1 = -2.0 * radius * Math.cos(2.0 * Math.PI * frequency / 22050.0);
			double a2 = radius * radius;
			int degree = pair * 2;
			// Multiplying from the top index down reads poly[k-1] and poly[k-2] before they
			// change; after one pair, poly is [1, a1, a2].
			for (int k = degree + 2; k >= 1; k--) {
				double term = poly[k - 1] * a1;
				if (k >= 2) {
					term += poly[k - 2] * a2;
				}
				poly[k] += term;
			}
		}
		double scale = 65536.0;
		if (direction == 0) {
			// The forward taps are also scaled by the interpolated gain: a gain of 16384 means
			// 0.5, so scale becomes 32768, which is also stored in gain. Direction 1 leaves gain
			// unchanged.
			scale *= (gains[0] + (gains[1] - gains[0]) * f) / 32768.0;
			gain = (int) scale;
		}
		for (int k = 0; k < order; k++) {
			// poly[0], always 1, is not stored, so coefficients[k] holds the tap of z^-(k+1),
			// truncated toward zero.
			coefficients[direction][k] = (int) (poly[k + 1] * scale);
		}
		// Returns 0 when the direction has no pairs.
		return order;
	}
}
