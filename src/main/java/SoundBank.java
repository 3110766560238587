/**
 * A recorded sound of the sample archive, kept Vorbis-coded (one channel) until getSamples decodes
 * it. The decoder reads its headers and packets through one static bit stream (readBits, readBit),
 * so decoding is synchronized on the class; the setup it reads (codebooks, floors, residues as
 * CodebookReader, mappings as FrameHeader, modes) is static too.
 *
 * <p>The first commit does not show how the cache stores a sample, so this is the layout the
 * decoder reads: file 0 of group id holds four ints (sample rate, sample count, loop start, loop
 * end), a byte with the short and long block size exponents (low and high four bits), an int
 * length and that many bytes of the Vorbis setup header (from the codebook count to the framing
 * bit), an int packet count, and then each audio packet as an unsigned short length and its bytes.
 */
final class SoundBank {
	/** The codebooks of the setup being decoded. */
	static Codebook[] codebooks;
	/**
	 * Setup tables of the sample decoded last; readSetup rebuilds them for every sample, so they
	 * are valid only inside decode's lock.
	 */
	private static VorbisFloor[] floors;
	private static CodebookReader[] residues;
	private static FrameHeader[] mappings;
	private static boolean[] modeLongBlocks;
	private static int[] modeMappings;
	/**
	 * Short and long block sizes in samples, from the exponents: 8 and 11 give 256 and 2048.
	 */
	private static int[] blockSizes = new int[2];

	/**
	 * The bit stream that readBit and readBits share; setBitData points it at the setup or at one
	 * packet.
	 */
	private static byte[] bitData;
	private static int bytePosition;
	private static int bitPosition;

	private int sampleRate;
	private int sampleCount;
	private int loopStart;
	private int loopEnd;
	private byte[] setup;
	private byte[][] packets;
	private int shortBlockBits;
	private int longBlockBits;

	private SoundBank(byte[] data) {
		ByteReader reader = new ByteReader(data);
		sampleRate = reader.readInt(-16516);
		sampleCount = reader.readInt(-16516);
		loopStart = reader.readInt(-16516);
		loopEnd = reader.readInt(-16516);
		int sizes = reader.readUnsignedByte((byte) 64);
		shortBlockBits = sizes & 0xf;
		longBlockBits = sizes >> 4;
		setup = new byte[reader.readInt(-16516)];
		reader.readBytes(0, -122, setup, setup.length);
		packets = new byte[reader.readInt(-16516)][];
		for (int i = 0; i < packets.length; i++) {
			// Each packet length is an unsigned short, so a packet holds at most 65535 bytes.
			packets[i] = new byte[reader.readUnsignedShort((byte) 48)];
			reader.readBytes(0, -122, packets[i], packets[i].length);
		}
	}

	/** The sample id of the sample archive; null while its group is not loaded. */
	static final SoundBank loadBank(ArchiveCache2 archive, int id) {
		byte[] data = archive.getFileDataByIndex(id, -18047, 0);
		if (data == null) {
			return null;
		}
		return new SoundBank(data);
	}

	/**
	 * Decodes the sample to signed 8-bit samples, converted to rates[0] samples a second when rates
	 * is given and differs from the sample's own rate.
	 */
	final Sound getSamples(int[] rates) {
		byte[] samples = decode();
		Sound sound = new Sound(sampleRate, samples, loopStart, loopEnd);
		// Only rates[0] is read; a sample already at that rate, such as 22050 with rates {22050},
		// is not resampled.
		if (rates != null && rates[0] != sampleRate) {
			sound = sound.samplesFor(new Resampler(sampleRate, rates[0]));
		}
		return sound;
	}

