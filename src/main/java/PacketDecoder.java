/*
 * Wraps a GlBuffer as a ChunkReader whose instance methods hand sizing, deletion, capacity,
 * mapping and unmapping to the superclass, scaling capacity by the owner StateFlag's value and
 * passing Network.glHandle when mapping. Unrelated static routines share the class: decode and
 * applyUpdateBlock read a scene node and flagged entity updates from streams, playAnimation
 * settles animation requests for applyUpdateBlock, drawVisibleTiles gathers, sorts and renders
 * scene actors around a per-plane tile pass, applyBlur sums noise octaves into bytes, and
 * sendChatMessage draws a hover-coloured label. Most methods bump a static call counter and
 * rethrow runtime failures through ErrorWrapper.wrap with their arguments.
 */
import jaclib.memory.Buffer;

final class PacketDecoder extends GlBuffer implements ChunkReader {

	/**
	 * Call counters, one per method: getOffsetCount for getSize, readyCount for unlock,
	 * writeCount2 for setCapacity, bufferCount for lock, flushCount for deleteBuffer,
	 * getOwnerCount for getOwner, messageCount for sendChatMessage, updateCount5 for
	 * applyUpdateBlock, decodeCount for decode and noiseCount for applyBlur.
	 */
	static int getOffsetCount = 0;

	static int readyCount = 0;

	static int writeCount2 = 0;

	static int bufferCount = 0;

	static int flushCount = 0;

	static int getOwnerCount = 0;

	static int messageCount = 0;

	static int updateCount5 = 0;

	static int decodeCount = 0;

	static int noiseCount = 0;

	/**
	 * Its value multiplies element counts in setCapacity; set by the constructor, and set to null
	 * by lock or unlock when their check argument is outside the expected value or range.
	 */
	private StateFlag owner;

	/**
	 * Not a counter: set to 2 by sendChatMessage when check is not 34963, and to -100 by applyBlur
	 * when check is not 1.
	 */
	static int modeCount = 0;

	/**
	 * Reads a SceneNode in a fixed order: two unsigned bytes that index the SceneUtil and Surface
	 * value tables, two shorts, two unsigned shorts, one more short and two ints. The reads must
	 * stay in this order to match the byte layout of the stream.
	 */
	static final SceneNode decode(ByteReader stream, int check) {
		try {
			decodeCount = decodeCount + 1;
			if (check != 7402)
				applyUpdateBlock(118, null, 127, 80, null);
			// A byte beyond the table length throws ArrayIndexOutOfBoundsException, which the
			// catch below wraps.
			SceneUtil util = SceneUtil
					.values((byte) 121)[stream.readUnsignedByte((byte) 64)];
			Surface surface = Surface
					.values((byte) 27)[stream.readUnsignedByte((byte) 64)];
			int firstShort = stream
					.readShort(check ^ 0x1944e722);
			int secondShort = stream
					.readShort(check ^ 0x1944e722);
			int firstUnsigned = stream
					.readUnsignedShort((byte) 81);
			int secondUnsigned = stream
					.readUnsignedShort((byte) 55);
			int thirdShort = stream
					.readShort(423951304);
			int firstByte = stream
					.readInt(-16516);
			int secondByte = stream
					.readInt(-16516);
			return new SceneNode(util, surface, firstShort, secondShort, firstUnsigned, secondUnsigned,
					thirdShort, firstByte, secondByte);
		} catch (RuntimeException e) {
			// The label records check and whether stream was null, never the stream contents.
			throw ErrorWrapper.wrap(e, "pq.J(" + (stream != null
					? "{...}"
					: "null") + ',' + check + ')');
		}
	}

