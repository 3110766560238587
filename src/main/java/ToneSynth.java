/**
 * Generates tileable, multi-octave gradient noise for a texture, one row at a time, in 12-bit
 * fixed point where 4096 means 1.0. decodeField reads the settings one opcode at a time.
 * postDecode must then run before any row is made: it builds the permutation from the seed,
 * derives per-octave frequencies and amplitudes through computeOctaves, and trims negligible
 * trailing octaves. getMonoRow fetches a row buffer from rowCache and fills it through generateRow
 * only when the cache marks it dirty. generateRow sums one interpolate call per column per octave.
 */
final class ToneSynth extends BaseFilter
{
	/**
	 * Amplitude falloff per octave as a 4096-scaled ratio, so 1638 is about 0.4; a negative value
	 * read by decodeField means explicit amplitudes follow instead.
	 */
	int resonance = 1638;
	int octaveCount = 4;
	static int getRowCalls;
	static int interpolateCalls;
	static int postDecodeCalls;
	/**
	 * Per-octave weights in 4096 units, indexed by octave; either derived in computeOctaves or
	 * read directly in decodeField.
	 */
	private short[] amplitudes;
	static int computeOctavesCalls;
	static int generateRowCalls;
	int seed;
	/**
	 * When set, the final octave halves the summed value and adds 2048, moving the signed noise
	 * toward the middle of the 0..4096 range.
	 */
	boolean normalize = true;
	int scaleY;
	static int decodeCalls;
	static WidgetDefaults packetType = new WidgetDefaults(130, 6);
	int scaleX;
	private short[] frequencies;
	/**
	 * Permutation used both to hash a row's lattice cells and, offset by that hash, to pick corner
	 * gradients in interpolate; postDecode replaces it.
	 */
	private byte[] noiseTable;
	static int scratchValue = 0;
	/** The timestamp RenderState2 decodes from the stored launch label, after its token. */
	static long timeStamp = 0L;

	public ToneSynth()
	{
		super(0, true);
		seed = 0;
		scaleY = 4;
		scaleX = 4;
		noiseTable = new byte[512];
	}