	private byte[] decode() {
		// The lock is held for the whole decode: readSetup and every packet use the static tables
		// and bit stream, which another sample's decode would overwrite.
		synchronized (SoundBank.class) {
			readSetup();
			// Sized to sampleCount; if the packets run out first, the rest stay 0, as new arrays
			// start zeroed.
			byte[] out = new byte[sampleCount];
			int written = 0;
			float[] previous = null;
			int previousSize = 0;
			for (int i = 0; i < packets.length && written < sampleCount; i++) {
				setBitData(packets[i]);
				int size = blockSize();
				float[] block = decodeBlock(size);
				// A non-audio packet gives null and leaves previous as it was, so the overlap
				// carries on across it.
				if (block == null) {
					continue;
				}
				// The first block only primes the overlap and writes no samples of its own.
				if (previous != null) {
					// Overlap from the middle of the last block's right slope onwards with the left
					// slope of this one: the samples from the last block's centre to this one's.
					int count = previousSize / 4 + size / 4;
					for (int j = 0; j < count && written < sampleCount; j++) {
						int p = previousSize / 2 + j;
						int c = j - previousSize / 4 + size / 4;
						float value = (p < previousSize ? previous[p] : 0.0F) + (c >= 0 && c < size ? block[c] : 0.0F);
						// Scales to the 8-bit range and clamps: 1.0 gives 128, which is clamped to
						// 127, and -1.0 gives -128.
						int sample = (int) (value * 128.0F);
						out[written++] = (byte) (sample > 127 ? 127 : sample < -128 ? -128 : sample);
					}
				}
				previous = block;
				previousSize = size;
			}
			return out;
		}
	}

	/** The block size of the packet at the start of the bit stream, read without taking it. */
	private int blockSize() {
		// The position is saved so that the peek consumes no bits; decodeBlock reads the same bits
		// again.
		int position = bytePosition;
		int bit = bitPosition;
		int size = 0;
		if (readBit() == 0) {
			// The mode number is as wide as the highest mode: 2 modes take 1 bit, and 1 mode takes
			// 0 bits and reads 0.
			int mode = readBits(bitLength(modeMappings.length - 1));
			size = blockSizes[modeLongBlocks[mode] ? 1 : 0];
		}
		bytePosition = position;
		bitPosition = bit;
		return size;
	}

	/**
	 * Decodes the audio packet in the bit stream into its windowed block of size samples (null
	 * for a packet that is not audio).
	 */
	private float[] decodeBlock(int size) {
		if (size == 0 || readBit() != 0) {
			return null;
		}
		int mode = readBits(bitLength(modeMappings.length - 1));
		boolean longBlock = modeLongBlocks[mode];
		boolean previousLong = true;
		boolean nextLong = true;
		// Only long blocks carry the neighbour flags; a short block keeps both true, so both of
		// its slopes are its own size.
		if (longBlock) {
			previousLong = readBit() != 0;
			nextLong = readBit() != 0;
		}
		FrameHeader mapping = mappings[modeMappings[mode]];
		int submap = mapping.count > 1 ? mapping.extra : 0;
		VorbisFloor floor = floors[mapping.bits[submap]];
		// The floor's result decides both readVector's last argument and whether the floor curve
		// multiplies the spectrum.
		boolean energy = floor.decode();
		int half = size / 2;
		// A block of size samples has size / 2 coefficients, for example 128 for a block of 256.
		float[] spectrum = new float[half];
		residues[mapping.sizes[submap]].readVector(spectrum, half, !energy);
		if (energy) {
			floor.apply(spectrum, half);
		}
		float[] block = inverseMdct(spectrum, size);
		// A long block next to a short one takes the short slope on that side.
		int leftSize = previousLong ? size : blockSizes[0];
		int rightSize = nextLong ? size : blockSizes[0];
		applyWindow(block, size, leftSize, rightSize);
		return block;
	}