	// Each set bit in flags selects an update block that is read from the buffer in turn.
	static final void applyUpdateBlock(int check, BitStreamReader buffer, int flags, int index,
			SceneEntity entity) {
		// Blocks are read in a fixed order that differs from the numeric order of their bits, so
		// the buffer position depends on every earlier set bit; reordering any block shifts all
		// later reads.
		try {
			// Read once per call; when nonzero, the hit, overhead-text, movement, colour and slot
			// branches below also run their alternate paths instead of stopping after the first.
			int reentryFlag = client.reentryFlag;
			updateCount5 = updateCount5 + 1;
			// Stays -1 unless block 0x400 supplies a value. At the end, 127 selects teleport, -1
			// falls back to the byte saved in ScratchBuffer.buffer[index], and any other value is
			// used as the move slot.
			byte nameFlag = -1;
			if ((0x200 & flags) != 0) {
				int maxPacketSize = buffer.readUnsignedWord(0);
				entity.timerDelay = buffer.readUnsignedByte((byte) 64);
				entity.timerStep = buffer.readTransformedByte(111);
				// The low 15 bits give yawLimit and bit 15 gives arrived. For example, 0x8005
				// gives 5 and true.
				entity.timerLength = 32767 & maxPacketSize;
				entity.timerAlternate = 0x8000 == (maxPacketSize
						& 32768);
				// Worked example: word 0x8005 with delay 3 at clientCycle 1000 gives length 5,
				// alternate true and end cycle 1008.
				entity.timerEndCycle = entity.timerLength
						+ Dialog.clientCycle
						+ entity.timerDelay;
			}
			int currentOffset;
			if ((flags & 0x4) != 0) {
				currentOffset = buffer.readUnsignedWord(0);
				// An all-ones word maps to -1, clearing the route index.
				if (currentOffset == 65535)
					currentOffset = -1;
				entity.routeIndex = currentOffset;
			}
			int remainingBytes;
			if ((0x40000 & flags) != 0) {
				remainingBytes = buffer.readInt(117);
				int delay = buffer.readMedium(check ^ 0x2dcd);
				if (remainingBytes == 65535)
					remainingBytes = -1;
				// Low 3 bits give frameSlot and bits 3 to 6 give frameLayer; the shift count
				// reduces mod 32 to 3. For byte 77, the slot is 5 and the layer is 72 >> 3 = 9,
				// while a layer of 15 becomes -1.
				int bodyLength = buffer.readUnsignedByte((byte) 64);
				int frameSlot = 7 & bodyLength;
				int frameLayer = (bodyLength & 120) >> -2122177309;
				if (frameLayer == 15)
					frameLayer = -1;
				entity.playSpotAnim(2, (byte) -84, frameSlot, frameLayer, remainingBytes, delay);
			}
			if ((flags & 0x80) != 0) {
				int[] body = new int[4];
				// ~gridX > -5 is the same as gridX < 4, so exactly four ids are read, each 65535
				// becoming -1.
				for (int gridX = 0; -5 < ~gridX; gridX++) {
					body[gridX] = buffer.readUShort((byte) 93);
					if (body[gridX] == 65535)
						body[gridX] = -1;
				}
				int remaining = buffer.readTransformedByte(check ^ 0x2d99);
				playAnimation(entity, body, (byte) 91, remaining);
			}
			if ((0x8000 & flags) != 0) {
				remainingBytes = buffer.readInt(-13);
				int delay = buffer.readInt(-16516);
				if (remainingBytes == 65535)
					remainingBytes = -1;
				int bodyLength = buffer.readSignedShort(-122);
				int frameSlot = 7 & bodyLength;
				// Mask 0x7e also keeps bits 1 and 2, but the shift, which reduces to 3, drops
				// them, so the layer is bits 3 to 6 as in the other spot-animation blocks; the
				// mask also makes a negative short yield a non-negative layer.
				int frameLayer = (0x7e & bodyLength) >> 985236003;
				if (frameLayer == 15)
					frameLayer = -1;
				entity.playSpotAnim(1, (byte) -84, frameSlot, frameLayer, remainingBytes, delay);
			}
			if ((8 & flags) != 0) {
				// A count of zero or less reads no hit entries.
				remainingBytes = buffer.readSignedShort(-11842 + check);
				if (remainingBytes > 0) {
					for (int i = 0; i < remainingBytes; i++) {
						int soakType = -1;
						int hitAmount = -1;
						// With reentryFlag 0: a plain type is followed by one amount, 32766 gives
						// type -1 with no amount, and 32767 leads to a four-value entry read
						// below. With reentryFlag nonzero, every entry continues into the
						// four-value read. Every entry then ends with a delay and a flags byte.
						int hitType = buffer.readSmallValue(-32768);
						int soakAmount = -1;
						hitLookup: {
							if (hitType != 32767) {
								if (hitType != 32766) {
									hitAmount = buffer.readSmallValue(-32768);
									if (reentryFlag == 0)
										break hitLookup;
								}
								hitType = -1;
								if (reentryFlag == 0)
									break hitLookup;
							}
							// 32767 introduces an entry that carries four values
							hitType = buffer.readSmallValue(check ^ 0xffffadcd);
							hitAmount = buffer.readSmallValue(-32768);
							soakType = buffer.readSmallValue(-32768);
							soakAmount = buffer.readSmallValue(check - 44493);
						}
						int hitDelay = buffer.readSmallValue(check - 44493);
						int hitFlags = buffer.readTransformedByte(99);
						entity.addSlot(hitType, soakType, hitDelay, Dialog.clientCycle, soakAmount,
								-11525 + check, hitAmount, hitFlags);
					}
				}
			}
			if ((0x100 & flags) != 0) {
				remainingBytes = buffer.readUnsignedShortValue(check ^ 11570);
				// Three parallel arrays are filled per entry (id, type, value), and an id of 65535
				// becomes -1.
				int[] slotIds = new int[remainingBytes];
				int[] slotTypes = new int[remainingBytes];
				int[] slotValues = new int[remainingBytes];
				for (int i = 0; i < remainingBytes; i++) {
					int slotId = buffer.readUnsignedShort((byte) 49);
					if (slotId == 65535)
						slotId = -1;
					slotIds[i] = slotId;
					slotTypes[i] = buffer.readTransformedByte(126);
					slotValues[i] = buffer.readUnsignedShort((byte) 124);
				}
				ListNode.updateSlots((byte) 101, entity, slotTypes, slotValues, slotIds);
			}
			if (0 != (0x20 & flags))
				ScratchBuffer.buffer[index] = buffer
						.readByteValue(-32070);
			// With any other check value, the method returns here, leaving the remaining flagged
			// blocks and the final movement step unapplied.
			if (check != 11725)
				return;
			if ((flags & 0x80000) != 0) {
				entity.tintHue = buffer.readByteValue(-32070);
				entity.tintSaturation = buffer.readFlag(true);
				entity.tintLightness = buffer.readByteValue(check ^ 0xffffaf77);
				entity.tintAmount = (byte) buffer.readUnsignedByte((byte) 64);
				// Start and end are sent as offsets and stored as absolute cycles by adding
				// Dialog.clientCycle.
				entity.tintStart = buffer.readInt(124) + Dialog.clientCycle;
				entity.tintEnd = buffer.readUShort((byte) 121)
						+ Dialog.clientCycle;
			}
			if ((0x2000 & flags) != 0)
				entity.pending = ~buffer
						.readTransformedByte(111) == -2;
			if (0 != (flags & 0x2)) {
				remainingBytes = buffer.readUShort((byte) 75);
				int delay = buffer.readMedium(0);
				if (remainingBytes == 65535)
					remainingBytes = -1;
				int bodyLength = buffer.readTransformedByte(109);
				int frameSlot = 7 & bodyLength;
				// Because >> binds tighter than &, this is (bodyLength >> 3) & 15, since the shift
				// count reduces to 3, giving the same bits 3 to 6 as the other blocks.
				int frameLayer = 15 & bodyLength >> 605789507;
				if (frameLayer == 15)
					frameLayer = -1;
				entity.playSpotAnim(0, (byte) -84, frameSlot, frameLayer, remainingBytes, delay);
			}
			if ((0x400 & flags) != 0)
				nameFlag = buffer.readSignedByte(-128);
			if (0 != (flags & 0x10)) {
				remainingBytes = buffer.readTransformedByte(114);
				// The length byte bounds the copy, so this block carries at most 255 bytes; the
				// reader is kept in EntityUpdater.slots[index] and also decoded into the entity.
				byte[] slotData = new byte[remainingBytes];
				ByteReader slotReader = new ByteReader(
						slotData);
				buffer.readInto((byte) 126, 0, remainingBytes, slotData);
				EntityUpdater.slots[index] = slotReader;
				entity.decodeState(false, slotReader);
			}
			if (0 != (0x20000 & flags))
				entity.locked = ~buffer
						.readSignedShort(check ^ 0xffffd24d) == -2;
			if ((0x800 & flags) != 0) {
				entity.overheadText = buffer.readString(-115);
				// charAt(0) throws on an empty string, which the catch wraps. A leading '~' is
				// stripped before the chat message is added. Text without it reaches chat only for
				// the local player, and is stripped and added again when reentryFlag is nonzero.
				if (entity.overheadText.charAt(0) == '~') {
					entity.overheadText = entity.overheadText.substring(1);
					NodeQueue.addMessage(0, entity.overheadText, -75, entity.label2, 2,
							entity.describe((byte) 40, true),
							entity.getName(0, false));
				} else if (entity == PlayerState.localPlayer) {
					NodeQueue.addMessage(0, entity.overheadText, -120, entity.label2, 2,
							entity.describe((byte) 40, true),
							entity.getName(0, false));
					if (reentryFlag != 0) {
						entity.overheadText = entity.overheadText.substring(1);
						NodeQueue.addMessage(0, entity.overheadText, -75, entity.label2, 2,
								entity.describe((byte) 40, true),
								entity.getName(0, false));
					}
				}
				// Every overhead text in this block resets colour and effect to 0 and shows for
				// 150.
				entity.textColor = 0;
				entity.textDuration = 150;
				entity.textEffect = 0;
			}
			if ((flags & 0x4000) != 0) {
				entity.targetX = buffer.readSignedByte(check ^ 0xffffd24d);
				entity.targetZ = buffer.readTriByte(check ^ 0xffffd27e);
				entity.routeTicks = buffer.readByteValue(check ^ 0xffffaf77);
				entity.stepX = buffer.readByteValue(-32070);
				entity.moveStartCycle = buffer.readUnsignedWord(0) + Dialog.clientCycle;
				entity.moveEndCycle = buffer.readUnsignedShort((byte) 83)
						+ Dialog.clientCycle;
				entity.moveDirection = buffer.readUnsignedShortValue(-11470 + check);
				// Coordinates are sent as offsets. A dirty entity adds its slot and offset and
				// sets modeCount 0, while any other entity adds modelTimes[0] and modelFlags[0]
				// and sets modeCount 1. When reentryFlag is nonzero, both are added and modeCount
				// ends at 1.
				if (entity.dirty) {
					entity.stepX += entity.offset;
					entity.targetZ += entity.offset;
					entity.routeTicks += entity.slot;
					entity.modeCount = 0;
					entity.targetX += entity.slot;
				}
				if (!entity.dirty || reentryFlag != 0) {
					entity.routeTicks += entity.modelTimes[0];
					entity.modeCount = 1;
					entity.targetZ += entity.modelFlags[0];
					entity.stepX += entity.modelFlags[0];
					entity.targetX += entity.modelTimes[0];
				}
				entity.modelMode = 0;
			}
			if (0 != (1 & flags)) {
				entity.targetIndex2 = buffer.readUnsignedShort((byte) 94);
				// With modeCount 0, the face target is applied at once and cleared to -1;
				// otherwise it stays pending in targetIndex2.
				if (entity.modeCount == 0) {
					entity.faceAngle(entity.targetIndex2, -1);
					entity.targetIndex2 = -1;
				}
			}
			if (0 != (flags & 0x10000)) {
				remainingBytes = buffer.readUnsignedShortValue(255);
				int[] colours = new int[remainingBytes];
				int[] colourTimes = new int[remainingBytes];
				for (int entryIndex = 0; entryIndex < remainingBytes; entryIndex++) {
					int packed = buffer.readInt(check - 11603);
					// 49152 is 0xC000, so an entry is a plain colour unless both top bits of its
					// short are set. In that case, or whenever reentryFlag is nonzero, a second
					// int is read and combined with packed shifted left by 16 (the shift count
					// reduces mod 32 to 16), so 0xC001 enters the pack as 0xC0010000.
					if (49152 != (49152 & packed)) {
						colours[entryIndex] = packed;
						if (reentryFlag != 0)
							colours[entryIndex] = BitUtil.pack(packed << 1247288336, buffer.readInt(122));
					} else
						colours[entryIndex] = BitUtil
								.pack(packed << 1247288336, buffer.readInt(122));
					// Every entry, plain or combined, is followed by its time value.
					colourTimes[entryIndex] = buffer.readInt(119);
				}
				entity.setPartOverrides(colours, -28573, colourTimes);
			}
			// Applies the step only to dirty entities, using the slot chosen from nameFlag and the
			// scratch byte, or teleporting when nameFlag is 127.
			if (entity.dirty) {
				if (127 != nameFlag) {
					byte slot;
					if (nameFlag != -1) {
						slot = nameFlag;
						if (reentryFlag != 0)
							slot = ScratchBuffer.buffer[index];
					} else
						slot = ScratchBuffer.buffer[index];
					ShapeType.applyTileOverlay(slot, true, entity);
					entity.moveTo(entity.slot, entity.offset, 2, slot);
				} else
					entity.teleport(entity.offset, (byte) -111,
							entity.slot);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"pq.I(" + check + ','
							+ (buffer != null ? "{...}"
									: "null")
							+ ',' + flags + ','
							+ index + ','
							+ (entity != null ? "{...}" : "null") + ')');
		}

	}

