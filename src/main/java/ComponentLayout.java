/**
 * Decodes a layout definition from a ByteReader and turns it into widths, heights and step
 * offsets. readRecords reads opcode bytes until a 0 and passes each to readField, which stores
 * that opcode's operands in fields. computeMetrics then splits the packed start and size ints into
 * bytes and derives sizes and steps, so it has to run after the records are read. The
 * constructor's -1 and -2 defaults mark values no record supplied, and computeMetrics skips the
 * matching work. projectPoint is a separate static perspective projection on the shared
 * Projection.bitBuffer.
 */
final class ComponentLayout {
	boolean enabled;
	int borderTop;
	int slotIndex = -1;
	int innerWidth;
	static int callCount;
	boolean fixedSize;
	int borderLeft;
	boolean visible;
	private int baseSize;
	int[] offsets;
	boolean resizable;
	private int maxSize;
	int rangeLow;
	boolean locked;
	int outerWidth;
	int paddingX;
	boolean hasBorder;
	private int scale;
	/**
	 * Opcode 1 stores offsetX16, offsetY16, halfWidth and mode16 multiplied by 8, so a read of 5
	 * becomes 40.
	 */
	short offsetX16;
	private int packedSize;
	static int fieldReadCount;
	int widthEnd;
	int innerLeft;
	int baseY;
	int[] stops;
	static int projectCount;
	int targetIndex;
	int sliceSize;
	int kind;
	int innerHeight;
	int stepX;
	/**
	 * startValue, widthEnd and targetOffset hold shorts shifted left by 14 in total, so a read of
	 * 3 becomes 49152.
	 */
	int startValue;
	int extra = 0;
	short halfWidth;
	int priority;
	int contentWidth;
	int lineCount;
	boolean flipped;
	int stepN;
	private int padStart;
	private int padEnd;
	int firstParam;
	int sizePercent;
	short offsetY16;
	int secondParam;
	int maxSpan;
	static double ratio;
	static int recordReadCount;
	boolean dirty;
	int[] tableValues;
	int targetOffset;
	short mode16;
	int baseStep;
	private int endByte2;
	int heightLimit;
	private int endByte0;
	int baseDivisor;
	int secondaryVal;
	private int stepScale;
	int[] indices;
	private int startPacked;
	boolean ready;
	/**
	 * A value of 0 means no target; computeMetrics derives the four steps only when opcode 18 set
	 * this to a nonzero value.
	 */
	int targetPacked;
	int topStep;
	int midStep;
	int baseTarget;
	int startTop;
	int offsetStep;
	int lowStep;
	int rangeHigh;
	int baseEnd;