	/** Reads the setup header of this sample into the static tables. */
	private void readSetup() {
		// Block sizes are set first, because blockSize and decodeBlock depend on them for every
		// packet.
		blockSizes[0] = 1 << shortBlockBits;
		blockSizes[1] = 1 << longBlockBits;
		setBitData(setup);
		// The codebook, floor, residue and mapping objects are built with no arguments right after
		// setBitData, in the order the setup header lists them; each count is stored minus one.
		codebooks = new Codebook[readBits(8) + 1];
		for (int i = 0; i < codebooks.length; i++) {
			codebooks[i] = new Codebook();
		}
		int times = readBits(6) + 1;
		// Time-domain entries are read and dropped, 16 bits each, as in a Vorbis setup header.
		for (int i = 0; i < times; i++) {
			readBits(16);
		}
		floors = new VorbisFloor[readBits(6) + 1];
		for (int i = 0; i < floors.length; i++) {
			floors[i] = new VorbisFloor();
		}
		residues = new CodebookReader[readBits(6) + 1];
		for (int i = 0; i < residues.length; i++) {
			residues[i] = new CodebookReader();
		}
		mappings = new FrameHeader[readBits(6) + 1];
		for (int i = 0; i < mappings.length; i++) {
			mappings[i] = new FrameHeader();
		}
		int modes = readBits(6) + 1;
		modeLongBlocks = new boolean[modes];
		modeMappings = new int[modes];
		for (int i = 0; i < modes; i++) {
			// For each mode: a block flag, the window and transform types (16 bits each, skipped),
			// then its mapping index.
			modeLongBlocks[i] = readBit() != 0;
			readBits(16);
			readBits(16);
			modeMappings[i] = readBits(8);
		}
	}

	private static void setBitData(byte[] data) {
		bitData = data;
		bytePosition = 0;
		bitPosition = 0;
	}

	/** Reads one bit of the static bit stream (bits are taken from the low end of each byte). */
	static final int readBit() {
		// Past the last byte, the array access throws ArrayIndexOutOfBoundsException.
		int bit = bitData[bytePosition] >> bitPosition & 1;
		if (++bitPosition == 8) {
			bitPosition = 0;
			bytePosition++;
		}
		return bit;
	}

	/** Reads count bits (up to 32) of the static bit stream, the first one read the lowest. */
	static final int readBits(int count) {
		int value = 0;
		int shift = 0;
		while (count > 0) {
			int available = 8 - bitPosition;
			int take = count < available ? count : available;
			// Takes at most the rest of the current byte: with bitPosition 5 and count 6, 3 bits
			// come from this byte as value bits 0-2 and 3 bits from the next byte as bits 3-5.
			int bits = (bitData[bytePosition] & 0xff) >> bitPosition & (1 << take) - 1;
			value |= bits << shift;
			shift += take;
			count -= take;
			bitPosition += take;
			if (bitPosition == 8) {
				bitPosition = 0;
				bytePosition++;
			}
		}
		return value;
	}

	/** The number of bits that value needs: 0 for 0, 3 for 4 to 7. */
	static final int bitLength(int value) {
		return 32 - Integer.numberOfLeadingZeros(value);
	}

	/**
	 * The n outputs of the inverse MDCT of the n / 2 coefficients x, through a DCT-IV of size n / 2
	 * made of an n / 4 point complex FFT.
	 */
	private static float[] inverseMdct(float[] x, int n) {
		int m = n / 2;
		int quarter = m / 2;
		double[] re = new double[quarter];
		double[] im = new double[quarter];
		// Pre-rotation: pairs each even coefficient with a mirrored odd one and turns the pair by
		// pi*j/m into quarter complex values.
		for (int j = 0; j < quarter; j++) {
			double a = x[2 * j];
			double b = -x[m - 1 - 2 * j];
			double angle = Math.PI * j / m;
			double c = Math.cos(angle);
			double s = Math.sin(angle);
			re[j] = a * c - b * s;
			im[j] = a * s + b * c;
		}
		// Neither the FFT nor this method applies any 1/n scaling.
		fft(re, im);
		double[] u = new double[m];
		// Post-rotation by pi*(p+1/4)/m fills u from both ends, giving the m DCT-IV outputs.
		for (int p = 0; p < quarter; p++) {
			double angle = Math.PI * (p + 0.25) / m;
			double c = Math.cos(angle);
			double s = Math.sin(angle);
			u[2 * p] = re[p] * c - im[p] * s;
			u[m - 1 - 2 * p] = re[p] * s + im[p] * c;
		}
		float[] y = new float[n];
		// Unfolds the m values into n with the MDCT symmetries: for n 256, outputs 0-63 are
		// u[64..127], outputs 64-191 are -u reversed, and outputs 192-255 are -u[0..63].
		for (int i = 0; i < n; i++) {
			if (i < m / 2) {
				y[i] = (float) u[i + m / 2];
			} else if (i < 3 * m / 2) {
				y[i] = (float) -u[3 * m / 2 - 1 - i];
			} else {
				y[i] = (float) -u[i - 3 * m / 2];
			}
		}
		return y;
	}