	static final void sendChatMessage(int mouseY, int y, int x, int mouseX, RenderBase toolkit, int colour,
			int width, int hoverColour, int spare1, int spare2, DefCache source, int check) {
		try {
			if (check != 34963)
				modeCount = 2;
			messageCount = messageCount + 1;
			// Hover needs mouseX strictly between x and x + width and mouseY strictly between y -
			// 13 and y + 3, since ~(y + 3) < ~mouseY means mouseY < y + 3. For y = 100, rows 88 to
			// 102 count.
			if (mouseX > x && mouseX < width + x && y - 13 < mouseY
					&& ~(y + 3) < ~mouseY)
				colour = hoverColour;
			String fullText = AppletBase.describe(source, 98);
			// The label is drawn 3 pixels right of x at baseline y, in the hover colour when the
			// pointer is inside that box.
			GlTexture2.cachedBuffer.drawLabel(0, colour, LabelStyle.shadow,
					LabelLayout.anchor, y, 0, x + 3, fullText);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.H(" + mouseY + ',' + y + ',' + x + ',' + mouseX + ','
					+ (toolkit != null ? "{...}" : "null") + ','
					+ colour + ',' + width + ',' + hoverColour + ','
					+ spare1 + ',' + spare2 + ','
					+ (source != null ? "{...}" : "null") + ',' + check + ')');
		}

	}

