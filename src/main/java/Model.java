/**
 * Abstract base for a drawable 3D model: subclasses supply the geometry operations, and the
 * concrete methods here play animation frames on top of them. Each frame entry point calls reset,
 * stops with commit alone when hasCache is false, looks up the current frame and an optional next
 * frame (dropped unless it shares the current frame's SceneGroup), then runs drawFaces, flush and
 * commit. drawFaces interpolates each group's values between the two frames and passes every
 * result to applyTransform, which turns it by the given orientation and hands it to
 * transformGroups or submitPolygon. drawRotatedSprite tilts and lifts the model to fit terrain
 * heights. Static helpers project a ground point into BaseState.position and rebuild map tiles
 * when the player's plane changes, and static counters count calls.
 */
abstract class Model {

	public Model() {
		updated = false;
	}

	abstract boolean isReady();
	abstract int getRange();
	abstract boolean isVisible();
	abstract void drawSprite(Model sprite, int x, int y, int z, boolean overlay);
	abstract int getSpriteWidth();
	abstract void applyState(Rasterizer r);
	abstract void reset();
	abstract void replaceColor(short from, short to);
	abstract int getLength();
	abstract void scale(int x, int y, int z);
	abstract int getScale();
	abstract void translate(int x, int y, int z);
	abstract int getTileX();
	abstract void recolor(int hue, int saturation, int lightness, int amount);
	abstract void rotateX(int v);
	abstract void placeModel(Rasterizer r, int value, boolean enabled);
	abstract void rotateZ(int v);

	abstract void drawLayer(int layer, int offsetX, GL gl, GL nextgl, int offsetY, int tileX, int tileY);
	abstract void setMode(int mode);

	/** Call counters of the drawing methods below. */
	static int transformCount = 0;
	abstract void rotateYWithNormals(int angle);
	abstract void rotateY(int angle);

