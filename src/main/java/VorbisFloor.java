/**
 * A Vorbis type 1 floor of the sample decoder: the spectral envelope of a block, given as a few
 * points that straight lines join. The header comes from SoundBank's bit stream at construction;
 * each block's points come from it in decode.
 */
final class VorbisFloor {
	/** The amplitude of each of the 256 envelope steps, about 0.55 dB apart, the top step 1. */
	private static final float[] INVERSE_DB = new float[256];
	/**
	 * This is indexed by multiplier - 1, and each range times its multiplier is about 256; 86 × 3
	 * = 258 is kept inside the table by apply's clamp.
	 */
	private static final int[] RANGES = {256, 128, 86, 64};

	private int[] partitionClasses;
	private int[] classDimensions;
	private int[] classSubclasses;
	private int[] classMasterbooks;
	private int[][] subclassBooks;
	private int multiplier;
	private int[] xList;
	private int values;
	private int[] yList;
	private int[] finalY;
	private boolean[] used;

	static {
		for (int i = 0; i < 256; i++) {
			// Step i is 1.0649863 to the power i - 255, so step 255 is 1 and step 0 is about 1e-7.
			INVERSE_DB[i] = (float) Math.pow(1.0649863, i - 255);
		}
	}

	VorbisFloor() {
		// Any floor type other than 1 throws, so a stream with another type fails here.
		if (SoundBank.readBits(16) != 1) {
			throw new IllegalStateException("floor type");
		}
		int partitions = SoundBank.readBits(5);
		partitionClasses = new int[partitions];
		// Starting at -1 means zero partitions give empty class tables.
		int maxClass = -1;
		for (int i = 0; i < partitions; i++) {
			partitionClasses[i] = SoundBank.readBits(4);
			maxClass = Math.max(maxClass, partitionClasses[i]);
		}
		classDimensions = new int[maxClass + 1];
		classSubclasses = new int[maxClass + 1];
		classMasterbooks = new int[maxClass + 1];
		subclassBooks = new int[maxClass + 1][];
		for (int i = 0; i <= maxClass; i++) {
			classDimensions[i] = SoundBank.readBits(3) + 1;
			classSubclasses[i] = SoundBank.readBits(2);
			if (classSubclasses[i] != 0) {
				classMasterbooks[i] = SoundBank.readBits(8);
			}
			subclassBooks[i] = new int[1 << classSubclasses[i]];
			for (int j = 0; j < subclassBooks[i].length; j++) {
				// Each book is stored less one, so a book byte of 0 becomes -1, meaning no book,
				// and decode then gives that point 0.
				subclassBooks[i][j] = SoundBank.readBits(8) - 1;
			}
		}
		multiplier = SoundBank.readBits(2) + 1;
		int rangeBits = SoundBank.readBits(4);
		// The two end points come first, x 0 (the array default) and 1 << rangeBits, so rangeBits
		// 8 puts the end at 256.
		int count = 2;
		for (int i = 0; i < partitions; i++) {
			count += classDimensions[partitionClasses[i]];
		}
		xList = new int[count];
		xList[1] = 1 << rangeBits;
		values = 2;
		for (int i = 0; i < partitions; i++) {
			for (int j = 0; j < classDimensions[partitionClasses[i]]; j++) {
				// Points are read in partition order without sorting, and apply sorts them by x
				// before drawing.
				xList[values++] = SoundBank.readBits(rangeBits);
			}
		}
		yList = new int[values];
		finalY = new int[values];
		used = new boolean[values];
	}

	/**
	 * Reads this block's points; false when the block has no energy (its spectrum is silent and
	 * carries no residue).
	 */
	final boolean decode() {
		if (SoundBank.readBit() == 0) {
			return false;
		}
		int range = RANGES[multiplier - 1];
		int bits = SoundBank.bitLength(range - 1);
		yList[0] = SoundBank.readBits(bits);
		yList[1] = SoundBank.readBits(bits);
		int offset = 2;
		for (int i = 0; i < partitionClasses.length; i++) {
			int cls = partitionClasses[i];
			int dimensions = classDimensions[cls];
			int subclassBits = classSubclasses[cls];
			int mask = (1 << subclassBits) - 1;
			int value = 0;
			if (subclassBits > 0) {
				// The master book's value holds every dimension's subclass, taken subclassBits at
				// a time from the low end; 2 bits and value 13 give 1 and then 3.
				value = SoundBank.codebooks[classMasterbooks[cls]].decodeScalar();
			}
			for (int j = 0; j < dimensions; j++) {
				int book = subclassBooks[cls][value & mask];
				value >>>= subclassBits;
				yList[offset + j] = book >= 0 ? SoundBank.codebooks[book].decodeScalar() : 0;
			}
			offset += dimensions;
		}
		return true;
	}

