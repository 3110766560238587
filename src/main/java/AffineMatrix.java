final class AffineMatrix extends Rasterizer {

	/* Tracks method call counts on this class */
	static int fillCalls;
	static int drawTexturedSpanCalls;
	static int rotateXCalls;
	static int intersectCalls;
	static int setViewCalls;
	static int rotateYCalls;
	static int copyCalls;
	static int setInverseCalls;
	static int setScaleCalls;
	static int rotateZCalls;
	static int fillRectCalls;
	static int toArrayBoundsCalls;
	static int setFromCalls;
	static int setDepthCalls;
	static int setRotationYCalls;
	static int setTranslationCalls;
	static int resetCalls;
	static int processCalls;
	static int negateCalls;
	static int drawSpanCalls;
	static int toArrayCalls;
	static int setPaletteCalls;
	static int blitFromCalls;
	static int worldToViewCalls;

	/* Matrix entries (row-major order): [m00, m01, m02, tx, m10, m11, m12, ty, m20, m21, m22, tz] */
	float m00, m01, m02, tx;
	float m10, m11, m12, ty;
	float m20, m21, m22, tz;

	static int[] tempBuffer;
	static WidgetDefaults scratchBounds;
	static Drawable[] sprites;
	static int sentinel;

	// Adds the given offsets to the translation
	final void fillRect(int x, int y, int z) {

		try {
			// Offsets are added without rotation, so they shift transformed points directly.
			this.tz += z;
			this.tx += x;
			++fillRectCalls;
			this.ty += y;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.B(" + x + ',' + y + ','
					+ z + ')');
		}
	}

	// Fill a vertical pixel column
	static final void fillColumn(int fillWith, int fromY, byte segment,
			int toY, int x) {
		int flag = client.reentryFlag;

		try {
			// Ascending case fills rows fromY to toY - 1, so toY itself is not written. For
			// example, fromY 2 and toY 5 writes rows 2, 3 and 4. Equal values write nothing.
			if (fromY <= toY) {
				int y = fromY;
				boolean atCheck = flag == 0;
				while (true) {
					if (atCheck) {
						if (toY <= y) {
							if (flag != 0) {
								break;
							}

							// Increment the call counter
							++fillCalls;

							// Argument check; throws for some segment values
							int guard = 15 % ((segment - -71) / 37);
							return;
						}
						atCheck = false;
					} else {
						// pixels is indexed by row first, so x must be a valid column of every row
						// touched.
						ViewportSetup.cache[y][x] = fillWith;
						y++;
						atCheck = true;
					}
				}
			}

			// Reached when fromY > toY. Fills rows toY to fromY - 1, so the end row is excluded in
			// both directions. For example, fromY 5 and toY 2 writes rows 2, 3 and 4.
			int y = toY;
			boolean atCheck = flag == 0;
			while (true) {
				if (atCheck) {
					if (y >= fromY) {
						break;
					}
					atCheck = false;
				} else {
					ViewportSetup.cache[y][x] = fillWith;
					y++;
					atCheck = true;
				}
			}

			// Increment the call counter
			++fillCalls;

			// Argument check; throws for some segment values
			int guard = 15 % ((segment - -71) / 37);

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "po.V(" + fillWith + ',' + fromY + ','
					+ segment + ',' + toY + ',' + x + ')');
		}
	}

	// Builds the matrix from three rotation angles and a position
	final void setFrom(int i, int cz, int cy, int rotX, int rotY, int rotZ) {

		try {

			// Increment call counter
			++setFromCalls;

			// & 0x3fff wraps any angle, negative ones included, into 0..16383, so both tables need
			// at least 16384 entries.
			float sinX = Globals.sineTable[0x3fff & rotX];
			float cosX = Globals.cosineTable[rotX & 0x3fff];
			float sinY = Globals.sineTable[0x3fff & rotY];
			float cosY = Globals.cosineTable[0x3fff & rotY];
			float sinZ = Globals.sineTable[0x3fff & rotZ];
			float cosZ = Globals.cosineTable[rotZ & 0x3fff];

			float sinZCosX = sinZ * cosX;
			float cosXCosZ = cosX * cosZ;

			this.m20 = cosY * sinX;
			this.m21 = -cosX;
			this.m11 = sinX * sinZ;
			this.m00 = cosY * cosXCosZ + sinY * sinZ;
			this.m01 = cosZ * sinX;
			this.m12 = sinY * sinZCosX + cosZ * cosY;
			this.m02 = cosXCosZ * sinY + -cosY * sinZ;
			this.m22 = sinX * sinY;
			this.m10 = cosY * sinZCosX + cosZ * -sinY;

			// The translation is the position (i, cz, cy) rotated by this
			// matrix and negated
			this.ty = -(cz * this.m11) + this.m10 * -i - cy * this.m12;
			this.tz = -(cz * this.m21) + -i * this.m20 - this.m22 * cy;
			this.tx = -(cy * this.m02) + (this.m00 * -i - this.m01 * cz);

		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "po.M(" + i + ',' + cz + ',' + cy + ','
					+ rotX + ',' + rotY + ',' + rotZ + ')');
		}
	}

	// Clears the shared static buffers
	public static void clearCaches(int i) {

		try {
			scratchBounds = null;
			sprites = null;
			tempBuffer = null;
			if (i < -64) {
				return;
			}
			tempBuffer = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.T(" + i + ')');
		}
	}

	// Steps the pending state machine
	static final void processPending(int maxDeferredOps) {
		try {

			// Increment call counter
			processCalls++;

			try {

				// ===== State 1
				if (TransferState.stage == 1) {
					int transferred = MusicPlayer.midi.getMasterVolume(2097152);

					// Step the level down towards zero
					if (transferred > 0 && MusicPlayer.midi.isPlaying(-2580)) {
						// The level drops by mirrorCount each call, clamped at 0. For example, 10
						// with a step of 4 goes 6, 2, 0. The halt below runs on the next call.
						int newCount = transferred - SpriteSession.mirrorCount;
						if (newCount < 0) {
							newCount = 0;
						}

						MusicPlayer.midi.setMasterVolume((byte) -100, newCount);
						return;
					}

					// Level reached zero: halt and reset state
					MusicPlayer.midi.stop(true);

					MusicPlayer.midi.releasePatches(-757903192);
					TransferCache.fadingSong = null;

					if (DeferredLoad.archive != null) {
						// Moves to 2 if a pending state exists, otherwise to 0. State 1 never
						// moves straight to 3.
						TransferState.stage = 2;
						if (client.reentryFlag != 0) {
							TransferState.stage = 0;
						}

					}

					else {
						TransferState.stage = 0;
					}

					TransferData.song = null;
				}

				// Argument check; throws, and so resets the state, for some values
				int guard = 100 % ((-42 - maxDeferredOps) / 38);

				// ===== State 3
				if (TransferState.stage != 3) {
					return;
				}

				int restored = MusicPlayer.midi.getMasterVolume(2097152);

				// Step the level up towards the target
				if ((restored < TransferLimits.fadeInVolume) && MusicPlayer.midi.isPlaying(-2580)) {
					// Rises by TransferCursor.fadeInStep each call, capped at the target.
					int newOffset = restored + TransferCursor.fadeInStep;

					if (newOffset > TransferLimits.fadeInVolume) {
						newOffset = TransferLimits.fadeInVolume;
					}

					MusicPlayer.midi.setMasterVolume((byte) -109, newOffset);
					return;
				}

				// Reached once the level is at or above the target, or isActive is false.
				TransferState.stage = 0;
				TransferCursor.fadeInStep = 0;

			} catch (Exception e) {
				e.printStackTrace();

				// Abort: reset everything
				MusicPlayer.midi.stop(true);
				BackupCache.cache = null;
				TransferCache.fadingSong = null;
				DeferredLoad.archive = null;
				TransferData.song = null;
				TransferState.stage = 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("po.J(").append(maxDeferredOps).append(')').toString());
		}
	}

	// Rotates a vector by this matrix, without translation
	final void drawSpan(int i, int y, int cx, int[] coords) {

		try {
			// Casts truncate toward zero, so 2.7 becomes 2 and -2.7 becomes -2. coords needs at
			// least three entries.
			coords[0] = (int) (this.m00 * i + this.m01 * y + this.m02 * cx);
			coords[2] = (int) (cx * this.m22 + (y * this.m21 + i * this.m20));
			++drawSpanCalls;
			coords[1] = (int) (this.m10 * i + this.m11 * y + cx * this.m12);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.Q(" + i + ',' + y + ','
					+ cx + ',' + (coords != null ? "{...}" : "null") + ')');
		}
	}

	// Transforms a plane (normal and distance) by this matrix into coords
	final void intersectPlane(float cz, int i, float[] coords, float cx,
			float cy, float viewZ) {
		int flag = client.reentryFlag;

		try {

			// Increment call counter
			++intersectCalls;

			float rayX;
			float rayY;
			float rayZ;

			// Pick a point on the plane along an axis whose normal component
			// is not near zero, and transform it
			computed: {
				// 0.00390625 is 1/256. The first normal component farther than that from zero
				// picks the axis for a point on the plane, trying cz, then viewZ, then cx. cx is
				// used whenever the other two are near zero.
				if (!(cz > 0.00390625F) && !(cz < -0.00390625F)) {
					if (!(viewZ > 0.00390625F) && !(viewZ < -0.00390625F)) {
						// Point on the plane along local z. For example, cx 2 and cy -6 give scale
						// 3, which is the point (0, 0, 3) before transforming.
						float scale = -cy / cx;
						rayX = scale * this.m02 + this.tx;
						rayY = scale * this.m12 + this.ty;
						rayZ = this.tz + this.m22 * scale;
						if (flag == 0) {
							break computed;
						}
					}
					float scale = -cy / viewZ;
					rayX = this.tx + scale * this.m01;
					rayZ = this.tz + scale * this.m21;
					rayY = this.ty + scale * this.m11;
					if (flag == 0) {
						break computed;
					}
				}
				float scale = -cy / cz;
				rayY = this.ty + this.m10 * scale;
				rayZ = this.m20 * scale + this.tz;
				rayX = this.m00 * scale + this.tx;
			}

			coords[1] = this.m11 * viewZ + cz * this.m10 + cx * this.m12;
			coords[2] = viewZ * this.m21 + cz * this.m20 + cx * this.m22;
			// coords[3] below reads coords[0], so it uses the transformed x component only when i
			// is 0. coords needs at least four entries.
			coords[i] = cx * this.m02 + (this.m01 * viewZ + this.m00 * cz);
			// New distance is the negated dot product of the transformed normal and the
			// transformed point, so n·p + d = 0 holds in the new space.
			coords[3] = -(rayX * coords[0] + rayY * coords[1] + rayZ
					* coords[2]);

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.U(" + cz + ',' + i
					+ ',' + (coords != null ? "{...}" : "null") + ',' + cx
					+ ',' + cy + ',' + viewZ + ')');
		}
	}

	// Writes the rotation part into the shared column-major array
	final float[] toArrayBounds(int i) {

		try {
			// Column-major 4x4 layout, with index = column * 4 + row, so m01 goes to 4 and m02 to
			// 8. Indices 3, 7, 11 and 15 are never written. The array is shared, so each call
			// overwrites what an earlier call returned.
			MatrixOutput.identityMatrix[0] = this.m00;
			MatrixOutput.identityMatrix[6] = this.m21;
			MatrixOutput.identityMatrix[13] = 0.0F;

			// Increment call counter
			++toArrayBoundsCalls;
			MatrixOutput.identityMatrix[12] = 0.0F;
			MatrixOutput.identityMatrix[1] = this.m10;
			MatrixOutput.identityMatrix[5] = this.m11;
			MatrixOutput.identityMatrix[4] = this.m01;
			MatrixOutput.identityMatrix[14] = 0.0F;
			MatrixOutput.identityMatrix[9] = this.m12;
			MatrixOutput.identityMatrix[2] = this.m20;
			MatrixOutput.identityMatrix[10] = this.m22;
			// For i >= -77, returns null and leaves index 8 holding its earlier value. Only i <
			// -77 writes m02 and returns the array.
			if (i >= -77) {
				return null;
			}
			MatrixOutput.identityMatrix[8] = this.m02;

			return MatrixOutput.identityMatrix;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper
					.wrap(runtimeexception, "po.BA(" + i + ')');
		}
	}

	// Sets a rotation in the m00/m01/m10/m11 plane with no translation
	final void setScale(int factor) {

		try {
			++setScaleCalls;
			this.m22 = 1.0F;
			// m22 is 1, so z is unchanged.
			this.m00 = this.m11 = Globals.sineTable[0x3fff & factor];
			this.m10 = Globals.cosineTable[factor & 0x3fff];
			this.m01 = -this.m10;
			this.tz = 0.0F;
			this.m21 = 0.0F;
			this.m20 = 0.0F;
			this.ty = 0.0F;
			this.m12 = 0.0F;
			this.tx = 0.0F;
			this.m02 = 0.0F;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.L(" + factor + ')');
		}
	}

	// Sets a scaled, optionally rotated view matrix with translation
	final void setView(int angle, byte z, float centerY, float scale,
			int h, float near, int w) {

		try {
			computed: {
				if (angle != 0) {

					// Scale by w and h and rotate by the angle
					float sin = Globals.sineTable[0x3fff & angle];
					float cos = Globals.cosineTable[angle & 0x3fff];
					this.m22 = 1.0F;
					this.m00 = sin * w;
					this.m10 = cos * w;
					this.m12 = this.m02 = this.m21 = this.m20 = 0.0F;
					this.m01 = h * -cos;
					this.m11 = h * sin;
					if (client.reentryFlag == 0) {
						break computed;
					}
				}

				// No rotation: scale by w and h only
				this.m11 = h;
				this.m00 = w;
				this.m22 = 1.0F;
				this.m12 = this.m02 = this.m21 = this.m01 = this.m20 = this.m10 = 0.0F;
			}

			// Increment call counter
			setViewCalls++;

			// Add the translation values
			this.tz = scale;
			this.ty = centerY;
			// For z above -2, returns with tx unchanged. near is stored only when z is -2 or less.
			if (z > -2) {
				return;
			}
			this.tx = near;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.AA(" + angle + ',' + z + ','
					+ centerY + ',' + scale + ',' + h + ',' + near + ',' + w + ')');
		}
	}

	// Rotates rows 0 and 1 (including translation) by the given angle
	final void rotateZ(int i) {

		try {
			++rotateZCalls;
			float sin = Globals.sineTable[0x3fff & i];
			float cos = Globals.cosineTable[i & 0x3fff];
			float m00 = this.m00;
			float m01 = this.m01;
			float m02 = this.m02;
			float tx = this.tx;
			// Old row 0 values are saved first because row 1 needs them. Each row 1 entry is read
			// into row 0 before being overwritten, so reordering these lines breaks the rotation.
			this.m00 = m00 * sin - cos * this.m10;
			this.m10 = this.m10 * sin + cos * m00;
			this.m01 = -(this.m11 * cos) + m01 * sin;
			this.m11 = sin * this.m11 + m01 * cos;
			this.m02 = -(cos * this.m12) + sin * m02;
			this.m12 = cos * m02 + this.m12 * sin;
			this.tx = -(cos * this.ty) + tx * sin;
			this.ty = this.ty * sin + tx * cos;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.C(" + i + ')');
		}
	}

	// Transforms a point by this matrix, including translation
	final void drawTexturedSpan(int i, int y, int cx, int[] coords) {

		try {
			coords[2] = (int) (this.m22 * cx + (this.m21 * y + i * this.m20) + this.tz);
			++drawTexturedSpanCalls;
			coords[0] = (int) (y * this.m01 + this.m00 * i + cx * this.m02 + this.tx);
			coords[1] = (int) (i * this.m10 + this.m11 * y + this.m12 * cx + this.ty);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.N(" + i + ',' + y + ',' + cx + ',' + (coords != null ? "{...}" : "null") + ')');
		}
	}

	// Copies all entries from another AffineMatrix
	final void blitFrom(Rasterizer source) {

		try {
			blitFromCalls++;
			// Throws ClassCastException, wrapped below, when source is not an AffineMatrix.
			AffineMatrix matrix = (AffineMatrix) source;

			this.m20 = matrix.m20;
			this.m00 = matrix.m00;
			this.m11 = matrix.m11;
			this.m10 = matrix.m10;
			this.m21 = matrix.m21;

			this.tz = matrix.tz;
			this.tx = matrix.tx;
			this.m02 = matrix.m02;
			this.ty = matrix.ty;

			this.m12 = matrix.m12;
			this.m22 = matrix.m22;
			this.m01 = matrix.m01;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.O(" + (source != null ? "{...}" : "null") + ')');
		}
	}

	// Sets this matrix to the inverse of a rigid transform
	final void setInverse(Rasterizer source, byte i) {

		try {
			// Any i other than 95 leaves the matrix unchanged and is not counted.
			if (i != 95) {
				return;
			}
			++setInverseCalls;

			AffineMatrix matrix = (AffineMatrix) source;

			// The rotation part is the transpose of the source's
			this.m01 = matrix.m10;
			this.m02 = matrix.m20;
			this.m00 = matrix.m00;
			this.m11 = matrix.m11;
			this.m20 = matrix.m02;
			this.m10 = matrix.m01;
			this.m12 = matrix.m21;
			this.m22 = matrix.m22;

			// The translation is the source's translation rotated by the
			// transpose and negated
			this.tx = -(matrix.tz * this.m02 + (matrix.tx * this.m00 + this.m01 * matrix.ty));
			// m21 must be set before tz below reads it.
			this.m21 = matrix.m12;
			this.ty = -(this.m12 * matrix.tz + (this.m11 * matrix.ty + matrix.tx * this.m10));
			this.tz = -(matrix.tx * this.m20 + this.m21 * matrix.ty + matrix.tz * this.m22);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.W(" + (source != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	// Sets a rotation in the m11/m12/m21/m22 plane with no translation
	final void setDepth(int i) {

		try {
			this.m00 = 1.0F;
			setDepthCalls++;
			// m00 is 1, so x is unchanged.
			this.m11 = this.m22 = Globals.sineTable[0x3fff & i];
			this.m21 = Globals.cosineTable[i & 0x3fff];
			this.tz = this.m20 = this.ty = this.m10 = this.tx = this.m02 = this.m01 = 0.0F;
			this.m12 = -this.m21;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.D(" + i + ')');
		}
	}

	// Returns a new matrix with the same entries
	final Rasterizer copy() {

		try {
			copyCalls++;
			AffineMatrix matrix = new AffineMatrix();
			matrix.m20 = this.m20;
			matrix.m02 = this.m02;
			matrix.m22 = this.m22;
			matrix.m12 = this.m12;
			matrix.m21 = this.m21;
			matrix.tz = this.tz;
			matrix.ty = this.ty;
			matrix.tx = this.tx;
			matrix.m00 = this.m00;
			matrix.m01 = this.m01;
			matrix.m10 = this.m10;
			matrix.m11 = this.m11;
			return matrix;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.G(" + ')');
		}
	}

	// Sets the identity rotation with the given translation
	final void plotPixel(int i, int y, int cx) {

		try {
			this.m20 = this.m01 = this.m10 = this.m12 = this.m21 = this.m02 = 0.0F;
			setTranslationCalls++;
			this.m00 = 1.0F;
			this.tx = i;
			this.m11 = 1.0F;
			this.ty = y;
			this.m22 = 1.0F;
			this.tz = cx;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.R(" + i + ',' + y + ',' + cx + ')');
		}
	}

	// Negates rows 1 and 2 (including translation)
	final void negate(int i) {

		try {
			if (i != 7540) {
				this.m10 = 0.59709287F;
			}
			this.m11 = -this.m11;
			this.m21 = -this.m21;
			this.m12 = -this.m12;
			this.tz = -this.tz;
			negateCalls++;
			this.m10 = -this.m10;
			this.ty = -this.ty;
			this.m22 = -this.m22;
			this.m20 = -this.m20;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.P(" + i + ')');
		}
	}

	// Rotates rows 1 and 2 (including translation) by the given angle
	final void rotateX(int i) {

		try {
			rotateXCalls++;
			float sin = Globals.sineTable[0x3fff & i];
			float cos = Globals.cosineTable[i & 0x3fff];
			float m10 = this.m10;
			float m11 = this.m11;
			float m12 = this.m12;
			float ty = this.ty;
			// Same pattern as setRotationZ: row 2 entries are read before being overwritten.
			this.m10 = -(cos * this.m20) + m10 * sin;
			this.m11 = -(this.m21 * cos) + sin * m11;
			this.m20 = cos * m10 + this.m20 * sin;
			this.m21 = sin * this.m21 + m11 * cos;
			this.m12 = -(cos * this.m22) + m12 * sin;
			this.ty = sin * ty - cos * this.tz;
			this.m22 = m12 * cos + sin * this.m22;
			this.tz = ty * cos + sin * this.tz;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.K(" + i + ')');
		}
	}

	// Rotates rows 0 and 2 (including translation) by the given angle
	final void rotateY(int i) {

		try {
			++rotateYCalls;
			float sin = Globals.sineTable[i & 0x3fff];
			float cos = Globals.cosineTable[i & 0x3fff];
			float m00 = this.m00;
			float m01 = this.m01;
			float m02 = this.m02;
			// Same pattern: row 2 entries are read before being overwritten, and tx is saved
			// before its update.
			this.m00 = sin * m00 + cos * this.m20;
			float tx = this.tx;
			this.m20 = -(cos * m00) + this.m20 * sin;
			this.m01 = this.m21 * cos + m01 * sin;
			this.m21 = -(m01 * cos) + sin * this.m21;
			this.m02 = m02 * sin + this.m22 * cos;
			this.tx = cos * this.tz + sin * tx;
			this.m22 = this.m22 * sin - cos * m02;
			this.tz = this.tz * sin - tx * cos;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.F(" + i + ')');
		}
	}

	// Writes the full matrix into the shared column-major array
	final float[] toArray(int i) {

		try {
			// Same layout as toArrayBounds, with tx, ty and tz at 12, 13 and 14.
			MatrixOutput.identityMatrix[1] = this.m10;
			MatrixOutput.identityMatrix[2] = this.m20;
			MatrixOutput.identityMatrix[13] = this.ty;
			// Side effect: any i above -54 drops the sprites array.
			if (i > -54) {
				sprites = null;
			}
			MatrixOutput.identityMatrix[10] = this.m22;
			MatrixOutput.identityMatrix[12] = this.tx;
			MatrixOutput.identityMatrix[4] = this.m01;

			++toArrayCalls;
			MatrixOutput.identityMatrix[0] = this.m00;
			MatrixOutput.identityMatrix[6] = this.m21;
			MatrixOutput.identityMatrix[14] = this.tz;
			MatrixOutput.identityMatrix[9] = this.m12;
			MatrixOutput.identityMatrix[8] = this.m02;
			MatrixOutput.identityMatrix[5] = this.m11;

			return MatrixOutput.identityMatrix;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.S(" + i + ')');
		}
	}

	// Sets a rotation in the m00/m02/m20/m22 plane with no translation
	final void setRotation(int i) {

		try {
			++setRotationYCalls;
			this.m11 = 1.0F;
			// m11 is 1, so y is unchanged.
			this.m00 = this.m22 = Globals.sineTable[i & 0x3fff];
			this.m02 = Globals.cosineTable[i & 0x3fff];
			this.m20 = -this.m02;
			this.tz = 0.0F;
			this.m21 = 0.0F;
			this.ty = 0.0F;
			this.m12 = 0.0F;
			this.m10 = 0.0F;
			this.tx = 0.0F;
			this.m01 = 0.0F;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.E(" + i + ')');
		}
	}

	// Removes the translation, then rotates by the transpose of this matrix
	final void worldToView(int i, int y, int mvx, int[] coords) {

		try {
			// Differences are truncated to int before rotating, so fractional translation is lost,
			// unlike in setPalette. The parameters are reassigned, so the error message shows the
			// shifted values.
			mvx = (int) (mvx - this.tz);
			++worldToViewCalls;
			y = (int) (y - this.ty);
			i = (int) (i - this.tx);
			// Uses the transpose, which inverts the rotation only when it is orthonormal.
			coords[2] = (int) (mvx * this.m22 + (y * this.m12 + this.m02 * i));
			coords[1] = (int) (this.m21 * mvx + (this.m11 * y + i * this.m01));
			coords[0] = (int) (i * this.m00 + this.m10 * y + mvx * this.m20);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.I(" + i + ',' + y + ',' + mvx + ',' + (coords != null ? "{...}" : "null") + ')');
		}
	}

	// Transforms the point in place like worldToView, using float differences
	final void apply(int[] offset) {

		try {
			setPaletteCalls++;
			// offset[0] pairs with tx, offset[1] with ty and offset[2] with tz. All three
			// differences are taken before any entry is overwritten.
			float dz = offset[0] - this.tx;
			float dy = -this.ty + offset[1];
			float dx = offset[2] - this.tz;

			offset[2] = (int) (this.m22 * dx + (dy * this.m12 + this.m02 * dz));
			offset[0] = (int) (dx * this.m20 + (this.m10 * dy + this.m00 * dz));
			offset[1] = (int) (this.m01 * dz + this.m11 * dy + dx * this.m21);

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.H(" + (offset != null ? "{...}" : "null") + ')');
		}
	}

	public AffineMatrix() {

		try {
			// New matrices start as the identity.
			this.reset();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.<init>(" + ')');
		}
	}

	// Sets this matrix to the identity
	final void reset() {

		try {
			this.m00 = this.m11 = this.m22 = 1.0f;
			this.m01 = this.m02 = this.m10 = this.m12 = this.m20 = this.m21 = 0.0f;
			this.tx = this.ty = this.tz = 0.0f;
			resetCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "po.A(" + ')');
		}
	}

	static {
		// clearCaches sets these to null, and nothing in this class recreates them.
		tempBuffer = new int[13];
		scratchBounds = new WidgetDefaults(2, 3);
		sentinel = -1;
	}
}