	/**
	 * When client.reentryFlag is nonzero, the loop stops after one field. An i other than -19031
	 * overwrites firstParam with -77 before anything is read.
	 */
	final void readRecords(ByteReader packet, int i) {
		boolean bool = client.reentryFlag != 0;
		try {
			if (i != -19031)
				firstParam = -77;
			for (;;) {
				// an opcode of 0 ends the record list
				int opcode = packet.readUnsignedByte((byte) 64);
				if (~opcode == -1)
					break;
				// Passing 117 makes readField's guard divisor (46 - 117) / 63 = -1, so that
				// division does not throw.
				readField(packet, 117, opcode);
				if (bool)
					break;
			}
			recordReadCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("rfa.B(").append(packet != null ? "{...}" : "null").append(',').append(i)
					.append(')').toString());
		}
	}

	/**
	 * Dispatches on opcode through nested tests written with ~, where ~opcode == -k means opcode
	 * == k - 1. Opcodes whose test guards a whole block, such as 2, 5, 6, 8, 9, 16, 19, 22 and 30,
	 * do their reads after that block, where the nested ifs skip to. With reentryFlag at 0, each
	 * matched branch leaves the labelled block after its reads. An opcode with no branch, such as
	 * 11 or any value above 34, reads nothing.
	 */
	private final void readField(ByteReader packet, int i, int opcode) {
		boolean bool = client.reentryFlag != 0;
		try {
			field: {
				if (~opcode == -2) {
					offsetX16 = (short) packet.readShort((byte) 97);
					offsetY16 = (short) packet.readShort((byte) 112);
					halfWidth = (short) packet.readShort((byte) 42);
					mode16 = (short) packet.readShort((byte) 108);
					halfWidth <<= 3;
					mode16 <<= 3;
					offsetY16 <<= 3;
					offsetX16 <<= 3;
					if (!bool)
						break field;
				}
				if (~opcode != -3) {
					if (~opcode == -4) {
						baseY = packet.readInt(-16516);
						baseEnd = packet.readInt(-16516);
						if (!bool)
							break field;
					}
					if (~opcode == -5) {
						lineCount = packet.readUnsignedByte((byte) 64);
						secondaryVal = packet.readSigned(true);
						if (!bool)
							break field;
					}
					if (opcode != 5) {
						if (opcode != 6) {
							if (opcode == 7) {
								paddingX = packet.readShort((byte) 92);
								sizePercent = packet.readShort((byte) 9);
								if (!bool)
									break field;
							}
							if (~opcode != -9) {
								if (~opcode != -10) {
									if (~opcode == -11) {
										// Opcode 10 reads a count byte followed by that many
										// unsigned bytes; a count of 0 leaves an empty array.
										int count = packet.readUnsignedByte((byte) 64);
										indices = new int[count];
										int index = 0;
										boolean check = !bool;
										while (true) {
											if (check) {
												if (~count >= ~index) {
													if (bool)
														break;
													break field;
												}
												check = false;
											} else {
												indices[index] = packet.readUnsignedByte((byte) 64);
												index++;
												check = true;
											}
										}
									}
									if (opcode == 12) {
										rangeLow = packet.readSigned(true);
										if (!bool)
											break field;
									}
									if (opcode == 13) {
										rangeHigh = packet.readSigned(true);
										if (!bool)
											break field;
									}
									if (opcode == 14) {
										kind = packet.readShort((byte) 19);
										if (!bool)
											break field;
									}
									if (opcode == 15) {
										priority = packet.readShort((byte) 53);
										if (!bool)
											break field;
									}
									if (opcode != 16) {
										if (~opcode == -18) {
											targetIndex = packet.readShort((byte) 29);
											if (!bool)
												break field;
										}
										if (opcode == 18) {
											targetPacked = packet.readInt(-16516);
											if (!bool)
												break field;
										}
										if (~opcode != -20) {
											if (~opcode == -21) {
												stepScale = packet.readUnsignedByte((byte) 64);
												if (!bool)
													break field;
											}
											if (~opcode == -22) {
												maxSize = packet.readUnsignedByte((byte) 64);
												if (!bool)
													break field;
											}
											if (~opcode != -23) {
												if (opcode == 23) {
													baseSize = packet.readUnsignedByte((byte) 64);
													if (!bool)
														break field;
												}
												if (opcode == 24) {
													ready = false;
													if (!bool)
														break field;
												}
												if (~opcode == -26) {
													// Opcode 25 reads a count byte, then that many
													// shorts into tableValues.
													int count = packet.readUnsignedByte((byte) 64);
													tableValues = new int[count];
													int index = 0;
													boolean check = !bool;
													while (true) {
														if (check) {
															if (count <= index) {
																if (bool)
																	break;
																break field;
															}
															check = false;
														} else {
															tableValues[index] = packet.readShort((byte) 72);
															index++;
															check = true;
														}
													}
												}
												if (~opcode == -27) {
													visible = false;
													if (!bool)
														break field;
												}
												if (opcode == 27) {
													targetOffset = packet.readShort((byte) 9) << 12 << 2;
													if (!bool)
														break field;
												}
												if (~opcode == -29) {
													scale = packet.readUnsignedByte((byte) 64);
													if (!bool)
														break field;
												}
												if (~opcode == -30) {
													// Opcode 29 reads a value only to skip past it; no
													// field changes.
													packet.skipValue(423951304);
													if (!bool)
														break field;
												}
												if (opcode != 30) {
													if (opcode == 31) {
														startValue = packet.readShort((byte) 65) << 12 << 2;
														widthEnd = packet.readShort((byte) 7) << 12 << 2;
														if (!bool)
															break field;
													}
													if (~opcode == -33) {
														resizable = false;
														if (!bool)
															break field;
													}
													if (opcode == 33) {
														enabled = true;
														if (!bool)
															break field;
													}
													// Opcode 34 clears locked. Any opcode that reaches
													// this test without matching leaves with nothing
													// read.
													if (~opcode != -35)
														break field;
													locked = false;
													if (!bool)
														break field;
												}
												// Only opcode 30 reaches this line; it reads nothing
												// and just sets hasBorder.
												hasBorder = true;
												if (!bool)
													break field;
											}
											// Opcode 22 lands here after skipping the block above.
											baseTarget = packet.readInt(-16516);
											if (!bool)
												break field;
										}
										// Opcode 19 reads extra.
										extra = packet.readUnsignedByte((byte) 64);
										if (!bool)
											break field;
									}
									// Opcode 16 reads a flag byte (1 gives true, anything else
									// false), then two shorts, then a second flag byte.
									fixedSize = ~packet.readUnsignedByte((byte) 64) == -2;
									heightLimit = packet.readShort((byte) 120);
									slotIndex = packet.readShort((byte) 92);
									flipped = ~packet.readUnsignedByte((byte) 64) == -2;
									if (!bool)
										break field;
								}
								// Opcode 9 reads a count byte, then that many shorts into stops.
								int count = packet.readUnsignedByte((byte) 64);
								stops = new int[count];
								int index = 0;
								boolean check = !bool;
								while (true) {
									if (check) {
										if (index >= count) {
											if (bool)
												break;
											break field;
										}
										check = false;
									} else {
										stops[index] = packet.readShort((byte) 86);
										index++;
										check = true;
									}
								}
							}
							// Opcode 8 reads firstParam and secondParam.
							firstParam = packet.readShort((byte) 8);
							secondParam = packet.readShort((byte) 84);
							if (!bool)
								break field;
						}
						// Opcode 6 reads the two packed ints whose bytes computeMetrics splits
						// apart.
						startPacked = packet.readInt(-16516);
						packedSize = packet.readInt(-16516);
						if (!bool)
							break field;
					}
					// Opcode 5 gives startValue and widthEnd the same shifted short.
					startValue = widthEnd = packet.readShort((byte) 124) << 12 << 2;
					if (bool)
						packet.readUnsignedByte((byte) 64);
				} else {
					// Opcode 2 consumes one byte and stores nothing.
					packet.readUnsignedByte((byte) 64);
				}
			}
			// Throws unless (46 - i) / 63 is nonzero, which needs i at most -17 or at least 109.
			int guard = -51 / ((46 - i) / 63);
			fieldReadCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, new StringBuffer().append("rfa.A(")
					.append(packet != null ? "{...}" : "null").append(',').append(i).append(',').append(opcode).append(')')
					.toString());
		}
	}

	/**
	 * Transforms the point through ModelState2.pendingJob into Projection.bitBuffer and returns
	 * whether it is far enough in front to draw. On rejection the buffer keeps the
	 * untransformed-by-zoom values. When bool is false, the static ratio is overwritten first.
	 */
	static final boolean projectPoint(int z, int x, int y, boolean bool) {
		try {
			if (!bool)
				ratio = -0.14308587925539848;
			projectCount++;
			ModelState2.pendingJob.drawTexturedSpan(x, y, z, Projection.bitBuffer);
			int projectedZ = Projection.bitBuffer[2];
			// points with a depth below 50 are rejected
			if (~projectedZ > -51)
				return false;
			// This is the vertical perspective divide: with zoom 512, a value of 64 and depth 256,
			// the result is 128 plus CameraState.spareCounter.
			Projection.bitBuffer[1] = Projection.bitBuffer[1] * ZoomState.zoom / projectedZ + CameraState.spareCounter;
			Projection.bitBuffer[2] = projectedZ;
			// With centerX 256, xScale 512, x 100 and depth 256, x maps to 256 + 200 = 456.
			Projection.bitBuffer[0] = ScreenState.centerX - -(Zoom.xScale * Projection.bitBuffer[0] / projectedZ);
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("rfa.C(").append(z).append(',').append(x).append(',').append(y)
					.append(',').append(bool).append(')').toString());
		}
	}

	/**
	 * Splits startPacked and packedSize into bytes and subtracts them pairwise; for instance,
	 * innerWidth is the low byte of packedSize minus the low byte of startPacked.
	 */
	final void computeMetrics(byte b) {
		try {
			endByte2 = packedSize >> -2091593328 & 0xff;
			if (b < 24)
				innerHeight = 8;
			callCount++;
			innerLeft = (startPacked & 0xff4589) >> 895849584;
			// dirty is set when opcode 12 or 13 left a range above its -2 default.
			if (rangeLow > -2 || rangeHigh > -2)
				dirty = true;
			borderTop = 0xff & startPacked >> -1487398520;
			contentWidth = endByte2 + -innerLeft;
			padStart = (0xffc2 & packedSize) >> -790201400;
			borderLeft = 0xff & startPacked;
			outerWidth = -borderTop + padStart;
			endByte0 = packedSize & 0xff;
			padEnd = packedSize >> 923265720 & 0xff;
			innerWidth = -borderLeft + endByte0;
			startTop = startPacked >> 1183669752 & 0xff;
			innerHeight = -startTop + padEnd;
			// offsetStep measures targetOffset from the midpoint of startValue..widthEnd in units
			// of sliceSize. With startValue 0, widthEnd 100, targetOffset 250, sizePercent 50 and
			// scale 100, sliceSize is 50 and offsetStep is (250 - 50) / 50 = 4.
			if (targetOffset != -1) {
				sliceSize = sizePercent * scale / 100;
				// sizePercent stays 0 unless opcode 7 supplied it, so this floor of 1, like the
				// others below, keeps the division from throwing.
				if (sliceSize == 0)
					sliceSize = 1;
				offsetStep = (targetOffset + -startValue + -((-startValue + widthEnd) / 2)) / sliceSize;
			}
			if (~targetPacked != -1) {
				stepN = sizePercent * stepScale / 100;
				maxSpan = sizePercent * maxSize / 100;
				if (~stepN == -1)
					stepN = 1;
				if (maxSpan == 0)
					maxSpan = 1;
				lowStep = ((0xff & targetPacked) + -borderLeft - innerWidth / 2 << 759169672) / stepN;
				stepX = ((targetPacked >> -235748208 & 0xff) - (innerLeft - -(contentWidth / 2)) << -1290422328) / stepN;
				midStep = (-(outerWidth / 2) - borderTop
						+ ((0xff72 & targetPacked) >> -1194968472) << 753663016) / stepN;
				// Each step is then moved 4 toward zero, and a step of 0 becomes 4: 100 becomes 96
				// and -100 becomes -96.
				lowStep += lowStep > 0 ? -4 : 4;
				midStep += ~midStep >= -1 ? 4 : -4;
				stepX += ~stepX >= -1 ? 4 : -4;
				topStep = (-startTop - innerHeight / 2 + (0xff & targetPacked >> 656345912) << 1161594920) / maxSpan;
				topStep += topStep <= 0 ? 4 : -4;
			}
			// If baseTarget is still -1, opcode 22 never ran, so baseStep keeps its old value.
			if (~baseTarget == 0)
				return;
			baseDivisor = baseSize * sizePercent / 100;
			if (~baseDivisor == -1)
				baseDivisor = 1;
			// With baseY 0, baseEnd 200, baseTarget 300, baseSize 100 and sizePercent 50,
			// baseDivisor is 50 and baseStep is (300 - 100) / 50 = 4.
			baseStep = (baseTarget + -baseY - (baseEnd - baseY) / 2) / baseDivisor;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("rfa.D(").append(b).append(')').toString());
		}
	}

	/**
	 * computeMetrics tests the -1 and -2 sentinels set here to skip steps. The defaults of 100
	 * make each derived percentage equal sizePercent itself.
	 */
	public ComponentLayout() {
		maxSize = 100;
		visible = true;
		fixedSize = true;
		priority = -1;
		resizable = true;
		rangeLow = -2;
		lineCount = 0;
		dirty = false;
		heightLimit = -1;
		hasBorder = false;
		targetOffset = -1;
		enabled = false;
		scale = 100;
		locked = true;
		kind = 0;
		targetIndex = -1;
		flipped = true;
		ready = true;
		stepScale = 100;
		baseSize = 100;
		baseTarget = -1;
		rangeHigh = -2;
	}
}