	/**
	 * Returns 2D gradient noise for one column: position is x in 20.12 fixed point, phase the y
	 * fraction (0..4095), base and alt the hashes of the upper and lower lattice rows, amount the
	 * smoothed y weight, and size the horizontal cell count at which the next cell wraps.
	 */
	private final int interpolate(int base, int alt, boolean valid, int phase, int position, int amount, int size)
	{
		final int flag = client.reentryFlag;
		try
		{
			interpolateCalls++;
			final int cell = position >> 12;
			int next = 1 + cell;
			final int cellIdx = cell & 0xff;
			position &= 0xfff;
			// Wrapping to cell 0 makes the right edge match the left so the texture tiles; with
			// size 8, cell 7 blends with cell 0.
			if (next >= size)
			{
				next = 0;
			}
			final int posA = position - 4096;
			final int nextIdx = next & 0xff;
			final int posB = phase - 4096;
			if (!valid)
			{
				return -17;
			}
			// Smoothed x weight from the lookup table, indexed by the 12-bit x fraction.
			final int weight = SineTable.sineTable[position];
			// Gradient direction of each of the four lattice corners
			final int dirA = noiseTable[base + cellIdx] & 3;
			// The two low bits select one of four diagonal gradients, giving the dot product x+y,
			// y-x, x-y or -x-y measured from that corner.
			int startA;
			if (dirA > 1)
			{
				startA = dirA != 2 ? -phase + -position : position + -phase;
				if (flag != 0)
				{
					startA = dirA == 0 ? phase + position : -position + phase;
				}
			}
			else
			{
				startA = dirA == 0 ? phase + position : -position + phase;
			}
			final int dirB = noiseTable[nextIdx + base] & 3;
			int endA;
			if (dirB <= 1)
			{
				endA = dirB == 0 ? posA - -phase : phase - posA;
				if (flag != 0)
				{
					endA = dirB != 2 ? -phase + -posA : posA + -phase;
				}
			}
			else
			{
				endA = dirB != 2 ? -phase + -posA : posA + -phase;
			}
			final int dirC = noiseTable[alt + cellIdx] & 3;
			// Blends the two upper corners by the x weight; for example startA 1000, endA -1000
			// and weight 2048 give 0.
			final int interpolatedA = ((-startA + endA) * weight >> 12) + startA;
			int startB;
			if (dirC > 1)
			{
				startB = dirC == 2 ? -posB + position : -posB + -position;
				if (flag != 0)
				{
					startB = dirC != 0 ? -position + posB : posB + position;
				}
			}
			else
			{
				startB = dirC != 0 ? -position + posB : posB + position;
			}
			final int dirD = noiseTable[nextIdx - -alt] & 3;
			int endB;
			if (dirD <= 1)
			{
				endB = dirD != 0 ? -posA + posB : posA - -posB;
				if (flag != 0)
				{
					endB = dirD == 2 ? -posB + posA : -posB + -posA;
				}
			}
			else
			{
				endB = dirD == 2 ? -posB + posA : -posB + -posA;
			}
			// Blends the lower pair the same way, then mixes the upper and lower results by the y
			// weight passed in amount.
			return interpolatedA + ((startB + (weight * (endB - startB) >> 12) - interpolatedA) * amount >> 12);
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.H(" + base + ',' + alt + ',' + valid + ',' + phase + ',' + position + ',' + amount + ',' + size + ')');
		}
	}

	/**
	 * Fills the per-octave tables; with resonance 1638 and four octaves the amplitudes come out
	 * 4096, 1638, 655 and 261 after truncation, and the frequencies 1, 2, 4 and 8.
	 */
	private final void computeOctaves(int marker)
	{
		final int flag = client.reentryFlag;
		try
		{
			computeOctavesCalls++;
			// postDecode passes -121, so on that path the seed is left unchanged.
			if (marker >= -120)
			{
				seed = -118;
			}
			if (resonance > 0)
			{
				frequencies = new short[octaveCount];
				amplitudes = new short[octaveCount];
				int octave = 0;
				boolean check = flag == 0;
				while (true)
				{
					if (check)
					{
						if (octave >= octaveCount)
						{
							return;
						}
						check = false;
					}
					else
					{
						amplitudes[octave] = (short) (int) (Math.pow(resonance / 4096.0F, octave) * 4096.0);
						frequencies[octave] = (short) (int) Math.pow(2.0, octave);
						octave++;
						check = true;
					}
				}
			}
			// Amplitudes were read explicitly, only the frequencies are derived
			if (amplitudes != null && amplitudes.length == octaveCount)
			{
				frequencies = new short[octaveCount];
				int octave = 0;
				boolean check = flag == 0;
				while (true)
				{
					if (check)
					{
						if (octaveCount <= octave)
						{
							return;
						}
						check = false;
						continue;
					}
					frequencies[octave] = (short) (int) Math.pow(2.0, octave);
					octave++;
					check = true;
				}
			}
			// Reached when resonance is 0 and no amplitudes of matching length exist; both arrays
			// then keep whatever they held before.
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.J(" + marker + ')');
		}
	}

	/**
	 * Must follow all decodeField calls, because the permutation depends on seed and the octave
	 * tables depend on octaveCount and resonance.
	 */
	final void postDecode(int marker)
	{
		final int flag = client.reentryFlag;
		try
		{
			postDecodeCalls++;
			if (marker != -8)
			{
				getMonoRow(true, -28);
			}
			noiseTable = NoiseUtil.createPermutation(seed, (byte) 112);
			computeOctaves(-121);
			// Drop trailing octaves whose amplitude is too small to matter
			int octave = -1 + octaveCount;
			boolean check = flag == 0;
			while (true)
			{
				if (!check)
				{
					final short amp = amplitudes[octave];
					// Amplitudes within -8..8 count as negligible. Octave 0 is never removed
					// because the loop stops at index 1. Example: resonance 100 gives 4096, 100, 2
					// and 0, so octaves 3 and 2 are dropped and octaveCount becomes 2.
					if (amp <= 8)
					{
						// A large negative amplitude ends the trimming just as a large positive
						// one does.
						if (amp < -8)
						{
							return;
						}
						octaveCount--;
						octave--;
						check = true;
						continue;
					}
					return;
				}
				if (octave < 1)
				{
					return;
				}
				check = false;
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.F(" + marker + ')');
		}
	}

	/**
	 * Applies one opcode: 0 sets the normalize flag, 1 the octave count, 2 the resonance, 3 both
	 * scales, 4 the seed, 5 scaleX and 6 scaleY; any other opcode is ignored.
	 */
	final void decodeField(int opcode, ByteReader buffer, boolean reset)
	{
		final int flag = client.reentryFlag;
		try
		{
			if (reset)
			{
				noiseTable = null;
			}
			decodeCalls++;
			final int code = opcode;
			if (code != 0)
			{
				if (code == 1)
				{
					octaveCount = buffer.readUnsignedByte((byte) 64);
					return;
				}
				if (code == 2)
				{
					resonance = buffer.readShort(423951304);
					// A negative value means the amplitudes follow explicitly
					if (resonance < 0)
					{
						// Sized by the current octaveCount, so opcode 1 has to come earlier in the
						// stream; computeOctaves keeps these values only while their length equals
						// octaveCount.
						amplitudes = new short[octaveCount];
						int octave = 0;
						boolean check = flag == 0;
						while (true)
						{
							if (check)
							{
								if (octaveCount <= octave)
								{
									return;
								}
								check = false;
								continue;
							}
							amplitudes[octave] = (short) buffer.readShort(423951304);
							octave++;
							check = true;
						}
					}
					return;
				}
				if (code == 3)
				{
					scaleX = scaleY = buffer.readUnsignedByte((byte) 64);
					return;
				}
				if (code == 4)
				{
					seed = buffer.readUnsignedByte((byte) 64);
					return;
				}
				if (code == 5)
				{
					scaleX = buffer.readUnsignedByte((byte) 64);
					return;
				}
				if (code != 6)
				{
					return;
				}
				if (flag == 0)
				{
					scaleY = buffer.readUnsignedByte((byte) 64);
					return;
				}
			}
			// Only a byte of exactly 1 enables normalization; any other value disables it.
			normalize = buffer.readUnsignedByte((byte) 64) == 1;
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.C(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + reset + ')');
		}
	}

	public static void clearStatics(boolean keep)
	{
		try
		{
			if (!keep)
			{
				scratchValue = 84;
			}
			packetType = null;
			return;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.G(" + keep + ')');
		}
	}

	/**
	 * Fills out with one row of noise when mode is 8; any other mode returns without writing.
	 * Octave 0 writes each column, later octaves add to it, and the last may normalize, so out
	 * needs TextureDims.width entries.
	 */
	final void generateRow(int mode, int row, int[] out)
	{
		final int flag = client.reentryFlag;
		try
		{
			generateRowCalls++;
			// Vertical coordinate for this row in fixed point, multiplied by scaleY here and by
			// the octave frequency below.
			final int rowPos = TextureDims.rowOffsets[row] * scaleY;
			if (mode != 8)
			{
				return;
			}
			if (octaveCount != 1)
			{
				final short firstAmp = amplitudes[0];
				if (firstAmp > 8 || firstAmp < -8)
				{
					// Moving the frequency into 12-bit fixed point makes each >>12 product below
					// plain integer scaling; with scaleY 4 and frequency 2, wrapY is 8 cells.
					final int freq = frequencies[0] << 12;
					final int wrapY = scaleY * freq >> 12;
					final int y = freq * rowPos >> 12;
					final int wrapX = freq * scaleX >> 12;
					final int cellY = y >> 12;
					int nextY = cellY + 1;
					if (nextY >= wrapY)
					{
						nextY = 0;
					}
					final int fracY = y & 0xfff;
					// The two row hashes become base offsets into noiseTable inside interpolate,
					// so different rows use different corner gradients.
					final int hashY0 = 0xff & noiseTable[cellY & 0xff];
					final int hashY1 = noiseTable[0xff & nextY] & 0xff;
					final int fadeY = SineTable.sineTable[fracY];
					int column = 0;
					boolean check = flag == 0;
					while (true)
					{
						if (check)
						{
							if (TextureDims.width <= column)
							{
								break;
							}
							check = false;
						}
						else
						{
							out[column] = interpolate(hashY0, hashY1, true, fracY, freq * (scaleX * TextureDims.columnOffsets[column]) >> 12, fadeY, wrapX) * firstAmp >> 12;
							column++;
							check = true;
						}
					}
				}
				int octave = 1;
				boolean octaveCheck = flag == 0;
				while (true)
				{
					if (octaveCheck)
					{
						if (octaveCount <= octave)
						{
							return;
						}
						octaveCheck = false;
						continue;
					}
					final short amp = amplitudes[octave];
					octaveBody:
					{
						if (amp > 8 || amp < -8)
						{
							final int freq = frequencies[octave] << 12;
							final int wrapY = scaleY * freq >> 12;
							final int y = freq * rowPos >> 12;
							final int wrapX = scaleX * freq >> 12;
							final int cellY = y >> 12;
							int nextY = 1 + cellY;
							final int fracY = y & 0xfff;
							if (wrapY <= nextY)
							{
								nextY = 0;
							}
							final int hashY1 = 0xff & noiseTable[0xff & nextY];
							final int fadeY = SineTable.sineTable[fracY];
							final int hashY0 = 0xff & noiseTable[cellY & 0xff];
							// The last octave also maps the sum into the positive range
							if (normalize && octave == -1 + octaveCount)
							{
								int column = 0;
								boolean check = flag == 0;
								while (true)
								{
									if (check)
									{
										if (TextureDims.width <= column)
										{
											if (flag != 0)
											{
												break;
											}
											break octaveBody;
										}
										check = false;
									}
									else
									{
										final int value = interpolate(hashY0, hashY1, true, fracY, scaleX * TextureDims.columnOffsets[column] * freq >> 12, fadeY, wrapX);
										// Halves the running sum plus this octave's share and
										// offsets it by 2048; break octaveBody then skips the
										// plain accumulation loop for this octave.
										out[column] = 2048 + (out[column] + (amp * value >> 12) >> 1);
										column++;
										check = true;
									}
								}
							}
							int column = 0;
							boolean check = flag == 0;
							while (true)
							{
								if (check)
								{
									if (TextureDims.width <= column)
									{
										break;
									}
									check = false;
								}
								else
								{
									final int value = interpolate(hashY0, hashY1, true, fracY, TextureDims.columnOffsets[column] * scaleX * freq >> 12, fadeY, wrapX);
									// Intermediate octaves only add their weighted contribution to
									// the running sum.
									out[column] += amp * value >> 12;
									column++;
									check = true;
								}
							}
						}
					}
					octave++;
					octaveCheck = true;
				}
			}
			// Single octave
			final short amp = amplitudes[0];
			final int freq = frequencies[0] << 12;
			final int wrapY = scaleY * freq >> 12;
			final int y = rowPos * freq >> 12;
			final int wrapX = scaleX * freq >> 12;
			final int cellY = y >> 12;
			int nextY = 1 + cellY;
			final int fracY = y & 0xfff;
			if (wrapY <= nextY)
			{
				nextY = 0;
			}
			final int hashY0 = noiseTable[0xff & cellY] & 0xff;
			final int fadeY = SineTable.sineTable[fracY];
			final int hashY1 = 0xff & noiseTable[nextY & 0xff];
			// Without normalize the single octave is written signed; otherwise it is halved and
			// centred on 2048, as in the multi-octave case.
			if (!normalize)
			{
				int column = 0;
				boolean check = flag == 0;
				while (true)
				{
					if (check)
					{
						if (TextureDims.width <= column)
						{
							return;
						}
						check = false;
						continue;
					}
					out[column] = interpolate(hashY0, hashY1, true, fracY, scaleX * TextureDims.columnOffsets[column] * freq >> 12, fadeY, wrapX) * amp >> 12;
					column++;
					check = true;
				}
			}
			int column = 0;
			boolean check = flag == 0;
			while (true)
			{
				if (check)
				{
					if (column >= TextureDims.width)
					{
						return;
					}
					check = false;
				}
				else
				{
					out[column] = (interpolate(hashY0, hashY1, true, fracY, freq * (scaleX * TextureDims.columnOffsets[column]) >> 12, fadeY, wrapX) * amp >> 12 >> 1) + 2048;
					column++;
					check = true;
				}
			}
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.I(" + mode + ',' + row + ',' + (out != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the cached buffer for the row and regenerates it only when rowCache reports it
	 * dirty, so repeated requests for a clean row evaluate no noise.
	 */
	final int[] getMonoRow(boolean valid, int row)
	{
		try
		{
			getRowCalls++;
			if (!valid)
			{
				// Mode 49 makes generateRow return before writing anything, so the null buffer is
				// never used.
				generateRow(49, 91, null);
			}
			final int[] out = rowCache.getRow(0, row);
			if (rowCache.dirty)
			{
				generateRow(8, row, out);
			}
			return out;
		}
		catch (RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "oda.B(" + valid + ',' + row + ')');
		}
	}
}
