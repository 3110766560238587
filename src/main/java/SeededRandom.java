/**
 * Produces a stream of 32-bit ints from an int seed. The constructor copies the seed into
 * outputWords, mix scrambles it into seedState and fills the first block, and generate refills
 * outputWords 256 values at a time. nextValue hands out the block from the top index downward
 * through cursor and refills when cursor reaches zero. peek returns the value nextValue would give
 * next without moving cursor. The static buffers, scratch and clickCrossType take no part in
 * generation, and reset clears the first two.
 */
final class SeededRandom {

	final int peek(int guard) {
		try {
			// Equivalent to cursor == 0, which refills just as nextValue does.
			if (~cursor == -1) {
				generate(5);
				cursor = 256;
			}
			nextCount++;
			// A guard of -69 or above sets accumulator to 125, which feeds into the next refill.
			if (guard >= -69)
				accumulator = 125;
			return outputWords[cursor - 1];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hda.E(" + guard + ')');
		}
	}

	final int nextValue(byte guard) {
		try {
			if (cursor == 0) {
				generate(5);
				cursor = 256;
			}
			peekCount++;
			// A guard from -80 through 38 gives a zero divisor and a wrapped ArithmeticException.
			int i = -79 % ((-21 - guard) / 60);
			// After a refill the first value returned is outputWords[255], then 254, and so on
			// down to 0.
			return outputWords[--cursor];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hda.B(" + guard + ')');
		}
	}

	// Scrambles the seed into seedState, then produces the first block of output
	private final void mix(byte guard) {
		boolean bool = client.reentryFlag != 0;
		try {
			mixCount++;
			// All eight accumulators start equal, and four rounds of the shift/add step stir them
			// before any seed word is added.
			int s0 = -1640531527;
			int s1 = -1640531527;
			int s2 = -1640531527;
			int s3 = -1640531527;
			int s4 = -1640531527;
			int s5 = -1640531527;
			int s6 = -1640531527;
			int s7 = -1640531527;
			int round = 0;
			int testRound;
			// The flag only decides whether a loop tests or runs its body first. Since the
			// counters start at zero, both orders give four rounds and full 256-word passes.
			if (bool)
				testRound = 0;
			else
				testRound = 1;
			for (;;) {
				if (testRound != 0) {
					if (round >= 4) {
						// The constructor passes 105, giving a divisor of 2. A guard from -86
						// through 24 would make it zero.
						int i = -77 % ((guard - -31) / 56);
						int index = 0;
						int testSeed;
						if (bool)
							testSeed = 0;
						else
							testSeed = 1;
						for (;;) {
							if (testSeed != 0) {
								if (index >= 256) {
									int memIndex = 0;
									int testMem;
									if (bool)
										testMem = 0;
									else
										testMem = 1;
									for (;;) {
										if (testMem != 0) {
											// Equivalent to memIndex >= 256. After both passes the
											// first output block is generated and cursor marks all
											// 256 words unread.
											if (~memIndex <= -257) {
												generate(5);
												cursor = 256;
												return;
											}
											testMem = 0;
										} else {
											// This second pass folds seedState from the first pass
											// back in. Because s0..s7 carry across chunks, every
											// resulting word depends on every seed word.
											s2 += seedState[2 + memIndex];
											s3 += seedState[memIndex + 3];
											s1 += seedState[memIndex + 1];
											s6 += seedState[memIndex + 6];
											s0 += seedState[memIndex];
											s4 += seedState[memIndex + 4];
											s7 += seedState[memIndex + 7];
											s5 += seedState[5 + memIndex];
											s0 ^= s1 << 1826897451;
											s3 += s0;
											s1 = s1 + s2 ^ s2 >>> -626274494;
											s4 += s1;
											s2 = s2 + s3 ^ s3 << -1228506200;
											s5 += s2;
											s3 = s3 + s4 ^ s4 >>> -573333392;
											s4 += s5;
											s6 += s3;
											s4 ^= s5 << 530214282;
											s7 += s4;
											s5 = s5 + s6 ^ s6 >>> 1766316580;
											s6 += s7;
											s0 += s5;
											s6 ^= s7 << -1993988792;
											s7 += s0;
											s1 += s6;
											s7 ^= s0 >>> 870439529;
											s2 += s7;
											s0 += s1;
											seedState[memIndex] = s0;
											seedState[1 + memIndex] = s1;
											seedState[memIndex + 2] = s2;
											seedState[3 + memIndex] = s3;
											seedState[4 + memIndex] = s4;
											seedState[5 + memIndex] = s5;
											seedState[6 + memIndex] = s6;
											seedState[7 + memIndex] = s7;
											memIndex += 8;
											testMem = 1;
										}
									}
								}
								testSeed = 0;
							} else {
								// The first pass adds the seed copy in 8-word chunks, with zeros
								// past the seed's length, and stores the mixed accumulators into
								// seedState.
								s5 += outputWords[index + 5];
								s2 += outputWords[2 + index];
								s4 += outputWords[4 + index];
								s6 += outputWords[6 + index];
								s3 += outputWords[3 + index];
								s1 += outputWords[index + 1];
								s7 += outputWords[index + 7];
								s0 = s0 + outputWords[index] ^ s1 << -280205461;
								s3 += s0;
								s1 = s1 + s2 ^ s2 >>> 1449843682;
								s2 += s3;
								s4 += s1;
								s2 ^= s3 << -691027704;
								s3 += s4;
								s5 += s2;
								s3 ^= s4 >>> 2017342480;
								s6 += s3;
								s4 = s4 + s5 ^ s5 << 1524917162;
								s5 += s6;
								s7 += s4;
								s5 ^= s6 >>> 1927779364;
								s0 += s5;
								s6 = s6 + s7 ^ s7 << -325131768;
								s1 += s6;
								s7 = s7 + s0 ^ s0 >>> 1553740905;
								s0 += s1;
								s2 += s7;
								seedState[index] = s0;
								seedState[index + 1] = s1;
								seedState[2 + index] = s2;
								seedState[index + 3] = s3;
								seedState[index + 4] = s4;
								seedState[index + 5] = s5;
								seedState[index + 6] = s6;
								seedState[7 + index] = s7;
								index += 8;
								testSeed = 1;
							}
						}
					}
					testRound = 0;
				} else {
					s0 ^= s1 << -293717;
					s3 += s0;
					s1 = s1 + s2 ^ s2 >>> 279550466;
					s2 += s3;
					s4 += s1;
					s2 ^= s3 << -6428792;
					s5 += s2;
					s3 = s3 + s4 ^ s4 >>> 868153008;
					s6 += s3;
					s4 = s4 + s5 ^ s5 << 1144465034;
					s7 += s4;
					s5 = s5 + s6 ^ s6 >>> 954070020;
					s0 += s5;
					s6 = s6 + s7 ^ s7 << 338880360;
					s1 += s6;
					s7 = s7 + s0 ^ s0 >>> 1780728969;
					s2 += s7;
					s0 += s1;
					round++;
					testRound = 1;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hda.C(" + guard + ')');
		}
	}

	public static void reset(int guard) {
		try {
			if (guard != -370448894)
				resetMode = -24;
			buffers = null;
			SeededRandom.scratch = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hda.A(" + guard + ')');
		}
	}

	// Refills outputWords with a new block of 256 values
	private final void generate(int guard) {
		boolean bool = client.reentryFlag != 0;
		try {
			generateCount++;
			// counter rises on every call and is added to accumulator before the guard check, so
			// even a call that refills nothing changes the next block.
			accumulator += ++counter;
			if (guard != 5)
				return;
			int index = 0;
			int check;
			if (bool)
				check = 0;
			else
				check = 1;
			for (;;) {
				if (check != 0) {
					// Equivalent to index >= 256.
					if (~index <= -257)
						return;
					check = 0;
				} else {
					int previous = seedState[index];
					shift: {
						// With the flag clear, the shift depends on index mod 4: 0 and 2 shift
						// left, 1 and 3 shift right, and each uses its own count.
						if ((index & 2) == 0) {
							if ((1 & index) == 0) {
								mixState ^= mixState << -239958195;
								if (!bool)
									break shift;
							}
							mixState ^= mixState >>> 971991334;
							if (!bool)
								break shift;
						}
						if ((index & 1) == 0) {
							mixState ^= mixState << -582805662;
							if (bool)
								mixState ^= mixState >>> -1715422416;
						} else
							mixState ^= mixState >>> -1715422416;
					}
					// + binds before &, so this reads the word halfway around the ring; index 200
					// reads seedState[72].
					mixState += seedState[128 + index & 0xff];
					int next;
					// The new state word combines mixState, a word chosen by previous, and
					// accumulator. The output adds previous to a word chosen by that new state and
					// becomes the next accumulator.
					seedState[index] = next = mixState + (seedState[Buffer3.index(previous >> -370448894, 255)] - -accumulator);
					outputWords[index] = accumulator = previous + seedState[Buffer3.index(next, 261294) >> -679471160 >> -1477281630];
					index++;
					check = 1;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hda.D(" + guard + ')');
		}
	}

	/**
	 * 256 words of internal state, rewritten by mix and by each refill.
	 */
	private int[] seedState;
	/**
	 * Holds the seed until mix runs, then the current block of 256 outputs.
	 */
	private int[] outputWords;
	private int counter;
	private int mixState;
	private int accumulator;
	/**
	 * Number of unread words left in outputWords; zero forces a refill.
	 */
	private int cursor;
	static Drawable[] buffers;
	static Deque scratch = new Deque();
	private SeededRandom() {
	}
	static int peekCount;
	static int nextCount;
	static int mixCount;
	static int generateCount;
	static int resetMode;

	/**
	 * The seed may be shorter than 256 words, leaving the rest zero; a 4-word seed fills indexes 0
	 * to 3. A longer seed overruns the array and a null seed fails, and both errors are wrapped.
	 */
	SeededRandom(int[] seed) {
		boolean bool = client.reentryFlag != 0;
		try {
			seedState = new int[256];
			outputWords = new int[256];
			int i = 0;
			int check;
			if (bool)
				check = 0;
			else
				check = 1;
			for (;;) {
				if (check != 0) {
					// Equivalent to i >= seed.length.
					if (~seed.length >= ~i)
						break;
					check = 0;
				} else {
					outputWords[i] = seed[i];
					i++;
					check = 1;
				}
			}
			mix((byte) 105);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hda.<init>(" + (seed != null ? "{...}" : "null") + ')');
		}
	}

	/** The click cross (Minimap.drawMinimap): 0 none, else its mark 1 or 2 (Resampler.handleMenuAction). */
	static int clickCrossType = 0;
}
