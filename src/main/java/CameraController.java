/**
 * Shades one row of a procedural texture and places the camera from a target point, two angles and
 * a zoom. decodeField loads the band threshold from a config stream. getMonoRow reads that
 * threshold to shade each column of a cached row in the 0..4096 fixed-point range. updateCamera is
 * static and writes its results into shared camera fields in other classes.
 */
final class CameraController extends BaseFilter {

	/**
	 * Band half-width in the 0..4096 coordinate space, where 2048 is the centre, so the bands run
	 * from threshold to 4096 minus threshold.
	 */
	private int threshold = 585;
	static int readCount;
	static int cameraRoll;
	static int updateCount;
	static int buildCount;

	final void decodeField(int arg0, ByteReader arg1, boolean arg2) {
		try {
			if (!arg2) {
				if (arg0 == 0) {
					// Field code 0 is the only one read; any other code leaves threshold
					// unchanged.
					this.threshold = arg1.readUnsignedShort((byte) 69);
				}

				++readCount;
			}
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5, "la.C(" + arg0 + ',' + (arg1 != null ? "{...}" : "null") + ',' + arg2 + ')');
		}
	}

	final int[] getMonoRow(boolean arg0, int arg1) {
		try {
			++buildCount;
			// The row is recomputed only when the cache reports it dirty; otherwise the cached
			// values are returned as they are.
			int[] var2 = rowCache.getRow(0, arg1);
			if (rowCache.dirty) {
				int var3 = TextureDims.rowOffsets[arg1];
				int var4 = 0;

				// The complement test is the same as var4 < TextureDims.width.
				while (~var4 > ~TextureDims.width) {
					int var5 = TextureDims.columnOffsets[var4];
					// each region between the threshold bands gets its own gradient
					if (this.threshold < var5 && 4096 - this.threshold > var5 && -this.threshold + 2048 < var3 && this.threshold + 2048 > var3) {
						var5 = -var5 + 2048;
						// Full value at the centre, falling with distance; with threshold 585,
						// column 1000 on the centre row gives 4096 - (1048 << 12) / 1463 = 1162.
						var2[var4] = 4096 + -((var5 < 0 ? -var5 : var5) << 12) / (-this.threshold + 2048);
					} else if (-this.threshold + 2048 < var5 && this.threshold + 2048 > var5) {
						var5 = var3 - 2048;
						// The shift binds after the subtraction, so row 0 gives (2048 - 585) << 12
						// / 1463 = 4096.
						var2[var4] = ((var5 < 0 ? -var5 : var5) - this.threshold << 12) / (2048 + -this.threshold);
					} else if (this.threshold > var3 || ~(-this.threshold + 4096) > ~var3) {
						var5 -= 2048;
						var2[var4] = ((var5 < 0 ? -var5 : var5) - this.threshold << 12) / (2048 - this.threshold);
					} else if (var5 < this.threshold || var5 > 4096 + -this.threshold) {
						var5 = 2048 - var3;
						var2[var4] = 4096 + -((~var5 <= -1 ? var5 : -var5) << 12) / (-this.threshold + 2048);
						if (client.reentryFlag != 0) {
							var2[var4] = 0;
						}
					} else {
						var2[var4] = 0;
					}

					++var4;
				}
			}

			// A false arg0 returns null even though the row was filled.
			return arg0 ? var2 : null;
		} catch (RuntimeException var7) {
			throw ErrorWrapper.wrap(var7, "la.B(" + arg0 + ',' + arg1 + ')');
		}
	}

	/**
	 * The eighth argument less 334 is clamped to 0..100 and used as a step toward
	 * ZoomDefaults.maxZoom, divided by arg0. For example, 384 gives a step of 50.
	 */
	static final void updateCamera(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
		try {
			++updateCount;
			int var6 = -334 + arg6;
			if (var6 >= 0) {
				if (var6 > 100) {
					var6 = 100;
					if (client.reentryFlag != 0) {
						var6 = 0;
					}
				}
			} else {
				var6 = 0;
			}

			var6 = ZoomRange.minZoom + (ZoomDefaults.maxZoom - ZoomRange.minZoom) * var6 / arg0;
			// Java uses only the low five bits of an int shift distance, so these two shifts are
			// by 8 and the trig products below shift by 14.
			Viewport.scaledSize = Viewport.baseSize * var6 >> 1690825576;
			arg1 = var6 * arg1 >> 890955592;
			// Both angles are negated and wrapped to 0..16383; a zero angle skips its rotation and
			// leaves the offset as computed so far.
			int var7 = 16384 + -arg2 & 16383;
			int var8 = 16384 + -arg3 & 16383;
			int var9;
			int var10 = var9 = 0;
			int var11 = arg1;
			if (var7 != 0) {
				var10 = -arg1 * TrigTables.sinTable[var7] >> 1524335406;
				var11 = arg1 * TrigTables.cosTable[var7] >> -277170322;
			}

			if (var8 != 0) {
				var9 = var11 * TrigTables.sinTable[var8] >> 699746990;
				var11 = TrigTables.cosTable[var8] * var11 >> 366994894;
			}

			Camera.yaw = arg3;
			cameraRoll = 0;
			StreamTable.pitch = arg2;
			// The camera sits at the target point minus the rotated offset on each axis.
			Node2.cameraZ = -var11 + arg4;
			GraphicsHelper.cameraY = arg7 - var10;
			ResourceLoader.pendingCheckCount = -var9 + arg5;
		} catch (RuntimeException var12) {
			throw ErrorWrapper.wrap(var12, "la.A(" + arg0 + ',' + arg1 + ',' + arg2 + ',' + arg3 + ',' + arg4 + ',' + arg5 + ',' + arg6 + ',' + arg7 + ')');
		}
	}

	public CameraController() {
		super(0, true);
	}
}