	/** Multiplies the first n values of spectrum by the envelope of the points decode read. */
	final void apply(float[] spectrum, int n) {
		int range = RANGES[multiplier - 1];
		used[0] = used[1] = true;
		finalY[0] = yList[0];
		finalY[1] = yList[1];
		// Each point is an offset from the line between its nearest lower and higher x among the
		// earlier points, and low and high start at the two end points.
		for (int i = 2; i < values; i++) {
			int low = 0;
			int high = 1;
			for (int j = 0; j < i; j++) {
				if (xList[j] < xList[i] && xList[j] > xList[low]) {
					low = j;
				}
				if (xList[j] > xList[i] && xList[j] < xList[high]) {
					high = j;
				}
			}
			int predicted = renderPoint(xList[low], finalY[low], xList[high], finalY[high], xList[i]);
			int value = yList[i];
			int highRoom = range - predicted;
			int lowRoom = predicted;
			// Within room, odd values step down and even ones step up: predicted 40 with value 3
			// gives 38, and with value 4 gives 42.
			int room = (highRoom < lowRoom ? highRoom : lowRoom) * 2;
			if (value == 0) {
				used[i] = false;
				// Value 0 keeps the prediction and marks the point unused.
				finalY[i] = predicted;
				continue;
			}
			used[low] = used[high] = used[i] = true;
			if (value >= room) {
				// Past room only one side has space, so with range 256, predicted 10 and value 30
				// the result is 30 - 10 + 10 = 30.
				finalY[i] = highRoom > lowRoom ? value - lowRoom + predicted : predicted - value + highRoom - 1;
			} else if ((value & 1) != 0) {
				finalY[i] = predicted - (value + 1) / 2;
			} else {
				finalY[i] = predicted + value / 2;
			}
		}
		int[] order = new int[values];
		for (int i = 0; i < values; i++) {
			order[i] = i;
		}
		for (int i = 1; i < values; i++) {
			// This is an insertion sort of the indexes by x, and equal x values keep their order.
			for (int j = i; j > 0 && xList[order[j - 1]] > xList[order[j]]; j--) {
				int swap = order[j];
				order[j] = order[j - 1];
				order[j - 1] = swap;
			}
		}
		int[] curve = new int[n];
		int lowX = 0;
		int lowY = finalY[order[0]] * multiplier;
		int highX = 0;
		int highY = lowY;
		for (int i = 1; i < values; i++) {
			int point = order[i];
			// Unused points are skipped, so the line runs straight across them.
			if (used[point]) {
				highX = xList[point];
				highY = finalY[point] * multiplier;
				renderLine(lowX, lowY, highX, highY, curve, n);
				lowX = highX;
				lowY = highY;
			}
		}
		// Past the last used point the curve stays flat up to n.
		if (highX < n) {
			renderLine(highX, highY, n, highY, curve, n);
		}
		for (int i = 0; i < n; i++) {
			// The clamp lets any curve value index the 256-entry table.
			spectrum[i] *= INVERSE_DB[Math.max(0, Math.min(255, curve[i]))];
		}
	}

	private static int renderPoint(int x0, int y0, int x1, int y1, int x) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		// Truncation rounds toward y0, so from (0, 0) to (10, 5), x 3 gives 1.
		int offset = Math.abs(dy) * (x - x0) / adx;
		return dy < 0 ? y0 - offset : y0 + offset;
	}

	private static void renderLine(int x0, int y0, int x1, int y1, int[] curve, int n) {
		int dy = y1 - y0;
		int adx = x1 - x0;
		// A zero or backward span draws nothing.
		if (adx <= 0) {
			return;
		}
		// base is the whole slope and ady the rest, spread by the error term, so (0, 0) to (4, 6)
		// writes 0, 1, 3, 4 and leaves x1 to the next segment.
		int base = dy / adx;
		int step = dy < 0 ? base - 1 : base + 1;
		int ady = Math.abs(dy) - Math.abs(base) * adx;
		int y = y0;
		int error = 0;
		if (x0 < n) {
			curve[x0] = y;
		}
		// Writing stops at n, which cuts short a segment that runs past the spectrum's end.
		for (int x = x0 + 1; x < x1 && x < n; x++) {
			error += ady;
			if (error >= adx) {
				error -= adx;
				y += step;
			} else {
				y += base;
			}
			curve[x] = y;
		}
	}
}