	private final void drawFaces(boolean useTextures, Texture texture1, boolean colorMixing, SceneGroup faceGroup, int progress, int morphFraction, boolean[] facesToDraw, int duration, boolean useFacesToDraw, Texture texture2, int colOffset, int[] morphWeights) {
		// In drawFaces, texture2 is the frame being shown and texture1 is the frame being blended
		// towards; callers pass the next frame first and the current frame after it.
		int reentryFlag = client.reentryFlag;
		try {
			polygonCount++;
			// With no target frame, or progress 0, the current frame's values are applied
			// unchanged, so no interpolation is needed.
			if (texture1 == null || progress == 0) {
				// while the flag is set, the first pass skips the bound check
				for (int weightIndex = 0; (reentryFlag != 0 && weightIndex == 0) || weightIndex < texture2.count; weightIndex++) {
					int faceIdx = texture2.groupIndices[weightIndex];
					// A group is drawn when there is no filter, when its filter entry equals
					// useFacesToDraw, or when its type is 0. Type-0 groups therefore pass both the
					// false pass and the true pass of drawModelPartMasked.
					if (facesToDraw == null || useFacesToDraw == facesToDraw[faceIdx] || 0 == faceGroup.types[faceIdx]) {
						int weight = texture2.linkedGroups[weightIndex];
						// A linked group of -1 means none. Otherwise the linked group first gets a
						// type-0 transform with zero offsets, ahead of the group's own transform.
						if (weight != -1) {
							applyTransform(useTextures, 0, true, faceGroup.members[weight], 0, morphWeights, morphFraction, 0, colOffset & faceGroup.masks[weight], 0);
						}
						applyTransform(useTextures, texture2.zValues[weightIndex], true, faceGroup.members[faceIdx],
								faceGroup.types[faceIdx], morphWeights, morphFraction, texture2.xValues[weightIndex],
								faceGroup.masks[faceIdx] & colOffset, texture2.yValues[weightIndex]);
					}
				}
			} else {
				// Cursors into texture1 and texture2 for merging the two frames. Each cursor moves
				// forward only when faceIndex equals its current group index, so both lists are
				// walked in ascending group order.
				int weightedIndex = 0;
				int unweightedIndex = 0;
				if (colorMixing) {
					for (int faceIndex = 0; (reentryFlag != 0 && faceIndex == 0) || faceIndex < faceGroup.groupCount; faceIndex++) {
						boolean morphedIdx = false;
						if (weightedIndex < texture1.count && faceIndex == texture1.groupIndices[weightedIndex]) {
							morphedIdx = true;
						}
						boolean unmorphedIdx = false;
						if (unweightedIndex < texture2.count && texture2.groupIndices[unweightedIndex] == faceIndex) {
							unmorphedIdx = true;
						}
						if (morphedIdx || unmorphedIdx) {
							// A filtered-out group still moves the cursor of each frame that
							// listed it, so the two lists stay in step with faceIndex.
							if (facesToDraw != null && useFacesToDraw != facesToDraw[faceIndex] && 0 != faceGroup.types[faceIndex]) {
								if (morphedIdx) {
									weightedIndex++;
								}
								if (!unmorphedIdx) {
									continue;
								}
								unweightedIndex++;
								if (reentryFlag == 0) {
									continue;
								}
							}
							int color = 0;
							int alpha = faceGroup.types[faceIndex];
							// When a frame lacks this group, its values default to 0, or to 128
							// for types 3 and 10.
							if (alpha == 3 || alpha == 10) {
								color = 128;
							}
							int fromFlags = 0;
							int fromX = color;
							int fromY = color;
							int fromLink = -1;
							int fromZ = color;
							if (unmorphedIdx || reentryFlag != 0) {
								fromY = texture2.yValues[unweightedIndex];
								fromFlags = texture2.flags[unweightedIndex];
								fromZ = texture2.zValues[unweightedIndex];
								fromX = texture2.xValues[unweightedIndex];
								fromLink = texture2.linkedGroups[unweightedIndex];
								unweightedIndex++;
							}
							int toX = color;
							int toY = color;
							int toLink = -1;
							int toZ = color;
							int toFlags = 0;
							if (morphedIdx) {
								toY = texture1.yValues[weightedIndex];
								toLink = texture1.linkedGroups[weightedIndex];
								toZ = texture1.zValues[weightedIndex];
								toFlags = texture1.flags[weightedIndex];
								toX = texture1.xValues[weightedIndex];
								weightedIndex++;
								if (reentryFlag != 0) {
									toX = color;
									toY = color;
									toLink = -1;
									toZ = color;
									toFlags = 0;
								}
							}
							// A linked group's type-0 transform is taken from the current frame
							// when that frame has one, otherwise from the target frame.
							if (fromLink == -1) {
								if (toLink != -1) {
									applyTransform(useTextures, 0, true, faceGroup.members[toLink], 0, morphWeights, morphFraction, 0, faceGroup.masks[toLink] & colOffset, 0);
									if (reentryFlag != 0) {
										applyTransform(useTextures, 0, true, faceGroup.members[fromLink], 0, morphWeights, morphFraction, 0, faceGroup.masks[fromLink] & colOffset, 0);
									}
								}
							} else {
								applyTransform(useTextures, 0, true, faceGroup.members[fromLink], 0, morphWeights, morphFraction, 0, faceGroup.masks[fromLink] & colOffset, 0);
							}
							int newY;
							int newX;
							int newZ;
							// Interpolation is skipped, holding the current values, when bit 2 of
							// the current frame's flags or bit 1 of the target frame's flags is
							// set.
							if ((2 & fromFlags) == 0 && (1 & toFlags) == 0) {
								// Worked example for type 2: fromX 16000, toX 300.
								// (300-16000)&16383 is 684, below 8192, so the turn goes forward.
								// With progress 1 and duration 2, newX = (16000+342)&16383 =
								// 16342.
								if (alpha == 2) {
									// angles wrap at 16384, take the shorter way round
									int deltaX = 16383 & toX - fromX;
									int deltaY = toY - fromY & 16383;
									if (deltaY >= 8192) {
										deltaY -= 16384;
									}
									int deltaZ = 16383 & toZ - fromZ;
									if (deltaX >= 8192) {
										deltaX -= 16384;
									}
									if (deltaZ >= 8192) {
										deltaZ -= 16384;
									}
									newY = progress * deltaY / duration + fromY & 16383;
									newX = fromX + progress * deltaX / duration & 16383;
									newZ = 16383 & fromZ + progress * deltaZ / duration;
								} else if (alpha == 7) {
									int deltaX = 63 & toX - fromX;
									if (deltaX >= 32) {
										deltaX -= 64;
									}
									newX = fromX + deltaX * progress / duration & 63;
									newZ = fromZ + progress * (toZ - fromZ) / duration;
									newY = fromY + progress * (toY - fromY) / duration;
								} else if (alpha == 9) {
									int deltaX = 16383 & toX - fromX;
									if (deltaX >= 8192) {
										deltaX -= 16384;
									}
									newZ = 0;
									newY = 0;
									newX = 16383 & fromX + deltaX * progress / duration;
								} else {
									newY = fromY + (toY - fromY) * progress / duration;
									newZ = fromZ + (toZ - fromZ) * progress / duration;
									newX = fromX + (toX - fromX) * progress / duration;
								}
								if (reentryFlag != 0) {
									newZ = fromZ;
									newX = fromX;
									newY = fromY;
								}
							} else {
								newZ = fromZ;
								newX = fromX;
								newY = fromY;
							}
							// The group's mask is ANDed with colOffset. A colOffset of 65535 keeps
							// the full mask, so applyTransform routes the result to
							// transformGroups.
							applyTransform(useTextures, newZ, true, faceGroup.members[faceIndex], alpha, morphWeights, morphFraction, newX, faceGroup.masks[faceIndex] & colOffset, newY);
						}
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.PB(" + useTextures + "," + ((texture1 != null) ? "{...}" : "null") + "," + colorMixing + "," + ((faceGroup != null) ? "{...}" : "null") + "," + progress + "," + morphFraction + "," + ((facesToDraw != null) ? "{...}" : "null") + "," + duration + "," + useFacesToDraw + "," + ((texture2 != null) ? "{...}" : "null") + "," + colOffset + "," + ((morphWeights != null) ? "{...}" : "null") + ')');
		}
	}

	abstract int getTileY();
	abstract int getLayer();
	abstract void attachModelAt(Rasterizer r, HitShape shape, int value);
	abstract void setSpeed(int v);
	abstract int getDepth();

	/**
	 * Rebuilds map tiles when the local player's plane differs from SceneState.lastIndex. Nothing
	 * is done while ObjectDefinition2.archive is null.
	 */
	static final void checkInput(RenderBase b, int check) {
		try {
			inputCount++;
			if (SceneState.lastIndex == PlayerState.localPlayer.plane) {
				return;
			}
			if (ObjectDefinition2.archive == null) {
				return;
			}
			if (check != 1177) {
				renderPolygon(-7, 126, -75, 74, 8, 116, -73, 73, -7, (byte) 64);
			}
			if (!GlTexture3.renderMapTiles(b, 4, PlayerState.localPlayer.plane)) {
				return;
			}
			// The plane is recorded only after renderMapTiles succeeds, so a failed build is tried
			// again on the next call.
			SceneState.lastIndex = PlayerState.localPlayer.plane;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ka.SB(" + ((b != null) ? "{...}" : "null") + "," + check + ')');
		}
	}

	boolean updated;

	/**
	 * Sine of 256 steps per turn, scaled by 4096 (entry 64 is 4095); HuffmanCodec builds it beside
	 * the cosine table TrigLookup.lookup.
	 */
	static int[] sine;

	/**
	 * orientation counts quarter turns: 1 is 90, 2 is 180, 3 is 270. Types 0 and 1 are turned as
	 * positions. Type 2 is turned as wrapping 14-bit angles. Type 3 only has x and z swapped on
	 * odd turns. y is never changed.
	 */
	private final void applyTransform(boolean useTextures, int z, boolean enabled, int[] members, int type, int[] weights, int orientation, int x, int mask, int y) {
		int reentryFlag = client.reentryFlag;
		try {
			if (!enabled) {
				return;
			}
			lineCount++;
			int temp;
			boolean quarterTurn = orientation == 1;
			if (orientation == 2) {
				// rotate 180
				if (type == 0 || type == 1) {
					x = -x;
					z = -z;
				} else if (type == 2) {
					x = -x & 16383;
					z = 16383 & -z;
					if (reentryFlag != 0) {
						x = -x;
						z = -z;
					}
				}
			} else if (orientation == 3) {
				// rotate 270
				if (type == 0 || type == 1) {
					temp = x;
					x = -z;
					z = temp;
				} else if (type == 3) {
					temp = x;
					x = z;
					z = temp;
				} else if (type == 2) {
					temp = x;
					x = 16383 & z;
					z = 16383 & -temp;
					// with the flag set this carries on into the quarter turn
					quarterTurn = reentryFlag != 0;
				}
			}
			// Worked example for type 0 with x 10 and z 3: temp is -10, x becomes 3, z becomes
			// -10.
			if (quarterTurn) {
				// rotate 90
				if (type == 0 || type == 1) {
					temp = -x;
					x = z;
					z = temp;
				} else if (type == 2 || type == 3) {
					if (type == 2) {
						temp = x;
						x = -z & 16383;
						z = 16383 & temp;
					}
					if (type == 3 || reentryFlag != 0) {
						temp = x;
						x = z;
						z = temp;
						if (reentryFlag != 0) {
							temp = -x;
							x = z;
							z = temp;
						}
					}
				}
			}
			// Same as mask == 65535. Only a full mask goes to transformGroups; any other mask is passed
			// on to submitPolygon.
			if (~mask == -65536) {
				transformGroups(type, members, x, y, z, orientation, useTextures);
			} else {
				submitPolygon(type, members, x, y, z, useTextures, mask, weights);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.BC(" + useTextures + "," + z + "," + enabled + "," + ((members != null) ? "{...}" : "null") + "," + type + "," + ((weights != null) ? "{...}" : "null") + "," + orientation + "," + x + "," + mask + "," + y + ')');
		}
	}

	static int polygonCount = 0;
	static int faceDrawCount = 0;
	static int maskedDrawCount = 0;
	static int sceneCount = 0;
	static int polyCount = 0;

	/**
	 * Projects the world point (x, z), at terrain height less morphedVertexZ, into
	 * BaseState.position.
	 */
	static final void renderPolygon(int morphedVertexX, int unmorphedVertexX, int morphedVertexZ, int unmorphedVertexZ, int morphedVertexY, int x, int z, int unmorphedVertexY, int xfactor, byte check) {
		int reentryFlag = client.reentryFlag;
		try {
			polyCount++;
			// The point is rejected with (-1, -1) when it lies within one 512-unit tile of the map
			// edge, that is, when x or z is below 512 or x or z is above (size-2)*512.
			if (-513 < ~z || x < 512 || z > (-2 + ByteCodec.poolSize) * 512 || x > (-2 + Bounds.height) * 512) {
				BaseState.position[0] = -1;
				BaseState.position[1] = -1;
				return;
			}
			// throws ArithmeticException for check values -74..0
			int remainder = -81 % ((-37 - check) / 38);
			// Of the vertex arguments, only unmorphedVertexZ and morphedVertexZ affect the result;
			// the others appear only in the error text.
			int height = GL.getTileHeight(x, (byte) -73, z, unmorphedVertexZ);
			height -= morphedVertexZ;
			if (OffscreenMode.enabled) {
				NodeCursor.loadScene(true, (byte) 77);
				if (reentryFlag != 0) {
					CameraTable.cachedTable.fillRect(xfactor, 0, 0);
					RenderSlot.renderer.setCamera(CameraTable.cachedTable);
				}
			} else {
				// The camera is shifted by xfactor only for this projection and shifted back
				// below, so the scene camera (CameraTable.cachedTable) is left as it was found.
				CameraTable.cachedTable.fillRect(xfactor, 0, 0);
				RenderSlot.renderer.setCamera(CameraTable.cachedTable);
			}
			if (ViewSettings.scaledProjection) {
				RenderSlot.renderer.projectPointScaled(z, height, x, ViewScale.size, BaseState.position);
				if (reentryFlag != 0) {
					RenderSlot.renderer.projectPoint(z, height, x, BaseState.position);
				}
			} else {
				RenderSlot.renderer.projectPoint(z, height, x, BaseState.position);
			}
			if (OffscreenMode.enabled == true) {
				CanvasRendererBase.resetView(21072);
			} else {
				CameraTable.cachedTable.fillRect(-xfactor, 0, 0);
				RenderSlot.renderer.setCamera(CameraTable.cachedTable);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.TB(" + morphedVertexX + "," + unmorphedVertexX + "," + morphedVertexZ + "," + unmorphedVertexZ + "," + morphedVertexY + "," + x + "," + z + "," + unmorphedVertexY + "," + xfactor + "," + check + ')');
		}
	}

	final void drawModelPart(int morphFraction, int frameIndex, int duration, int nextFrameIndex, TextureLoader2 nextFrames, boolean useTextures, int progress, TextureLoader2 frames, int checkValue) {
		try {
			sceneCount++;
			if (frameIndex == -1) {
				return;
			}
			// Any checkValue other than 10 also clears the static cacheA.
			if (checkValue != 10) {
				cacheA = null;
			}
			reset();
			if (!hasCache()) {
				commit();
				return;
			}
			Texture texture1 = frames.textures[frameIndex];
			SceneGroup faceGroup = texture1.base;
			Texture texture2 = null;
			// Interpolation needs both frames to index the same SceneGroup. A next frame built on
			// another base is dropped, so the current frame is drawn alone.
			if (nextFrames != null) {
				texture2 = nextFrames.textures[nextFrameIndex];
				if (faceGroup != texture2.base) {
					texture2 = null;
				}
			}
			drawFaces(useTextures, texture2, true, faceGroup, progress, morphFraction, null, duration, false, texture1, 65535, null);
			flush();
			commit();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.VB(" + morphFraction + "," + frameIndex + "," + duration + "," + nextFrameIndex + "," + ((nextFrames != null) ? "{...}" : "null") + "," + useTextures + "," + progress + "," + ((frames != null) ? "{...}" : "null") + "," + checkValue + ')');
		}
	}

	abstract void transformModel(int mode, int x, int y, int z);

	abstract Model createChild(byte kind, int flags, boolean shared);
	abstract void setLevel(int level);

	/**
	 * Draws in two passes that share one reset and commit. The first uses the frames at
	 * index/nextIndex for groups whose override is false. The second uses the mask frames at
	 * maskIndex/nextMaskIndex, with its own progress and duration, for groups whose override is
	 * true.
	 */
	final void drawModelPartMasked(int maskIndex, int nextMaskIndex, int maskDuration, int nextIndex, TextureLoader2 frames, int progress, TextureLoader2 model, boolean[] overrides, int duration, byte checkValue, int index, TextureLoader2 mask, TextureLoader2 texture, boolean useTextures, int maskProgress) {
		try {
			maskedDrawCount++;
			if (index == -1) {
				return;
			}
			// Without an override table, or without a mask frame, the call is the same as a plain
			// drawModelPart.
			if (overrides == null || maskIndex == -1) {
				drawModelPart(0, index, duration, nextIndex, model, useTextures, progress, frames, 10);
				return;
			}
			reset();
			if (!hasCache()) {
				commit();
				return;
			}
			Texture texture1 = frames.textures[index];
			SceneGroup faceGroup = texture1.base;
			Texture texture2 = null;
			if (model != null) {
				texture2 = model.textures[nextIndex];
				if (faceGroup != texture2.base) {
					texture2 = null;
				}
			}
			drawFaces(useTextures, texture2, true, faceGroup, progress, 0, overrides, duration, false, texture1, 65535, null);
			Texture texture3 = mask.textures[maskIndex];
			Texture texture4 = null;
			if (texture != null) {
				texture4 = texture.textures[nextMaskIndex];
				if (faceGroup != texture4.base) {
					texture4 = null;
				}
			}
			// The second pass, flush and commit run only when checkValue is -67 or lower. Before
			// that pass, transformGroups gets a type-0 call with an empty member list.
			if (checkValue <= -67) {
				transformGroups(0, new int[0], 0, 0, 0, 0, useTextures);
				drawFaces(useTextures, texture4, true, texture3.base, maskProgress, 0, overrides, maskDuration, true, texture3, 65535, null);
				flush();
				commit();
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.UB(" + maskIndex + "," + nextMaskIndex + "," + maskDuration + "," + nextIndex + "," + ((frames != null) ? "{...}" : "null") + "," + progress + "," + ((model != null) ? "{...}" : "null") + "," + ((overrides != null) ? "{...}" : "null") + "," + duration + "," + checkValue + "," + index + "," + ((mask != null) ? "{...}" : "null") + "," + ((texture != null) ? "{...}" : "null") + "," + useTextures + "," + maskProgress + ')');
		}
	}

	static int inputCount = 0;

	abstract boolean isInView(int midX, int midY, Rasterizer r, boolean checkAlpha, int alpha, int z);
	abstract boolean tryDraw(int x, int y, Rasterizer r, boolean checkAlpha, int alpha);

	static int renderCount = 0;

	/**
	 * Drops the static cacheA, cacheB and sinTable references.
	 */
	public static void clearCaches(int guard) {
		try {
			cacheA = null;
			cacheB = null;
			sinTable = null;
			if (guard < 27) {
				sinTable = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.WB(" + guard + ')');
		}
	}

	abstract void commit();
	abstract void flush();

	static int lineCount = 0;

	/**
	 * Holds 2048 entries.
	 */
	static int[] sinTable = new int[2048];
	static WidgetDefaults cacheA = new WidgetDefaults(123, 10);

	/**
	 * Applies one frame without interpolation, calling transformModel directly for each group
	 * whose colorEnabled entry is set.
	 */
	final void drawFaceSet(TextureLoader2 loader, int index, byte loadSprite) {
		int reentryFlag = client.reentryFlag;
		try {
			renderCount++;
			if (index == -1) {
				return;
			}
			reset();
			if (!hasCache()) {
				commit();
				return;
			}
			Texture texture = loader.textures[index];
			SceneGroup faceGroup = texture.base;
			// while the flag is set, the first pass skips the bound check
			for (int faceIndex = 0; (reentryFlag != 0 && faceIndex == 0) || faceIndex < texture.count; faceIndex++) {
				// As in drawFaces, a linked group other than -1 first gets a zero type-0
				// transform.
				int faceAlphaIdx = texture.groupIndices[faceIndex];
				if (faceGroup.colorEnabled[faceAlphaIdx]) {
					if (~texture.linkedGroups[faceIndex] != 0) {
						transformModel(0, 0, 0, 0);
					}
					transformModel(faceGroup.types[faceAlphaIdx], texture.xValues[faceIndex], texture.yValues[faceIndex], texture.zValues[faceIndex]);
				}
			}
			// getTextures is called for any loadSprite other than 13, and its result is discarded.
			if (loadSprite != 13) {
				getTextures();
			}
			flush();
			commit();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.QB(" + ((loader != null) ? "{...}" : "null") + "," + index + "," + loadSprite + ')');
		}
	}

	static int spriteCount = 0;
	abstract int getStepCount();
	abstract void transformGroups(int type, int[] members, int x, int y, int z, int orientation, boolean useTextures);
	abstract void submitPolygon(int type, int[] members, int x, int y, int z, boolean useTextures, int mask, int[] weights);

	/**
	 * Samples terrain height at the four corners of a height-by-width footprint centred on (x, y).
	 * It tilts the model with rotateX across the y axis and rotateZ across the x axis, then lifts
	 * it with translate.
	 */
	final void drawRotatedSprite(int x, int width, int y, GL background, int yawLimit, int heightOffset, int checkValue, int pitchLimit, int height) {
		int reentryFlag = client.reentryFlag;
		try {
			spriteCount++;
			// The four corners are backgroundX (x-h/2, y-w/2), backgroundZ (x+h/2, y-w/2),
			// backgroundY (x-h/2, y+w/2) and rect4 (x+h/2, y+w/2).
			int backgroundX = background.heightAt(x - -(-height / 2),
					y - -(-width / 2), checkValue ^ 83);
			int backgroundZ = background.heightAt(x - -(height / 2),
					-width / 2 + y, 75);
			int backgroundY = background.heightAt(x + -height / 2,
					y - -(width / 2), 77);
			int rect4 = background.heightAt(height / 2 + x,
					y - -(width / 2), 71);
			// nearMin is the lower corner height on the y-w/2 edge, and farMin the lower on the
			// y+w/2 edge.
			int nearMin = backgroundX >= backgroundZ ? backgroundZ : backgroundX;
			if (checkValue != 10) {
				setMode(46);
			}
			int farMin = ~rect4 < ~backgroundY ? backgroundY : rect4;
			int rightMin = rect4 <= backgroundZ ? rect4 : backgroundZ;
			if (width != 0) {
				// 2607.59… is 16384/(2π), so the atan2 result in radians becomes a 14-bit angle
				// where 16384 is a full turn.
				int angle = (int) (Math.atan2(nearMin + -farMin, width) * 2607.5945876176133) & 16383;
				if (angle != 0) {
					// A yawLimit of 0 means no limit. Otherwise angles above 8192 count as
					// negative and are held no lower than 16384-yawLimit, and other angles are
					// held no higher than yawLimit. Example: limit 1000 turns 15000 into 15384 and
					// 3000 into 1000.
					if (~yawLimit != -1) {
						if (-8193 > ~angle) {
							int newangle = 16384 + -yawLimit;
							if (newangle > angle) {
								angle = newangle;
								if (reentryFlag != 0 && ~angle < ~yawLimit) {
									angle = yawLimit;
								}
							}
						} else if (~angle < ~yawLimit) {
							angle = yawLimit;
						}
					}
					rotateX(angle);
				}
			}
			// leftMin is the lower height on the x-h/2 edge and rightMin the lower on the x+h/2
			// edge; the pitch below is clamped just like the yaw.
			int leftMin = ~backgroundY < ~backgroundX ? backgroundX : backgroundY;
			int centerSum = rect4 + backgroundX;
			if (height != 0) {
				int locY = (int) (Math.atan2(-rightMin + leftMin, height) * 2607.5945876176133) & 16383;
				if (~locY != -1) {
					if (~pitchLimit != -1) {
						if (~locY < -8193) {
							int newL = 16384 + -pitchLimit;
							if (newL > locY) {
								locY = newL;
								if (reentryFlag != 0 && pitchLimit < locY) {
									locY = pitchLimit;
								}
							}
						} else if (pitchLimit < locY) {
							locY = pitchLimit;
						}
					}
					rotateZ(locY);
				}
			}
			// centerSum becomes the smaller of the two diagonal corner sums.
			if (backgroundY + backgroundZ < centerSum) {
				centerSum = backgroundY + backgroundZ;
			}
			// Java uses only the low 5 bits of an int shift count, so this shift is by 1. The
			// offset is therefore half the smaller diagonal sum minus heightOffset.
			int offset = -heightOffset + (centerSum >> 1664276705);
			if (offset != 0) {
				translate(0, offset, 0);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.AC(" + x + "," + width + "," + y + "," + ((background != null) ? "{...}" : "null") + "," + yawLimit + "," + heightOffset + "," + checkValue + "," + pitchLimit + "," + height + ')');
		}
	}

	static ProfileCache cacheB = new ProfileCache(30);

	/**
	 * Works like drawModelPart, but passes a caller-given colour mask and weights through to
	 * drawFaces. The next frame is looked up at colorIndex.
	 */
	final void drawFacesWithTexture(int progress, int frameIndex, int colorMask, int duration, TextureLoader2 frames, int[] weights, int checkValue, int morphFraction, TextureLoader2 nextFrames, boolean useTextures, int colorIndex) {
		try {
			transformCount++;
			if (frameIndex == -1) {
				return;
			}
			reset();
			if (!hasCache()) {
				commit();
				return;
			}
			Texture texture1 = frames.textures[frameIndex];
			if (checkValue >= -103) {
				sinTable = null;
			}
			SceneGroup faceGroup = texture1.base;
			Texture texture2 = null;
			if (nextFrames != null) {
				texture2 = nextFrames.textures[colorIndex];
				if (faceGroup != texture2.base) {
					texture2 = null;
				}
			}
			// A colorMask other than 65535 sends each transform to submitPolygon with the weights,
			// not to transformGroups.
			drawFaces(useTextures, texture2, true, faceGroup, progress, morphFraction, null, duration, false, texture1, colorMask, weights);
			flush();
			commit();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ka.RB(" + progress + "," + frameIndex + "," + colorMask + "," + duration + "," + ((frames != null) ? "{...}" : "null") + "," + ((weights != null) ? "{...}" : "null") + "," + checkValue + "," + morphFraction + "," + ((nextFrames != null) ? "{...}" : "null") + "," + useTextures + "," + colorIndex + ')');
		}
	}

	abstract int getOffsetX();
	abstract boolean hasCache();
	abstract void replaceTexture(short from, short to);
	abstract boolean isLoaded();
	abstract Loader2 wrap(Loader2 footprint);
	abstract ParticleSprite[] getModels();
	abstract Attachment[] getTextures();
	abstract void negateZ();
	abstract int getRotation();
	abstract void attachModelWith(Rasterizer r, HitShape shape, int value, int offset);
	abstract void dispose();
}