	/**
	 * The animation block (0x80) of the player update: ids are the animation ids by step type
	 * (Mobile.pathSlotIds, which ShapeType.applyTileOverlay reads at type + 1; -1 for none), the
	 * first the one to play now, after delay ticks. A request for the animation already playing
	 * follows its repeat mode (0 plays on, 2 only restarts the loop count, others restart it); a
	 * different one replaces the current one unless that has the higher priority. The guard is
	 * unused (91).
	 */
	static final void playAnimation(Mobile mobile, int[] ids, byte guard, int delay) {
		int id = ids[0];
		// An id of -1 passes neither test, so a stop request always reaches the reset below and
		// clears the current animation.
		if (id != -1 && id == mobile.animationId) {
			int repeatMode = CacheRegistry.sequences.get(id, 0).repeatMode;
			if (repeatMode == 0) {
				return;
			}
			mobile.animationLoops = 0;
			if (repeatMode == 2) {
				return;
			}
		} else if (id != -1 && mobile.animationId != -1
				&& CacheRegistry.sequences.get(mobile.animationId, 0).priority > CacheRegistry.sequences.get(id, 0).priority) {
			return;
		}
		mobile.animationId = id;
		// The whole id array is kept for later step-type lookups, or dropped when stopping.
		mobile.pathSlotIds = id == -1 ? null : ids;
		mobile.animationFrame = 0;
		mobile.animationFrameTicks = 0;
		mobile.animationNextFrame = 1;
		mobile.animationLoops = 0;
		// The delay is stored in labelX and the mode copied from modeCount, so movement blocks
		// read earlier in the same update decide the mode.
		mobile.labelX = delay;
		mobile.modelMode = mobile.modeCount;
		// Only a real, non-silent animation is queued with its sequence definition.
		if (id != -1 && !mobile.silent) {
			SortHelper.enqueueSprite(mobile, CacheRegistry.sequences.get(id, 0), -29701, 0);
		}
	}

