/**
 * Decodes scene update messages from DefinitionReader.objectCache and draws filled discs one
 * horizontal span at a time. handleMessage compares the message by identity against a set of
 * static message objects and reads that message's fields in a fixed order. It turns zone-relative
 * packed offsets into tile coordinates with TileShapeTable.zoneBaseX and ModeController2.slotB. It
 * then hands locs, ground items, projectiles, spawned models, text and area effects to the scene
 * queues. An unmatched message is reported and followed by ModelBuilder2.logout, and every method
 * rethrows a RuntimeException through ErrorWrapper.wrap with its arguments.
 */
final class RenderUtil3 {
	/**
	 * Incremented by each toString call just before it throws.
	 */
	static int toStringCount = 0;
	/**
	 * Set to null by releaseCaches; nothing else here reads or writes it.
	 */
	static ArchiveCache2 archive = null;
	/**
	 * Starts as a new CacheTable; releaseCaches nulls it, and so does handleMessage when it
	 * reaches its last message check with any length other than 305.
	 */
	static CacheTable cacheTable = new CacheTable();
	/**
	 * Incremented once per handleMessage call, before any dispatch.
	 */
	static int messageCount;
	/**
	 * Incremented once per drawCircleOutline call.
	 */
	static int circleCount;
	/**
	 * Data of the song being played, dropped when the music stops (NetworkSession.clearCaches,
	 * beside ModelCache5.cached); nothing in the first commit sets or reads it otherwise.
	 */
	static Object cached;

