/*
 * Computes rows of a cellular pattern. For each column, getMonoRow places a point in a grid of
 * 4096-unit cells. It then measures the point's distance to an offset feature point in each of the
 * 3 by 3 surrounding cells, keeps the four smallest, and writes one of them or the gap between the
 * first two. decodeField reads the parameters one field code at a time. postDecode then builds the
 * byte table from seed and the 512-entry offset table that getMonoRow reads, so it has to run
 * before rows are computed. Rows live in rowCache and are recomputed only when rowCache.dirty is
 * set.
 */
import java.util.Random;

final class SoundSynth extends BaseFilter {
	static int renderCount = 0;
	static int synthCount;
	static int mixCount;

	final void decodeField(int field, ByteReader buffer, boolean flag) {
		int forward = client.reentryFlag;

		try {
			++updateCount;
			// With client.reentryFlag zero each case sets one parameter: 0 sets amplitude and
			// decay to the same byte, 1 seed, 2 frequency as an unsigned short, 3 envelopeType, 4
			// waveform, 5 decay and 6 amplitude; with it nonzero a case falls through and also
			// reads every later field.
			switch (field) {
			case 6:
				if (forward == 0) {
					this.amplitude = buffer.readUnsignedByte((byte) 64);
					break;
				}
			case 0:
				this.amplitude = this.decay = buffer.readUnsignedByte((byte) 64);
				if (forward == 0) {
					break;
				}
			case 1:
				this.seed = buffer.readUnsignedByte((byte) 64);
				if (forward == 0) {
					break;
				}
			case 2:
				this.frequency = buffer.readUnsignedShort((byte) 68);
				if (forward == 0) {
					break;
				}
			case 3:
				this.envelopeType = buffer.readUnsignedByte((byte) 64);
				if (forward == 0) {
					break;
				}
			case 4:
				this.waveform = buffer.readUnsignedByte((byte) 64);
				if (forward == 0) {
					break;
				}
			case 5:
				this.decay = buffer.readUnsignedByte((byte) 64);
				if (forward != 0) {
					this.amplitude = buffer.readUnsignedByte((byte) 64);
				}
			}

			if (flag) {
				setTargets((ArchiveCache2) null, (ArchiveCache2) null, (int[]) null, (byte) 49);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sm.C(" + field + ',' + (buffer != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	private final void buildTable(byte grade) {
		int forward = client.reentryFlag;

		try {
			++seedCount;
			Random rng = new Random(this.seed);
			if (grade != 13) {
				this.buildTable((byte) 74);
			}

			// getMonoRow reads entries in pairs, an x offset at an even index and a y offset after
			// it, so indices reach at most 2*255+1 = 511.
			this.sineTable = new short[512];
			// ~frequency < -1 holds only for frequency above 0; otherwise the table stays all
			// zeros and every feature point sits on its cell origin.
			if (~this.frequency < -1) {
				int index = 0;

				boolean checkBound;
				if (forward != 0) {
					checkBound = false;
				} else {
					checkBound = true;
				}

				while (true) {
					if (checkBound) {
						if (index >= 512) {
							break;
						}

						checkBound = false;
						continue;
					}

					this.sineTable[index] = (short) RandomUtil.nextInt(this.frequency, false, rng);
					++index;
					checkBound = true;
				}
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sm.E(" + grade + ')');
		}
	}

	public SoundSynth() {
		super(0, true);
		this.frequency = 2048;
		this.amplitude = 5;
		this.seed = 0;
		this.envelopeType = 2;
	}

	static WidgetDefaults filterState = new WidgetDefaults(4, -1);
	static int seedCount;

	final void postDecode(int check) {
		try {
			if (check != -8) {
				this.getMonoRow(false, 103);
			}

			this.noiseTable = RenderContext.shuffledBytes(this.seed, (byte) 76);
			++resetCount;
			this.buildTable((byte) 13);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sm.F(" + check + ')');
		}
	}

	private byte[] noiseTable = new byte[512];
	private int frequency;
	private int amplitude;
	private int seed;
	static int bufferCount;

	public static void releaseFilter(byte check) {
		try {
			if (check != 124) {
				ratio = -0.9843655365759476D;
			}

			filterState = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sm.G(" + check + ')');
		}
	}

	final int[] getMonoRow(boolean returnSamples, int bufferIndex) {
		int forward = client.reentryFlag;

		try {
			++synthCount;
			int[] samples = rowCache.getRow(0, bufferIndex);
			if (rowCache.dirty) {
				// 2048 - -x is 2048 + x, the y position in 1/4096 cell units; for example
				// amplitude 5 and a pixelBuffer value of 2048 give 12288.
				int peakAmplitude = 2048 - -(this.amplitude * GlTexture3.pixelBuffer[bufferIndex]);
				// Java uses only the low five bits of an int shift distance, so this and the other
				// large shifts below all shift by 12; 12288 >> 12 is cell 3, so rows 2 to 4 are
				// scanned.
				int halfPeak = peakAmplitude >> 1228694764;
				int lowerBound = halfPeak + 1;
				int sampleIndex = 0;

				boolean checkColumn;
				if (forward != 0) {
					checkColumn = false;
				} else {
					checkColumn = true;
				}

				columns: while (true) {
					if (!checkColumn) {
						// These four static fields of other classes serve as scratch slots for the
						// nearest distances, reset to Integer.MAX_VALUE so the first distance in
						// each column fills the first slot.
						SpawnMessageType.fourthNearest = Integer.MAX_VALUE;
						WidgetDefinitionLoader.resetCount = Integer.MAX_VALUE;
						ToneCurve.spareCounter = Integer.MAX_VALUE;
						TextureData.loadCount = Integer.MAX_VALUE;
						int timeCounter = 2048 + this.decay * TextureDims.columnOffsets[sampleIndex];
						int timeHigh = timeCounter >> 533479084;
						int timeLow = timeHigh + 1;
						int iy = halfPeak - 1;

						boolean yLoop;
						if (forward != 0) {
							yLoop = false;
						} else {
							yLoop = true;
						}

						while (true) {
							if (yLoop) {
								// ~lowerBound > ~iy means iy > lowerBound, so the column finishes
								// after rows halfPeak-1 to halfPeak+1.
								if (~lowerBound > ~iy) {
									// With client.reentryFlag zero the written value is: 2 the
									// second distance minus the first, 0 the first, 1 the second,
									// 3 the third, 4 the fourth; any other value leaves the entry
									// unwritten.
									switch (this.envelopeType) {
									case 2:
										if (forward == 0) {
											samples[sampleIndex] = -TextureData.loadCount + ToneCurve.spareCounter;
											break;
										}
									case 0:
										samples[sampleIndex] = TextureData.loadCount;
										if (forward == 0) {
											break;
										}
									case 1:
										samples[sampleIndex] = ToneCurve.spareCounter;
										if (forward == 0) {
											break;
										}
									case 3:
										samples[sampleIndex] = WidgetDefinitionLoader.resetCount;
										if (forward == 0) {
											break;
										}
									case 4:
										samples[sampleIndex] = SpawnMessageType.fourthNearest;
										if (forward != 0) {
											samples[sampleIndex] = -TextureData.loadCount + ToneCurve.spareCounter;
										}
									}

									++sampleIndex;
									checkColumn = true;
									continue columns;
								}

								yLoop = false;
								continue;
							}

							// A row index at or above amplitude is reduced once by amplitude and
							// then masked into 0..255, so only the first half of the byte table is
							// read, unsigned.
							int rowHash = 255 & this.noiseTable[255 & (iy < this.amplitude ? iy : iy - this.amplitude)];
							int ix = timeHigh - 1;

							boolean xLoop;
							if (forward != 0) {
								xLoop = false;
							} else {
								xLoop = true;
							}

							while (true) {
								if (xLoop) {
									if (~ix < ~timeLow) {
										++iy;
										yLoop = true;
										break;
									}

									xLoop = false;
									continue;
								}

								// + binds tighter than &, so the column index is added to rowHash
								// before masking to 0..255; doubling selects this cell's pair of
								// offsets.
								int lutIndex = 2 * (this.noiseTable[255 & rowHash + (ix < this.decay ? ix : -this.decay + ix)] & 255);
								int tFreq = -this.sineTable[lutIndex++] + -(ix << 1909157004) + timeCounter;
								int tAmp = peakAmplitude + -(iy << -1415745396) + -this.sineTable[lutIndex];
								int magnitude;
								// With client.reentryFlag zero the metric is: 2 the sum of
								// absolute offsets, 1 the squared length shifted right by 12, 3
								// the larger absolute offset, 4 the squared sum of fixed-point
								// roots, 5 the fixed-point root of the length, otherwise the plain
								// length; 1.6777216E7 is 4096*4096, keeping 4096 units.
								switch (this.waveform) {
								case 2:
									if (forward == 0) {
										magnitude = (tAmp >= 0 ? tAmp : -tAmp) + (tFreq >= 0 ? tFreq : -tFreq);
										break;
									}
								case 1:
									magnitude = tAmp * tAmp + tFreq * tFreq >> 870869932;
									if (forward == 0) {
										break;
									}
								case 3:
									tFreq = tFreq < 0?-tFreq:tFreq;
									tAmp = tAmp < 0?-tAmp:tAmp;
									magnitude = tFreq > tAmp?tFreq:tAmp;
									if (forward == 0) {
										break;
									}
								case 4:
									tFreq = (int) (4096.0D * Math.sqrt((tFreq < 0?-tFreq:tFreq) / 4096.0F));
									tAmp = (int) (4096.0D * Math.sqrt((tAmp < 0?-tAmp:tAmp) / 4096.0F));
									int sum = tFreq + tAmp;
									magnitude = sum * sum >> -1268174068;
									if (forward == 0) {
										break;
									}
								case 5:
									tAmp *= tAmp;
									tFreq *= tFreq;
									magnitude = (int) (4096.0D * Math.sqrt(Math.sqrt((tAmp + tFreq) / 1.6777216E7F)));
									if (forward == 0) {
										break;
									}
									magnitude = (int) (Math.sqrt((tFreq * tFreq + tAmp * tAmp) / 1.6777216E7F) * 4096.0D);
									break;
								default:
									magnitude = (int) (Math.sqrt((tFreq * tFreq + tAmp * tAmp) / 1.6777216E7F) * 4096.0D);
								}

								// keep the four smallest distances in ascending order
								insert: {
									// Example: with slots 10, 20, 30, 40 a magnitude of 15 passes
									// the first test and fails the second, so it lands at the
									// second place: 10, 15, 20, 30.
									if (magnitude >= TextureData.loadCount) {
										if (magnitude >= ToneCurve.spareCounter) {
											if (WidgetDefinitionLoader.resetCount <= magnitude) {
												if (SpawnMessageType.fourthNearest <= magnitude) {
													break insert;
												}

												SpawnMessageType.fourthNearest = magnitude;
												if (forward == 0) {
													break insert;
												}
											}

											SpawnMessageType.fourthNearest = WidgetDefinitionLoader.resetCount;
											WidgetDefinitionLoader.resetCount = magnitude;
											if (forward == 0) {
												break insert;
											}
										}

										SpawnMessageType.fourthNearest = WidgetDefinitionLoader.resetCount;
										WidgetDefinitionLoader.resetCount = ToneCurve.spareCounter;
										ToneCurve.spareCounter = magnitude;
										if (forward == 0) {
											break insert;
										}
									}

									SpawnMessageType.fourthNearest = WidgetDefinitionLoader.resetCount;
									WidgetDefinitionLoader.resetCount = ToneCurve.spareCounter;
									ToneCurve.spareCounter = TextureData.loadCount;
									TextureData.loadCount = magnitude;
								}

								++ix;
								xLoop = true;
							}
						}
					}

					if (sampleIndex >= TextureDims.width) {
						break;
					}

					checkColumn = false;
				}
			}

			// The row is still computed into rowCache; returnSamples only decides whether the
			// caller also receives the array.
			if (!returnSamples) {
				samples = null;
			}

			return samples;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sm.B(" + returnSamples + ',' + bufferIndex + ')');
		}
	}

	private int decay = 5;
	static double ratio;
	private int waveform = 1;
	static int updateCount;
	private short[] sineTable = new short[512];
	private int envelopeType;
	static int resetCount;

	static final void setTargets(ArchiveCache2 attachmentArchive, ArchiveCache2 sharedArchive, int[] table, byte mode) {
		try {
			// Any positive mode returns with nothing changed; otherwise both archives are stored
			// even when null, while a null table keeps the current MathUtil.lookupTable.
			if (mode > 0) {
				return;
			}

			ArchiveSet.layouts = sharedArchive;
			ModelHandle.parserArchive = attachmentArchive;
			if (table != null) {
				MathUtil.lookupTable = table;
			}

			++mixCount;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "sm.A(" + (attachmentArchive != null ? "{...}" : "null") + ',' + (sharedArchive != null ? "{...}" : "null") + ','
					+ (table != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}
	/** Examine entries added. */
	static int examineCount;
}
