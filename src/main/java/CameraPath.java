final class CameraPath extends BaseFilter {
	private int yaw;
	private int pitch;
	private int roll;
	private int rollVelocity;
	private int pitchVelocity;
	private int yawVelocity;
	static ObjectRenderer pathCache;
	static WidgetDefaults defaultPairA;
	static WidgetDefaults defaultPairB;
	static WidgetDefaults defaultPairC;
	private int sampleA;
	private int sampleB;
	private int sampleC;
	static int tileFlags;
	static int batchCount;
	static int searchCount;
	static int queryCount;
	static int decodeCount;
	static int updateCount;
	static short maxShort;

	/**
	 * Stores one velocity from the reader: type 0 sets yawVelocity, type 1 sets pitchVelocity, and
	 * type 2 sets rollVelocity when client.reentryFlag is zero. Other types read nothing. A true z also
	 * drops pathCache.
	 */
	final void decodeField(int type, ByteReader reader, boolean z) {
		try {
			updateCount++;
			if (z) {
				pathCache = null;
			}
			if (type != 0) {
				if (~type == -2) {
					// Java uses only the low five bits of an int shift distance, so this and every
					// shift constant in this file is a shift by 12. The read value becomes a share
					// of 4096, e.g. 50 gives 50 * 4096 / 100 = 2048.
					pitchVelocity = (reader.readValue(!z) << 1187161452) / 100;
					return;
				}
				if (~type != -3) {
					return;
				}
				if (client.reentryFlag == 0) {
					rollVelocity = (reader.readValue(!z) << 503035244) / 100;
					return;
				}
			}
			yawVelocity = reader.readShort(423951304);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.C(" + type + ',' + (reader != null ? "{...}" : "null") + ',' + z + ')');
		}
	}

	/**
	 * Builds three output channels for targetCount frames by converting each frame's three inputs,
	 * shifting them by the velocities, and converting them back. The buffers are indexed up to
	 * TextureDims.width - 1, so they must be at least that long.
	 */
	final int[][] getColourRow(int targetCount, byte flag) {
		int xMin = client.reentryFlag;
		try {
			if (flag >= -47)
				defaultPairB = null;
			decodeCount++;
			int[][] result = rowCache.getRows(targetCount, (byte) -74);
			if (rowCache.dirty) {
				int[][] frameData = getRows(0, targetCount, 29179);
				int[] startTimes = frameData[0];
				int[] durations = frameData[1];
				int[] easings = frameData[2];
				int[] outputA = result[0];
				int[] outputB = result[1];
				int[] outputC = result[2];
				// a nonzero client.reentryFlag makes each loop here take its first step before testing its condition
				for (int i = 0; i < TextureDims.width || xMin != 0 && i == 0; i++) {
					// Flag 87 is at least 78, so computeSpline leaves yawVelocity alone. It resets
					// yaw, roll and pitch, so nothing carries over between frames.
					computeSpline(startTimes[i], easings[i], 87, durations[i]);
					yaw += yawVelocity;
					roll += rollVelocity;
					pitch += pitchVelocity;
					if (xMin != 0)
						yaw += 4096;
					// yaw wraps into 0..4095, while roll and pitch below are clamped,
					// not wrapped.
					while (yaw < 0)
						yaw += 4096;
					if (xMin != 0)
						yaw -= 4096;
					while (yaw >= 4096)
						yaw -= 4096;
					if (~roll > -1) {
						roll = 0;
					}
					if (~roll < -4097) {
						roll = 4096;
					}
					if (~pitch > -1) {
						pitch = 0;
					}
					if (~pitch < -4097) {
						pitch = 4096;
					}
					// Flag -6 skips the setVelocities call inside computeTriple.
					computeTriple(roll, yaw, -6, pitch);
					// Outputs take the samples in reverse order: A from sampleC and C from
					// sampleA.
					outputA[i] = sampleC;
					outputB[i] = sampleB;
					outputC[i] = sampleA;
				}
			}
			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.D(" + targetCount + ',' + flag + ')');
		}
	}

	private final void computeSpline(int start, int durationPct, int flag, int duration) {
		int xMin = client.reentryFlag;
		try {
			batchCount++;
			if (flag < 78) {
				yawVelocity = 90;
			}
			// These four selections give the max and min of the three inputs; '~a > ~b' means 'a <
			// b'.
			int sorted0 = duration >= start ? duration : start;
			int sorted1 = ~start > ~duration ? start : duration;
			int maxVal = ~sorted0 > ~durationPct ? durationPct : sorted0;
			int minVal = ~durationPct > ~sorted1 ? durationPct : sorted1;
			int range = maxVal - minVal;
			// roll is the midpoint of max and min. pitch divides the range by twice the distance
			// to the nearer end of 0..4096, and the bounds check keeps that divisor nonzero when
			// client.reentryFlag is zero. Example: inputs 4096, 0, 0 give roll 2048 and pitch 4096 * 4096
			// / 4096 = 4096.
			roll = (maxVal + minVal) / 2;
			computePitch: {
				if (roll <= 0 || roll >= 4096) {
					pitch = 0;
					if (xMin == 0)
						break computePitch;
				}
				pitch = (range << 1817735084) / (roll > 2048 ? -(roll * 2) + 8192 : 2 * roll);
			}
			// Equal inputs have no range, so yaw is 0 and no division happens.
			if (range <= 0) {
				yaw = 0;
			} else {
				int alpha = ((-start + maxVal) << -1232134932) / range;
				int beta = ((maxVal - duration) << 1692056588) / range;
				int gamma = ((maxVal - durationPct) << -271313940) / range;
				// yaw takes a sector offset from which input is the max, and the final /6 maps
				// 0..24576 into 0..4096. Example: 4096, 0, 0 gives gamma 4096 and yaw (4096 +
				// 20480) / 6 = 4096.
				if (maxVal != start) {
					if (maxVal != duration) {
						yaw = start != minVal ? 20480 - alpha : beta + 12288;
						if (xMin == 0) {
							yaw /= 6;
							return;
						}
					}
					yaw = ~durationPct != ~minVal ? 12288 + -gamma : alpha + 4096;
					if (xMin != 0) {
						yaw = duration != minVal ? 4096 + -beta : gamma + 20480;
					}
				} else {
					yaw = duration != minVal ? 4096 + -beta : gamma + 20480;
				}
				yaw /= 6;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.E(" + start + ',' + durationPct + ',' + flag + ',' + duration + ')');
		}
	}

	/**
	 * defaultPairC ends null whatever the flag.
	 */
	public static void resetCaches(byte flag) {
		try {
			defaultPairA = null;
			defaultPairB = null;
			pathCache = null;
			if (flag != -17)
				defaultPairC = null;
			defaultPairC = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.A(" + flag + ')');
		}
	}

	/**
	 * Lists the ids in one range whose description contains needle, ignoring case. A true
	 * returnGlobal searches from 32768, otherwise from 0.
	 */
	static final void collectMatches(boolean returnGlobal, int maxResults, String needle) {
		int xMin = client.reentryFlag;
		try {
			needle = needle.toLowerCase();
			searchCount++;
			short[] result = new short[maxResults];
			int count = 0;
			int base = !returnGlobal ? 0 : 32768;
			int max = (returnGlobal ? SceneHelper.scene.highBase : SceneHelper.scene.lowBase) + base;
			// a nonzero client.reentryFlag makes each loop here run its body once before testing its condition
			for (int i = base; i < max || xMin != 0 && i == base; i++) {
				AnimationFrames frames = SceneHelper.scene.loadFrames(i, maxResults ^ 83);
				if (frames.loaded) {
					String lowerCase = frames.describeRange(-1).toLowerCase();
					int next = lowerCase.indexOf(needle);
					// '~next != 0' means the needle was found. Once 50 matches are stored, one
					// more abandons the search and leaves resetMode -1 and shortBuffer null.
					if (~next != 0) {
						if (~count <= -51) {
							TextureLoader2.resetMode = -1;
							ReaderState.shortBuffer = null;
							return;
						}
						if (count >= result.length) {
							// A full buffer doubles its length and keeps the stored ids.
							short[] grouped = new short[result.length * 2];
							for (int d = 0; count > d || xMin != 0 && d == 0; d++) {
								grouped[d] = result[d];
							}
							result = grouped;
						}
						// The cast wraps ids above 32767, e.g. 32768 is stored as -32768.
						result[count++] = (short) i;
					}
				}
			}
			ReaderState.shortBuffer = result;
			ResourceHelper.packCount = 0;
			TextureLoader2.resetMode = count;
			String[] nameArr = new String[TextureLoader2.resetMode];
			for (int j = 0; ~TextureLoader2.resetMode < ~j || xMin != 0 && j == 0; j++) {
				nameArr[j] = SceneHelper.scene.loadFrames(result[j], 6).describeRange(-1);
			}
			ObjectDefinition.initStringTable(ReaderState.shortBuffer, nameArr, maxResults - 1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.I(" + returnGlobal + ',' + maxResults + ','
					+ (needle != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Only -15388 gives a real answer; any other priority returns 37. A full-screen frame takes
	 * precedence over NodeTable.enabled (the resizable layout ClickZone.layoutCanvas sets).
	 */
	static final int getDisplayMode(int priority) {
		try {
			if (priority != -15388)
				return 37;
			queryCount++;
			return DisplayFrameHolder.frame != null ? 3 : NodeTable.enabled ? 2 : 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.G(" + priority + ')');
		}
	}

	/**
	 * Turns base, interval (0..4095) and skip into three samples. It derives a high value rowShift
	 * and a low value keyPart = 2 * base - rowShift, and interval * 6 >> 12 picks which sample
	 * field gets each.
	 */
	private final void computeTriple(int base, int interval, int flag, int skip) {
		try {
			tileFlags++;
			int scale = interval * 6;
			if (flag != -6)
				decodeField(-38, null, true);
			int rowShift = ~base < -2049
					? -(base * skip >> -1041237780) + (skip + base)
					: (skip + 4096) * base >> -955061588;
			// A non-positive rowShift means no spread, so all three samples equal base. This also
			// keeps the division by rowShift below away from zero.
			if (~rowShift >= -1) {
				sampleA = base;
				sampleB = base;
				sampleC = base;
			} else {
				int keyPart = base - (-base + rowShift);
				int scaledRow = (rowShift - keyPart << 2010923724) / rowShift;
				int scanFactor = scale >> -550964244;
				// This is interval's fraction within its sector times (rowShift - keyPart).
				// updatedValue rises from keyPart by this amount, and midRow falls from rowShift
				// by it.
				scaledRow = (scale - (scanFactor << 1949778668)) * (scaledRow * rowShift >> 1219794476)
						>> -586956596;
				int updatedValue = keyPart - -scaledRow;
				int midRow = rowShift - scaledRow;
				if ((~scanFactor != -1)) {
					if ((~scanFactor == -2)) {
						sampleB = rowShift;
						sampleA = keyPart;
						sampleC = midRow;
					} else if ((~scanFactor == -3)) {
						sampleA = updatedValue;
						sampleB = rowShift;
						sampleC = keyPart;
					} else if (scanFactor == 3) {
						sampleC = keyPart;
						sampleA = rowShift;
						sampleB = midRow;
					} else if (scanFactor == 4) {
						sampleB = keyPart;
						sampleC = updatedValue;
						sampleA = rowShift;
					} else if (~scanFactor == -6) {
						if (client.reentryFlag == 0) {
							sampleC = rowShift;
							sampleA = midRow;
							sampleB = keyPart;
						} else {
							sampleB = updatedValue;
							sampleA = keyPart;
							sampleC = rowShift;
						}
					}
				} else {
					sampleB = updatedValue;
					sampleA = keyPart;
					sampleC = rowShift;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ib.H(" + base + ',' + interval + ',' + flag + ',' + skip + ')');
		}
	}

	public CameraPath() {
		super(1, false);
		rollVelocity = 0;
		pitchVelocity = 0;
		yawVelocity = 0;
	}

	static {
		defaultPairA = new WidgetDefaults(75, 1);
		pathCache = new ObjectRenderer();
		defaultPairB = new WidgetDefaults(33, 16);
		defaultPairC = new WidgetDefaults(38, -2);
		tileFlags = 0;
		batchCount = 0;
		searchCount = 0;
		queryCount = 0;
		decodeCount = 0;
		updateCount = 0;
		maxShort = Short.MAX_VALUE;
	}
}