	public final int getSize(int check) {
		try {
			// A check above -80 returns -44 without asking the superclass or counting.
			if (check > -80)
				return -44;
			getOffsetCount = getOffsetCount + 1;
			return super.getSize(-92);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.A(" + check + ')');
		}
	}

	static final void drawVisibleTiles(boolean bridges, byte[][][] planeFlags, int minPlane, byte hiddenFlag,
			int drawOption, int skipMask, boolean highlight) {
		SceneActor layer = null;
		// Bridge passes read the second list of each actor chain.
		int planeIndex = bridges ? 1 : 0;
		TextRenderer.drawCount = 0;
		FlushState.count = 0;
		JobState.drawCycle = JobState.drawCycle + 1;
		// Bit 2 of skipMask skips the first actor list and the whole tile pass; bit 1 skips the
		// remaining actor lists. Actors go to Projectile.cachedSprites, drawn before tiles, or to
		// ObjectDef.shapeCache, drawn after, and hidden or level -1 actors are dropped.
		if ((2 & skipMask) == 0) {
			for (layer = RenderCache2.entities[planeIndex]; layer != null; layer = layer.parent) {
				if (!MapRegion.checkEntities(layer, bridges, planeFlags, minPlane, hiddenFlag)) {
					ScratchBuffer.updateLayout(layer);
					if (layer.level != -1) {
						Projectile.cachedSprites[TextRenderer.drawCount++] = layer;
					}
				}
			}
		}

		if ((skipMask & 1) == 0) {
			for (layer = StreamSortUtil.entries[planeIndex]; layer != null; layer = layer.parent) {
				if (!MapRegion.checkEntities(layer, bridges, planeFlags, minPlane, hiddenFlag)) {
					ScratchBuffer.updateLayout(layer);
					if (layer.level != -1) {
						ObjectDef.shapeCache[FlushState.count++] = layer;
					}
				}
			}

			for (layer = StaticEntities.heads[planeIndex]; layer != null; layer = layer.parent) {
				if (!MapRegion.checkEntities(layer, bridges, planeFlags, minPlane, hiddenFlag)) {
					// isAttackable decides whether a static actor is drawn after the tiles or
					// before them; the array entries below, used only when not bridging, follow
					// the same rule.
					if (layer.isAttackable(-117)) {
						ScratchBuffer.updateLayout(layer);
						if (layer.level != -1) {
							ObjectDef.shapeCache[FlushState.count++] = layer;
						}
					} else {
						ScratchBuffer.updateLayout(layer);
						if (layer.level != -1) {
							Projectile.cachedSprites[TextRenderer.drawCount++] = layer;
						}
					}
				}
			}

			if (!bridges) {
				for (int i = 0; i < LayerConfig.count; ++i) {
					if (!MapRegion.checkEntities(ColourLayerImpl.layers[i], bridges, planeFlags, minPlane,
							hiddenFlag)) {
						ScratchBuffer.updateLayout(ColourLayerImpl.layers[i]);
						if (ColourLayerImpl.layers[i].level != -1) {
							if (ColourLayerImpl.layers[i].isAttackable(70)) {
								ObjectDef.shapeCache[FlushState.count++] = ColourLayerImpl.layers[i];
							} else {
								Projectile.cachedSprites[TextRenderer.drawCount++] = ColourLayerImpl.layers[i];
							}
						}
					}
				}
			}
		}

		// Sorted over indices 0 to drawCount - 1 before drawing, so the before-tile actors render
		// in sort order.
		if (TextRenderer.drawCount > 0) {
			WidgetState.sortByOrder(Projectile.cachedSprites, 0,
					TextRenderer.drawCount - 1);

			for (int i = 0; i < TextRenderer.drawCount; ++i) {
				EnvelopeFilter.renderNode(Projectile.cachedSprites[i], true, highlight);
			}
		}

		if (LightingMap2.dirty) {
			TerrainRenderer.toolkit.setLights(0, (Camera2[]) null);
		}

		int plane;
		int rowCount;
		if ((2 & skipMask) == 0) {
			for (plane = EffectMessageType.firstPlane; plane < MenuState.tileCount; ++plane) {
				// With a minimum plane and flag table, a tile is hidden when the topmost matching
				// level carries hiddenFlag or is walkable. Otherwise a dirty, non-walkable tile is
				// shown. The two paths pass false and true respectively to drawLayerTiles.
				if (plane >= minPlane && planeFlags != null) {
					// The row count is clipped so that groupOffset + rowCount stays within
					// ViewState.pendingIndex (map width). For example, 104 rows with offset 10 and a maximum of 104
					// leaves 94.
					rowCount = GlBuffer.dirtyRanges.length;
					if (SceneGroup.minTileX
							+ GlBuffer.dirtyRanges.length > ViewState.pendingIndex) {
						rowCount -= SceneGroup.minTileX
								+ GlBuffer.dirtyRanges.length - ViewState.pendingIndex;
					}

					int columnCount = GlBuffer.dirtyRanges[0].length;
					if (TileBounds.minY
							+ GlBuffer.dirtyRanges[0].length > SceneBounds.columns) {
						columnCount -= TileBounds.minY
								+ GlBuffer.dirtyRanges[0].length - SceneBounds.columns;
					}

					boolean[][] visible = TextureUtil.mask;
					if (PackedFlagsTable.flagG) {
						if (GlBuffer.pending) {
							visible = OcclusionMap.visible[plane];
						}

						for (int row = FrameQueue.updateCount; row < rowCount; ++row) {
							// Rows start at FrameQueue.updateCount, and tileX subtracts it again.
							// With minTileX 10 and updateCount 0, row 5 is tile 15.
							int tileX = row + SceneGroup.minTileX - FrameQueue.updateCount;

							for (int column = CrcTables.originX; column < columnCount; ++column) {
								visible[row][column] = false;
								if (GlBuffer.dirtyRanges[row][column]) {
									int tileY = column + TileBounds.minY - CrcTables.originX;

									// Searches down from the current plane for the first tile
									// whose plane field matches. If none is found, the tile stays
									// hidden from the reset above.
									for (int level = plane; level >= 0; --level) {
										if (SceneTiles.tiles[level][tileX][tileY] != null
												&& SceneTiles.tiles[level][tileX][tileY].plane == plane) {
											if (level >= minPlane && planeFlags[level][tileX][tileY] == hiddenFlag
													|| NativeHeapCache.isWalkable(83, plane, tileX, tileY)) {
												visible[row][column] = false;
											} else {
												visible[row][column] = true;
											}
											break;
										}
									}
								}
							}
						}
					}

					// When GlBuffer.pending, the draw gets a null mask and zero origin, and a
					// RegionJob for plane + 1 is queued on each of the first PacketSender.counter
					// filters.
					if (GlBuffer.pending) {
						if (drawOption >= 0) {
							TileRenderer4.cachedSprites[plane].drawLayerTiles(0, 0,
									0, null, false, drawOption, skipMask);
						} else {
							TileRenderer4.cachedSprites[plane].drawLayerTiles(0, 0,
									0, null, false, skipMask);
						}

						for (int filter = 0; filter < PacketSender.counter; ++filter) {
							SceneFilter.models[filter].enqueueJob(new RegionJob(plane + 1), 0);
						}
					} else if (drawOption >= 0) {
						TileRenderer4.cachedSprites[plane].drawLayerTiles(TextureSlot.countE,
								SelectionState.targetX, ViewRange.tickCount,
								TextureUtil.mask, false, drawOption, skipMask);
					} else {
						TileRenderer4.cachedSprites[plane].drawLayerTiles(TextureSlot.countE,
								SelectionState.targetX, ViewRange.tickCount,
								TextureUtil.mask, false, skipMask);
					}
				} else {
					rowCount = GlBuffer.dirtyRanges.length;
					if (SceneGroup.minTileX
							+ GlBuffer.dirtyRanges.length > ViewState.pendingIndex) {
						rowCount -= SceneGroup.minTileX
								+ GlBuffer.dirtyRanges.length - ViewState.pendingIndex;
					}

					int columnCount = GlBuffer.dirtyRanges[0].length;
					if (TileBounds.minY
							+ GlBuffer.dirtyRanges[0].length > SceneBounds.columns) {
						columnCount -= TileBounds.minY
								+ GlBuffer.dirtyRanges[0].length - SceneBounds.columns;
					}

					boolean[][] visible = TextureUtil.mask;
					if (PackedFlagsTable.flagG) {
						if (GlBuffer.pending) {
							visible = OcclusionMap.visible[plane];
						}

						for (int row = FrameQueue.updateCount; row < rowCount; ++row) {
							int tileX = row + SceneGroup.minTileX - FrameQueue.updateCount;

							for (int column = CrcTables.originX; column < columnCount; ++column) {
								if (GlBuffer.dirtyRanges[row][column]
										&& !NativeHeapCache.isWalkable(-59, plane, tileX,
												column + TileBounds.minY - CrcTables.originX)) {
									visible[row][column] = true;
								} else {
									visible[row][column] = false;
								}
							}
						}
					}

					if (GlBuffer.pending) {
						if (drawOption >= 0) {
							TileRenderer4.cachedSprites[plane].drawLayerTiles(0, 0,
									0, null, false, drawOption, skipMask);
						} else {
							TileRenderer4.cachedSprites[plane].drawLayerTiles(0, 0,
									0, null, false, skipMask);
						}

						for (int filter = 0; filter < PacketSender.counter; ++filter) {
							SceneFilter.models[filter].enqueueJob(new RegionJob(plane + 1), 0);
						}
					} else if (drawOption >= 0) {
						TileRenderer4.cachedSprites[plane].drawLayerTiles(TextureSlot.countE,
								SelectionState.targetX, ViewRange.tickCount,
								TextureUtil.mask, true, drawOption, skipMask);
					} else {
						TileRenderer4.cachedSprites[plane].drawLayerTiles(TextureSlot.countE,
								SelectionState.targetX, ViewRange.tickCount,
								TextureUtil.mask, true, skipMask);
					}
				}
			}
		}

		// Actors marked for after the tiles are sorted the same way and drawn last, over the tile
		// pass.
		if (FlushState.count > 0) {
			WidgetState.sortByOrder(ObjectDef.shapeCache, 0, FlushState.count - 1);

			for (int i = 0; i < FlushState.count; ++i) {
				EnvelopeFilter.renderNode(ObjectDef.shapeCache[i], true, highlight);
			}
		}
	}

	public final StateFlag getOwner(byte check) {
		try {
			if (check != -92)
				getOwner((byte) 115);
			getOwnerCount = getOwnerCount + 1;
			// Returns the stored owner, which may be null after lock or unlock cleared it.
			return owner;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.F(" + check + ')');
		}
	}

	static final void applyBlur(int offset, int octaves, float frequency, int seed, int period, byte[] pixels,
			int check, float amplitude, float scaleY, float persistence, int width, float scaleX, int height,
			Rasterizer3 noise) {
		try {
			noiseCount = noiseCount + 1;
			// pixels must hold width * height bytes from offset on. Otherwise the index runs past
			// the end, and the catch wraps the failure.
			int total = width * height;
			float[] kernel = new float[total];
			for (int octave = 0; octave < octaves; octave++) {
				// Each octave fills kernel using the current frequency per period and the scales
				// per pixel, with amplitude scaled to 127.
				noise.rasterize(frequency / (float) period, kernel, seed, period, -87,
						width, height, 0, scaleX / (float) width, amplitude * 127.0F,
						scaleY / (float) height);
				int pixelIndex = offset;
				scaleY *= 2.0F;
				for (int k = 0; k < total; k++) {
					// The sum is truncated to int, then wrapped to a signed byte.
					pixels[pixelIndex] = (byte) (int) (pixels[pixelIndex] + kernel[k]);
					pixelIndex++;
				}
				// Each octave doubles scaleX, scaleY and frequency and multiplies amplitude by
				// persistence. With amplitude 1 and persistence 0.5, the peaks are 127, 63.5 and
				// 31.75.
				scaleX *= 2.0F;
				frequency = frequency * 2.0F;
				amplitude *= persistence;
			}
			int pixelIndex = offset;
			if (check != 1)
				modeCount = -100;
			for (int k = 0; k < total; k++) {
				// Shifts the signed total by 127 with byte wrap-around: -10 becomes 117, while 10
				// becomes 137 and wraps to -119.
				pixels[pixelIndex] += 127;
				pixelIndex++;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"pq.K(" + offset + ',' + octaves + ','
							+ frequency + ',' + seed + ','
							+ period + ','
							+ (pixels != null ? "{...}" : "null")
							+ ',' + check + ',' + amplitude
							+ ',' + scaleY + ',' + persistence + ','
							+ width + ',' + scaleX + ','
							+ height + ','
							+ (noise != null ? "{...}" : "null") + ')');
		}
	}

	PacketDecoder(Canvas2 canvas, StateFlag initialOwner, boolean streaming) {
		// Hands the canvas, the fixed target 34963 and the streaming flag to the superclass before
		// storing the owner.
		super(canvas, 34963, streaming);
		try {
			owner = initialOwner;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"pq.<init>(" + (canvas != null ? "{...}" : "null")
							+ ','
							+ (initialOwner != null ? "{...}" : "null") + ',' + streaming + ')');
		}
	}

	public final void deleteBuffer(int value) {
		try {
			flushCount = flushCount + 1;
			// Counts the call and leaves the deletion to the superclass.
			super.deleteBuffer(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.E(" + value + ')');
		}
	}

	public final void setCapacity(int check, int elementCount) {
		try {
			// Only -8165 does anything: the superclass gets owner.value * elementCount, so a value
			// of 2 and 300 elements request 600. Other check values return silently.
			if (check == -8165) {
				writeCount2 = writeCount2 + 1;
				super.setCapacity(check, owner.value * elementCount);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.C(" + check + ',' + elementCount + ')');
		}
	}

	/** ChunkReader's allocate: room for elementCount indices (setCapacity). */
	public final void allocate(int check, int elementCount) {
		// Passes check through unchanged, so only -8165 allocates.
		setCapacity(check, elementCount);
	}

	public final boolean unlock(int check) {
		try {
			readyCount = readyCount + 1;
			// Any check other than 18579 clears owner before unmapping.
			if (check != 18579)
				owner = null;
			// Returns the superclass result of unmapping through Network.glHandle.
			return super.unmapBuffer(Network.glHandle, true);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.B(" + check + ')');
		}
	}

	public final Buffer lock(int check, boolean writable) {
		try {
			// Any check of -115 or above clears owner before mapping.
			if (check >= -115)
				owner = null;
			bufferCount = bufferCount + 1;
			// Maps through Network.glHandle and returns the jaclib Buffer; writable is passed
			// through unchanged.
			return super.mapBuffer((byte) 93, Network.glHandle, writable);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pq.D(" + check + ',' + writable + ')');
		}
	}
}