	/** In-place complex FFT with a positive exponent; the length is a power of two. */
	private static void fft(double[] re, double[] im) {
		int n = re.length;
		// Bit-reversal permutation: j counts in reversed bit order, so for n 8 index 1 swaps with
		// 4 and 3 with 6; the i < j check swaps each pair once.
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) {
				j ^= bit;
			}
			j ^= bit;
			if (i < j) {
				double t = re[i];
				re[i] = re[j];
				re[j] = t;
				t = im[i];
				im[i] = im[j];
				im[j] = t;
			}
		}
		// Radix-2 butterflies in stages of length 2 up to n; the twiddle w advances by multiplying
		// with exp(2*pi*i/length).
		for (int length = 2; length <= n; length <<= 1) {
			double angle = 2 * Math.PI / length;
			double stepRe = Math.cos(angle);
			double stepIm = Math.sin(angle);
			for (int start = 0; start < n; start += length) {
				double wRe = 1.0;
				double wIm = 0.0;
				for (int k = 0; k < length / 2; k++) {
					int a = start + k;
					int b = a + length / 2;
					double tRe = re[b] * wRe - im[b] * wIm;
					double tIm = re[b] * wIm + im[b] * wRe;
					re[b] = re[a] - tRe;
					im[b] = im[a] - tIm;
					re[a] += tRe;
					im[a] += tIm;
					double nextRe = wRe * stepRe - wIm * stepIm;
					wIm = wRe * stepIm + wIm * stepRe;
					wRe = nextRe;
				}
			}
		}
	}

	/**
	 * Shapes block with the Vorbis window: a slope of leftSize / 2 samples centred at n / 4, one of
	 * rightSize / 2 centred at 3n / 4, 1 between them and 0 outside.
	 */
	private static void applyWindow(float[] block, int n, int leftSize, int rightSize) {
		// For n 2048 with both slopes 2048, the left slope runs from 0 to 1024 and the right from
		// 1024 to 2048, leaving no flat part.
		int leftStart = n / 4 - leftSize / 4;
		int leftEnd = n / 4 + leftSize / 4;
		int rightStart = 3 * n / 4 - rightSize / 4;
		int rightEnd = 3 * n / 4 + rightSize / 4;
		for (int i = 0; i < n; i++) {
			double window;
			if (i < leftStart || i >= rightEnd) {
				window = 0.0;
			} else if (i < leftEnd) {
				// The +0.5 samples each slope at mid-points; sin(pi/2 * sin^2) is the Vorbis
				// power-complementary shape, so overlapping slopes' squares sum to 1.
				double s = Math.sin((i - leftStart + 0.5) / (leftSize / 2) * Math.PI / 2);
				window = Math.sin(Math.PI / 2 * s * s);
			} else if (i < rightStart) {
				window = 1.0;
			} else {
				// The extra pi/2 turns the inner sine into a cosine, so this slope falls from 1 to
				// 0.
				double s = Math.sin((i - rightStart + 0.5) / (rightSize / 2) * Math.PI / 2 + Math.PI / 2);
				window = Math.sin(Math.PI / 2 * s * s);
			}
			block[i] *= window;
		}
	}
}