	/**
	 * Never returns a string: the IllegalStateException thrown inside is caught at once and
	 * rethrown through ErrorWrapper.wrap with the label sia.toString().
	 */
	public final String toString() {
		try {
			toStringCount++;
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					(new StringBuilder("sia.toString(")).append(')').toString());
		}
	}

	/**
	 * Fills a disc centred on row cx and column tile with color by the midpoint circle method:
	 * span is the current half-width and col the current row offset, starting from radius and
	 * count. Span ends are clamped through IntMath.clamp against ClipBounds.right and
	 * ClipBounds.left. Example with radius 3 and count 0: row cx gets tile-3..tile+3, rows cx±1
	 * get ±3, then rows cx±2 get ±1 and again ±2, and the loop stops once span 2 is no longer
	 * above col 2.
	 */
	static final void drawCircleOutline(int cx, int radius, int count, int color, int tile) {
		int flag = client.reentryFlag;
		try {
			circleCount++;
			int span = radius;
			int col = count;
			// err starts at -radius and gains the odd numbers 1, 3, 5 through init, so until the
			// first shrink it equals n² - radius after n steps.
			int err = -span;
			int init = -1;
			int startX = IntMath
					.clamp(tile + -span, ClipBounds.right, ClipBounds.left, 13094);
			int endX = IntMath
					.clamp(tile + span, ClipBounds.right, ClipBounds.left, 13094);
			// The centre row is drawn first at the full half-width radius; the loop below only
			// adds the rows above and below it.
			Blitter.fillRow(color, startX, endX, -22816, ViewportSetup.cache[cx]);
			// a set flag runs the first step before the bound is checked
			if (flag != 0 || span > col) {
				do {
					init += 2;
					err += init;
					// When err passes zero, span steps in by one and err drops by twice the new
					// span, as in the midpoint method; rows cx±span then get the narrower
					// half-width col.
					if (err > 0) {
						span--;
						err -= span << 1;
						int top = cx - span;
						int bottom = cx + span;
						// top and bottom are the rows cx-span and cx+span; the pair is skipped
						// unless it overlaps ClipBounds.top..ClipBounds.bottom, and each row is
						// checked again on its own before ViewportSetup.cache is indexed.
						if (ClipBounds.top <= bottom && ClipBounds.bottom >= top) {
							startX = IntMath
									.clamp(tile + -col, ClipBounds.right, ClipBounds.left,
											count + 13094);
							endX = IntMath
									.clamp(tile + col, ClipBounds.right, ClipBounds.left,
											13094);
							if (ClipBounds.bottom >= bottom) {
								Blitter.fillRow(color, startX, endX, count ^ -22816,
										ViewportSetup.cache[bottom]);
							}
							if (ClipBounds.top <= top) {
								Blitter.fillRow(color, startX, endX, count - 22816, ViewportSetup.cache[top]);
							}
						}
					}
					// col moves one row outward per pass, and rows cx-col and cx+col get the
					// current half-width span.
					col++;
					int rowY = cx - col;
					int mirrorRowY = cx + col;
					// Since ~a >= ~b means a <= b, this asks ClipBounds.top <= mirrorRowY and
					// ClipBounds.bottom >= rowY; the two checks below are bottom >= mirrorRowY and
					// rowY >= top.
					if (~(ClipBounds.top) >= ~mirrorRowY && ~ClipBounds.bottom <= ~rowY) {
						startX = IntMath
								.clamp(tile + -span, ClipBounds.right, ClipBounds.left, 13094);
						endX = IntMath
								.clamp(tile + span, ClipBounds.right, ClipBounds.left,
										count + 13094);
						if (~ClipBounds.bottom <= ~mirrorRowY) {
							Blitter.fillRow(color, startX, endX, -22816, ViewportSetup.cache[mirrorRowY]);
						}
						if (~rowY <= ~ClipBounds.top) {
							Blitter.fillRow(color, startX, endX, -22816, ViewportSetup.cache[rowY]);
						}
					}
				} while (span > col);
			}
		} catch (RuntimeException runtimeexception) {
			// All five arguments go into the context string of the wrapped exception.
			throw ErrorWrapper.wrap(runtimeexception,
					"sia.B(" + cx + ',' + radius + ',' + count + ',' + color + ',' + tile + ')');
		}
	}

	/**
	 * message picks the branch by identity, and each branch reads exactly its own fields from
	 * DefinitionReader.objectCache in the order shown, so changing any read or its width shifts
	 * every later field. length is never read from the buffer and only enters arithmetic for call
	 * arguments: with length 305, length - 306 is -1, length - 17194 is -16889 and length +
	 * 423950999 is 423951304, values other calls pass literally. Every branch ends in return; an
	 * unmatched message falls through to the error report at the end.
	 */
	static final void handleMessage(int length, StringHelper message) {
		// terminator copies client.reentryFlag; when it is nonzero, each do-while and search loop
		// below runs its first pass without its bound check and keeps going after a match.
		int terminator = client.reentryFlag;
		try {
			messageCount++;
			if (message == Mobile.removeLoc) {
				// Java keeps only the low five bits of a shift count, so -1816554110 acts as 2: k
				// holds a type in its upper six bits, which indexes Component2.frameSizes, and a
				// two-bit flags field in its low bits.
				int k = DefinitionReader.objectCache.readUnsignedByteAdd(255);
				int plane = k >> -1816554110;
				int flags = k & 3;
				int owner = Component2.frameSizes[plane];
				// coords holds the zone x offset in bits 4-6 (198364996 acts as a shift of 4) and
				// the y offset in bits 0-2, each 0-7, added to zoneBaseX and slotB.
				int coords = DefinitionReader.objectCache.readUnsignedByteNeg(113);
				int objectX = TileShapeTable.zoneBaseX + (coords >> 198364996 & 7);
				int objectY = ModeController2.slotB + (coords & 7);
				// Because ~a <= -1 means a >= 0 and ~a < ~b means a > b, the second half asks 0 <=
				// objectX < ByteCodec.poolSize and 0 <= objectY < Bounds.height; a passing
				// EnvelopeFilter.isValidStep registers the entry even outside those bounds.
				if ((EnvelopeFilter.isValidStep(length - 426, AccessList.current) || ~objectX <= -1 && ~objectY <= -1 && ~ByteCodec.poolSize < ~objectX
								&& ~objectY > ~Bounds.height)) {
					// With length 305, length - 306 passes -1 in the slot where the
					// Dialog.secondaryCache branch passes its id.
					ObjectDrawer.registerEntry(objectX, plane, ClientState.plane, owner, -1, flags, length - 306, objectY);
				}
				return;
			}
			if (ResourceCache5.queue == message) {
				int colPacked = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// Mask 116 keeps bits 2 and 4-6, and the shift by 4 (from -350343004) drops bit 2,
				// so this equals (colPacked >> 4) & 7; later branches use masks 118, 124, 125 and
				// 115 the same way.
				int cellX = TileShapeTable.zoneBaseX + ((colPacked & 116) >> -350343004);
				int cellY = ModeController2.slotB + (colPacked & 7);
				int npcId = DefinitionReader.objectCache.readUnsignedShort((byte) 126);
				int startTime = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int endTime = DefinitionReader.objectCache.readUnsignedShort((byte) 127);
				int flags = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				if (cellX >= 0 && cellY >= 0 && cellX < ByteCodec.poolSize && cellY < Bounds.height) {
					// Tiles become scene units at 512 per tile, offset by 256 to the tile centre:
					// cell 10 gives 5376.
					int baseX = cellX * 512 + 256;
					int baseY = cellY * 512 + 256;
					int planeTop = ClientState.plane;
					// planeTop moves one plane up when WidgetGroup.isWalkable holds for this cell,
					// and the test keeps it from passing 3.
					if (planeTop < 3 && WidgetGroup.isWalkable(cellX, cellY, (byte) 104)) {
						planeTop++;
					}
					// The model's height is GL.getTileHeight at the tile centre minus the
					// startTime byte, and the current TickCounters.cycle is passed with it; cellX
					// and cellY are each passed twice.
					ModelEntity2 m = new ModelEntity2(npcId, endTime, TickCounters.cycle, ClientState.plane, planeTop, baseX,
							GL.getTileHeight(baseY, (byte) -35, baseX, ClientState.plane) - startTime, baseY, cellX, cellX, cellY, cellY,
							flags);
					ModelMesh.sharedCache.insertAfter(new CrcTables(m), length - 195);
				}
				return;
			}
			if (message == AccessList.areaEffect) {
				int packed = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int cellX = TileShapeTable.zoneBaseX + (packed >> 302923876 & 7);
				int cellY = ModeController2.slotB + (packed & 7);
				int deco = DefinitionReader.objectCache.readUnsignedShort((byte) 92);
				// 65535, the largest unsigned short, is turned into -1.
				if (deco == 65535) {
					deco = -1;
				}
				int plane = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// plane holds extent in its high nibble (0-15, with 519405316 acting as a shift of
				// 4) and startLevel in its low three bits.
				int extent = (plane >> 519405316) & 15;
				int startLevel = plane & 7;
				int endLevel = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int textureId = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int broken = DefinitionReader.objectCache.readUnsignedShort((byte) 87);
				if (cellX >= 0 && cellY >= 0 && ByteCodec.poolSize > cellX && ~Bounds.height < ~cellY) {
					// The event is queued only when the local player's modelTimes[0] and
					// modelFlags[0] lie within range = extent + 1 of the cell on both axes, edges
					// included: extent 2 at cell x 10 accepts 7 to 13.
					int range = 1 + extent;
					if (PlayerState.localPlayer.modelTimes[0] >= -range + cellX
							&& range + cellX >= PlayerState.localPlayer.modelTimes[0]
							&& ~PlayerState.localPlayer.modelFlags[0] <= ~(cellY + -range)
							&& ~PlayerState.localPlayer.modelFlags[0] >= ~(cellY - -range)) {
						// The key is extent + (cellY << 8) + (cellX << 16) + (plane << 24), the
						// counts 479704648, 712042160 and -2129235496 acting as 8, 16 and 24; the
						// RenderEntry.pool branch builds the same layout for Base.schedule.
						ArchiveCache2.enqueueTask(endLevel, textureId, broken, deco, startLevel,
								extent + (cellY << 479704648) + (cellX << 712042160)
										+ (ClientState.plane << -2129235496),
								length - 30686);
					}
				}
				return;
			}
			if (ActionHandler.stateTable == message) {
				int timerBox = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int cellY = ModeController2.slotB + (timerBox & 7);
				// bottom and right are world tile coordinates, the zone cell plus RegionBase.baseY
				// and RegionBase.baseX.
				int bottom = RegionBase.baseY + cellY;
				int cellX = TileShapeTable.zoneBaseX + ((timerBox & 118) >> -497476956);
				int right = cellX + RegionBase.baseX;
				int r1 = DefinitionReader.objectCache.readUnsignedShort((byte) 43);
				int objId = DefinitionReader.objectCache.readUnsignedShort((byte) 39);
				int duration = DefinitionReader.objectCache.readUnsignedShort((byte) 89);
				if (FrameRegistry.cache != null) {
					// The key is right | bottom << 14 | plane << 28 (the counts -1146530738 and
					// -1637675172 act as 14 and 28), the same layout the FrameRegistry.buffer
					// branch uses to find a tile's SpritePlacer.
					SpritePlacer placer = (SpritePlacer) FrameRegistry.cache.get(117,
							right | (bottom << -1146530738) | (ClientState.plane << -1637675172));
					if (placer != null) {
						ItemEntity item = (ItemEntity) placer.buffer.popLast((byte) -86);
						if (terminator != 0 || item != null) {
							do {
								// An item matches when its id equals r1 with the top bit cleared
								// (r1 & 32767) and its count equals objId; the match is unlinked,
								// given count duration and stored again through
								// BlockCache.refreshEntry.
								if (~item.id == ~(r1 & 32767) && ~objId == ~item.count) {
									item.unlink((byte) 64);
									item.count = duration;
									BlockCache.refreshEntry(bottom, (byte) -39, right, ClientState.plane, item);
									if (terminator == 0) {
										break;
									}
								}
								item = (ItemEntity) placer.buffer.advanceCursor(-122);
							} while (item != null);
						}
						// The tile is redrawn through SceneLocation.placeObject whenever the cell
						// lies inside the scene, whether or not an item matched.
						if (~cellX <= -1 && cellY >= 0 && ~cellX > ~ByteCodec.poolSize
								&& ~cellY > ~Bounds.height) {
							SceneLocation.placeObject(ClientState.plane, cellY, cellX, -1);
						}
					}
				}
				return;
			}
			if (message == Dialog.secondaryCache) {
				// k is read before the position byte and reaches registerEntry in the slot where
				// the removeLoc branch passes -1.
				int k = DefinitionReader.objectCache.readUnsignedShortAdd((byte) 91);
				int plane = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int cellX = TileShapeTable.zoneBaseX + ((plane & 124) >> -1294233244);
				int cellY = ModeController2.slotB + (plane & 7);
				// typeInfo splits like k in removeLoc, with the type in the upper six bits and
				// flags in the low two; with length 305, length ^ -329 is -122, the value passed
				// literally to isValidStep below.
				int typeInfo = DefinitionReader.objectCache.readUnsignedByteSub(length ^ -329);
				int id = typeInfo >> -180312958;
				int flags = typeInfo & 3;
				int owner = Component2.frameSizes[id];
				if (EnvelopeFilter.isValidStep(-122, AccessList.current) || (~cellX <= -1 && cellY >= 0
						&& cellX < ByteCodec.poolSize && Bounds.height > cellY)) {
					ObjectDrawer.registerEntry(cellX, id, ClientState.plane, owner, k, flags, -1, cellY);
				}
				return;
			}
			if (SpawnMessageType.handler == message) {
				// Wire order: a byte read only to skip it, the packed cell, slotId,
				// backgroundTexture, borderTexture as a signed little-endian short, then the
				// string.
				DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int cellXUnwrapped = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int cellX = TileShapeTable.zoneBaseX + ((cellXUnwrapped & 125) >> -1413540700);
				int cellY = ModeController2.slotB + (cellXUnwrapped & 7);
				int slotId = DefinitionReader.objectCache.readUnsignedShort((byte) 93);
				int backgroundTexture = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int borderTexture = DefinitionReader.objectCache.readShortLE(false);
				String padding = DefinitionReader.objectCache.readString(-92);
				PacketOpcode23.addText(slotId, borderTexture, ClientState.plane, backgroundTexture, (byte) -100, cellY,
						padding, cellX);
				return;
			}
			if (message == FrameRegistry.buffer) {
				int buttonData = DefinitionReader.objectCache.readUnsignedByteSub(-119);
				int cellY = ModeController2.slotB + (buttonData & 7);
				int bottom = RegionBase.baseY + cellY;
				int cellX = TileShapeTable.zoneBaseX + ((buttonData & 115) >> -2037829980);
				int right = cellX + RegionBase.baseX;
				int buttonId = DefinitionReader.objectCache.readUnsignedShort((byte) 35);
				SpritePlacer placer = (SpritePlacer) FrameRegistry.cache.get(87,
						(ClientState.plane << -1718424676) | (bottom << -60168146) | right);
				if (placer != null) {
					// Removes an item whose id equals buttonId with the top bit cleared; once the
					// tile's list is empty its SpritePlacer is unlinked too.
					ItemEntity item = (ItemEntity) placer.buffer.popLast((byte) -86);
					if (terminator != 0 || item != null) {
						do {
							if (~item.id == ~(buttonId & 32767)) {
								item.unlink((byte) 100);
								if (terminator == 0) {
									break;
								}
							}
							item = (ItemEntity) placer.buffer.advanceCursor(-98);
						} while (item != null);
					}
					if (placer.buffer.isEmpty(-65)) {
						placer.unlink((byte) 68);
					}
					if (cellX >= 0 && ~cellY <= -1 && ~ByteCodec.poolSize < ~cellX
							&& Bounds.height > cellY) {
						// length - 306 is -1 for length 305, as passed at the other placeObject
						// calls.
						SceneLocation.placeObject(ClientState.plane, cellY, cellX, length - 306);
					}
				}
				return;
			}
			if (RenderEntry.pool == message) {
				// Decodes like the areaEffect branch but queues the result through Base.schedule.
				int packed = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int colX = (packed >> 365294692 & 7) + TileShapeTable.zoneBaseX;
				int colY = (packed & 7) + ModeController2.slotB;
				int deco = DefinitionReader.objectCache.readUnsignedShort((byte) 120);
				if (~deco == -65536) {
					deco = -1;
				}
				int plane = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// Mask 254 keeps bits 1-7, and the shift by 4 leaves bits 4-7, so extent is again
				// 0-15.
				int extent = (plane & 254) >> -1589504860;
				int startLevel = plane & 7;
				int endLevel = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int textureId = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int broken = DefinitionReader.objectCache.readUnsignedShort((byte) 97);
				if (colX >= 0 && ~colY <= -1 && ~colX > ~ByteCodec.poolSize && ~colY > ~Bounds.height) {
					// radius is extent + 1; the square test below matches the areaEffect one.
					int radius = extent - -1;
					if (PlayerState.localPlayer.modelTimes[0] >= -radius + colX
							&& ~PlayerState.localPlayer.modelTimes[0] >= ~(colX + radius)
							&& ~PlayerState.localPlayer.modelFlags[0] <= ~(-radius + colY)
							&& PlayerState.localPlayer.modelFlags[0] <= radius + colY) {
						Base.schedule(deco, false, broken,
								extent + (colX << -16286864) + (colY << -1597504440)
										+ (ClientState.plane << -2004641192),
								endLevel, 89, startLevel, textureId);
					}
				}
				return;
			}
			if (message == ActionMessageType.objectAnimation) {
				int meta = DefinitionReader.objectCache.readUnsignedByteSub(-128);
				// plane holds the zone x offset from bits 4-6 here (the count -509087452 acts as
				// 4), and cellX adds it to zoneBaseX.
				int plane = (meta >> -509087452) & 7;
				int cellX = TileShapeTable.zoneBaseX + plane;
				int cellY = ModeController2.slotB + (meta & 7);
				int textureBundle = DefinitionReader.objectCache.readUnsignedByteNeg(100);
				// x is textureBundle >> 2 and indexes Component2.frameSizes; flags are the low two
				// bits.
				int x = textureBundle >> 1640254434;
				int flags = textureBundle & 3;
				int owner = Component2.frameSizes[x];
				// A deco of 65535 becomes -1 here as well.
				int deco = DefinitionReader.objectCache.readUnsignedShortAdd((byte) 78);
				if (~deco == -65536) {
					deco = -1;
				}
				AnimationSpawner.spawn(x, flags, cellX, ClientState.plane, false, cellY, owner, deco);
				return;
			}
			if (GlRenderer2.texCache == message) {
				int seed = DefinitionReader.objectCache.readUnsignedShort((byte) 17);
				int spriteId = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// With length 305 the first argument is 0, as in the FrameMessageType branch.
				// The result is not needed: the check asks the model archive for each model of the
				// loc's shape that it doesn't hold (ArchiveCache2.isFileLoaded), so that a loc of
				// that shape added later finds its models loaded.
				VertexBuffer2.pool.get(length ^ 305, seed).checkFaceTypes(spriteId, -4);
				return;
			}
			if (message == PipeBuffer.cache) {
				// With length 305, length ^ -328 is -119, the same argument the
				// FrameRegistry.buffer branch passes to readUnsignedByteSub.
				int data = DefinitionReader.objectCache.readUnsignedByteSub(length ^ -328);
				int cellY = ModeController2.slotB + (data & 7);
				int bottom = RegionBase.baseY + cellY;
				int cellX = TileShapeTable.zoneBaseX + ((data >> 923902500 & 7));
				int right = cellX + RegionBase.baseX;
				int remainingTicks = DefinitionReader.objectCache.readUnsignedShort((byte) 29);
				int colorId = DefinitionReader.objectCache.readUnsignedShortAdd((byte) 109);
				// flag records whether the cell is inside the scene; an isValidStep pass alone
				// still stores the new ItemEntity at its world tile, but only an in-bounds cell is
				// redrawn.
				boolean flag = cellX >= 0 && ~cellY <= -1 && ~ByteCodec.poolSize < ~cellX
						&& Bounds.height > cellY;
				if (flag || EnvelopeFilter.isValidStep(length - 429, AccessList.current)) {
					BlockCache.refreshEntry(bottom, (byte) -39, right, ClientState.plane,
							new ItemEntity(colorId, remainingTicks));
					if (flag) {
						// -306 is ~305, so for length 305 this passes -1, matching the other
						// placeObject calls.
						SceneLocation.placeObject(ClientState.plane, cellY, cellX, length ^ -306);
					}
				}
				return;
			}
			if (LargeObjectMessageType.projectile == message) {
				int baseTile = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// This message works in half-tiles: sx and sy double the zone base and add a
				// four-bit offset 0-15, and the bounds below use twice ByteCodec.poolSize and
				// Bounds.height.
				int sx = 2 * TileShapeTable.zoneBaseX + (baseTile >> -1629397084 & 15);
				int sy = 2 * ModeController2.slotB + (baseTile & 15);
				int variant = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// Bit 0 sets flag; bit 1 says a projectile index sits in bits 2 and up (variant >>
				// 2, with -467104062 acting as 2), otherwise the index is -1.
				boolean flag = ~(1 & variant) != -1;
				boolean hasProjectile = !((variant & 2) == 0);
				int projectile = hasProjectile ? (variant >> -467104062) : -1;
				int dstX = sx + DefinitionReader.objectCache.readSignedByte(true);
				int dstY = sy + DefinitionReader.objectCache.readSignedByte(true);
				int targetNpc = DefinitionReader.objectCache.readSignedShort(423951304);
				int sprite = DefinitionReader.objectCache.readSignedShort(423951304);
				int spotAnim = DefinitionReader.objectCache.readUnsignedShort((byte) 90);
				int startTime = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				// Without a projectile index startTime is multiplied by 4; with one it is cast to
				// a signed byte, so 200 becomes -56; a nonzero terminator applies the cast after
				// the multiply too.
				if (!hasProjectile) {
					startTime *= 4;
					if (terminator != 0) {
						startTime = (byte) startTime;
					}
				} else {
					startTime = (byte) startTime;
				}
				// slope is the byte times 4, and totalDuration multiplies by 4 again, so a byte of
				// 5 gives 80.
				int slope = DefinitionReader.objectCache.readUnsignedByte((byte) 64) * 4;
				int anchorX = DefinitionReader.objectCache.readUnsignedShort((byte) 17);
				int anchorY = DefinitionReader.objectCache.readUnsignedShort((byte) 22);
				int launchHeight = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int depth = DefinitionReader.objectCache.readUnsignedShort((byte) 119);
				// A launchHeight byte of 255 becomes -1, and a spotAnim of 65535 fails the check
				// below.
				if (~launchHeight == -256) {
					launchHeight = -1;
				}
				if (sx >= 0 && sy >= 0 && sx < 2 * ByteCodec.poolSize
						&& ByteCodec.poolSize * 2 > sy && ~dstX <= -1 && ~dstY <= -1
						&& ~dstX > ~(2 * Bounds.height) && dstY < 2 * Bounds.height && ~spotAnim != -65536) {
					// Positions scale by 256 per half-tile, which equals the 512 per tile used in
					// the localProjectile branch.
					int totalDuration = 4 * slope;
					int scaledDstX = dstX * 256;
					int scaledDstY = dstY * 256;
					int scaledSx = 256 * sx;
					int scaledSy = 256 * sy;
					int scaledStart = startTime * 4;
					int scaledSlope = depth * 4;
					if (targetNpc != 0 && ~projectile != 0) {
						Mobile caster = null;
						// A negative targetNpc names slot -targetNpc - 1 (-1 gives 0), using
						// PlayerState.localPlayer when that slot is PlayerIndex.local; a positive
						// one is looked up in StateManager.stateCache under targetNpc - 1.
						if (~targetNpc > -1) {
							int modelIdx = -targetNpc - 1;
							if (~modelIdx != ~PlayerIndex.local) {
								caster = Deque.entries[modelIdx];
							} else {
								caster = PlayerState.localPlayer;
							}
						} else {
							HeightSource holder = (HeightSource) StateManager.stateCache.get(105, -1 + targetNpc);
							if (holder != null) {
								caster = holder.mobile;
							}
						}
						if (caster != null) {
							// The vertexLabels and vertexGroups entries at the projectile index
							// each lower scaledStart by their element 1, but only when present.
							ModelData3 def = caster.getRenderDef(-1);
							if (def.vertexLabels != null && def.vertexLabels[projectile] != null) {
								scaledStart -= def.vertexLabels[projectile][1];
							}
							if (def.vertexGroups != null && def.vertexGroups[projectile] != null) {
								scaledStart -= def.vertexGroups[projectile][1];
							}
						}
					}
					Projectile proj = new Projectile(spotAnim, ClientState.plane, ClientState.plane, scaledSx, scaledSy, scaledStart,
							anchorX + TickCounters.cycle, anchorY + TickCounters.cycle, launchHeight, scaledSlope, targetNpc, sprite, totalDuration, flag,
							projectile);
					// The end height is GL.getTileHeight at the destination minus totalDuration,
					// with the same start cycle TickCounters.cycle + anchorX given to the
					// constructor.
					proj.moveTowards(scaledDstX, GL.getTileHeight(scaledDstY, (byte) -48, scaledDstX, ClientState.plane) - totalDuration,
							TickCounters.cycle + anchorX, scaledDstY, 0);
					TextureOptions.sceneQueue.insertAfter((new SceneHelper(proj)), 108);
				}
				return;
			}
			if (message == ItemSpawnMessageType.groundItem) {
				// Fields come in the order item id, anchor, delay, packed cell; when anchor equals
				// PlayerIndex.local nothing changes, though every field is still consumed.
				int targetNpcIdx = DefinitionReader.objectCache.readUnsignedShortLE(0);
				int anchor = DefinitionReader.objectCache.readUnsignedShortLEAdd(125);
				int delay = DefinitionReader.objectCache.readUnsignedShortAdd((byte) 120);
				int packed = DefinitionReader.objectCache.readUnsignedByteSub(-126);
				int cellY = ModeController2.slotB + (packed & 7);
				int bottom = RegionBase.baseY + cellY;
				int packedCellX = (packed >> 1284584740) & 7;
				int cellX = TileShapeTable.zoneBaseX + packedCellX;
				int right = cellX + RegionBase.baseX;
				if (~PlayerIndex.local != ~anchor) {
					// As in the PipeBuffer.cache branch, isValidStep alone stores the item, but
					// only an in-bounds cell is redrawn.
					boolean flag = ~cellX <= -1 && ~cellY <= -1 && ~ByteCodec.poolSize < ~cellX
							&& ~Bounds.height < ~cellY;
					if (flag || EnvelopeFilter.isValidStep(-127, AccessList.current)) {
						BlockCache.refreshEntry(bottom, (byte) -39, right, ClientState.plane,
								new ItemEntity(targetNpcIdx, delay));
						if (flag) {
							SceneLocation.placeObject(ClientState.plane, cellY, cellX, -1);
						}
					}
				}
				return;
			}
			if (message == EffectMessageType.localProjectile) {
				// Bit 7 sets active, bits 4-6 give the x offset and bits 0-2 the y offset; each
				// destination coordinate adds a signed byte, so it lies -128 to 127 tiles from the
				// source.
				int flags = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				boolean active = (flags & 128) != 0;
				int cellX = TileShapeTable.zoneBaseX + ((flags >> 4) & 7);
				int cellY = ModeController2.slotB + (flags & 7);
				int dstX = cellX + DefinitionReader.objectCache.readSignedByte(true);
				int dstY = cellY + DefinitionReader.objectCache.readSignedByte(true);
				// For length 305 this is 423951304, the argument the projectile branch passes
				// literally.
				int target = DefinitionReader.objectCache.readSignedShort(length + 423950999);
				int slot = DefinitionReader.objectCache.readUnsignedShort((byte) 93);
				// The bytes are multiplied by 4 here, and scaledStart and totalDuration multiply
				// by 4 again, so a byte of 5 ends as 80.
				int startTime = 4 * DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int endTime = 4 * DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int startOff = DefinitionReader.objectCache.readUnsignedShort((byte) 25);
				int endOff = DefinitionReader.objectCache.readUnsignedShort((byte) 92);
				int launchHeight = DefinitionReader.objectCache.readUnsignedByte((byte) 64);
				int depth = DefinitionReader.objectCache.readUnsignedShort((byte) 78);
				if (~launchHeight == -256) {
					launchHeight = -1;
				}
				// Source and destination must both lie inside the scene, and a slot of 65535 drops
				// the message.
				if (~cellX <= -1 && ~cellY <= -1 && cellX < ByteCodec.poolSize
						&& cellY < Bounds.height && ~dstX <= -1 && ~dstY <= -1
						&& ByteCodec.poolSize > dstX && ~Bounds.height < ~dstY && ~slot != -65536) {
					int totalDuration = 4 * endTime;
					int scaledDstX = dstX * 512 + 256;
					int scaledDstY = dstY * 512 + 256;
					int scaledSx = 256 + 512 * cellX;
					int scaledSy = 256 + 512 * cellY;
					int scaledStart = 4 * startTime;
					int scaledSlope = 4 * depth;
					// target goes where the other branch passes sprite, 0 where it passes
					// targetNpc, and the projectile index is -1.
					Projectile proj = new Projectile(slot, ClientState.plane, ClientState.plane, scaledSx, scaledSy, scaledStart,
							startOff + TickCounters.cycle, TickCounters.cycle + endOff, launchHeight, scaledSlope, 0, target, totalDuration, active, -1);
					proj.moveTowards(scaledDstX, GL.getTileHeight(scaledDstY, (byte) -20, scaledDstX, ClientState.plane) - totalDuration,
							startOff + TickCounters.cycle, scaledDstY, 0);
					TextureOptions.sceneQueue.insertAfter((new SceneHelper(proj)), -67);
				}
				return;
			}
			// Reached only when no earlier message matched; any length other than 305 drops
			// cacheTable here, even if FrameMessageType then matches.
			if (length != 305) {
				cacheTable = null;
			}
			if (FrameMessageType.FrameMessageType == message) {
				int modelId = DefinitionReader.objectCache.readUnsignedShortLEAdd(-37);
				ModelDefinition model = VertexBuffer2.pool.get(0, modelId);
				int loc = DefinitionReader.objectCache.readUnsignedByteAdd(255);
				// plane holds the zone x coordinate from bits 4-6 of loc, and cellX below is a
				// flags byte rather than a coordinate.
				int plane = ((loc & 115) >> -2008870204) + TileShapeTable.zoneBaseX;
				int cellY = (loc & 7) + ModeController2.slotB;
				int cellX = DefinitionReader.objectCache.readUnsignedByteNeg(length - 178);
				// The type is the byte >> 2 (-300163422 acts as 2); owner is read from
				// Component2.frameSizes before type 11 is folded into 10, so only the face group
				// search sees 10.
				int mask = DefinitionReader.objectCache.readUnsignedByteSub(length - 430) >> -300163422;
				int owner = Component2.frameSizes[mask];
				if (mask == 11) {
					mask = 10;
				}
				int vcount = 0;
				if (model.faceGroups != null) {
					// index is the face group equal to mask, and its faceVertices entry sets how
					// many x values follow; with no match index stays -1 and the array access
					// throws, which the catch below wraps.
					int index = -1;
					// a set flag runs the first pass unchecked and keeps searching after a match
					for (int pos = 0; terminator != 0 && pos == 0 || model.faceGroups.length > pos; pos++) {
						if (~model.faceGroups[pos] == ~mask) {
							index = pos;
							if (terminator == 0) {
								break;
							}
						}
					}
					vcount = model.faceVertices[index].length;
				}
				int tcount = 0;
				if (model.faceTexW != null) {
					tcount = model.faceTexW.length;
				}
				int ucount = 0;
				if (model.faceTexV != null) {
					ucount = model.faceTexV.length;
				}
				// Bit 0 set means no arrays follow and the entry gets a null texture; otherwise
				// bits 1, 2 and 3 each say whether an array of unsigned shorts follows, sized from
				// faceVertices, faceTexW and faceTexV in that order.
				if (~(cellX & 1) != -2) {
					int[] xBuffer = null;
					if (~(cellX & 2) == -3) {
						xBuffer = new int[vcount];
						for (int idx = 0; terminator != 0 && idx == 0 || idx < vcount; idx++) {
							xBuffer[idx] = DefinitionReader.objectCache.readUnsignedShort((byte) 42);
						}
					}
					short[] yBuffer = null;
					if ((cellX & 4) == 4) {
						yBuffer = new short[tcount];
						for (int idx = 0; terminator != 0 && idx == 0 || ~idx > ~tcount; idx++) {
							yBuffer[idx] = (short) DefinitionReader.objectCache.readUnsignedShort((byte) 38);
						}
					}
					short[] zBuffer = null;
					if (~(cellX & 8) == -9) {
						zBuffer = new short[ucount];
						for (int idx = 0; terminator != 0 && idx == 0 || ~ucount < ~idx; idx++) {
							zBuffer[idx] = (short) DefinitionReader.objectCache.readUnsignedShort((byte) 101);
						}
					}
					// hashSeed advances by one for each TextureData built here.
					TextureData texture = new TextureData(SlotManager.hashSeed++, xBuffer, yBuffer, zBuffer);
					SceneManager.findOrCreateEntry(texture, plane, owner, -16889, cellY, ClientState.plane);
				} else {
					// length - 17194 is -16889 for length 305, the value the other call passes
					// literally.
					SceneManager.findOrCreateEntry(null, plane, owner, length - 17194, cellY, ClientState.plane);
				}
				return;
			}
			// Any other message is reported with a T3 prefix and followed by ModelBuilder2.logout.
			InterpolationTable.reportError("T3 - " + message, null, true);
			ModelBuilder2.logout(false, 66);
		} catch (RuntimeException runtimeexception) {
			// The message is left out of the context; only whether it was null is recorded.
			throw ErrorWrapper.wrap(runtimeexception,
					"sia.A(" + length + ',' + (message != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Drops archive and cacheTable; unless length is -2008870204, it then calls handleMessage(-94,
	 * null), whose null message is compared against each static message object in turn.
	 */
	public static void releaseCaches(int length) {
		try {
			archive = null;
			cacheTable = null;
			if (length == -2008870204) {
				return;
			}
			handleMessage(-94, null);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sia.C(" + length + ')');
		}
	}

	public RenderUtil3() {
	}
}
