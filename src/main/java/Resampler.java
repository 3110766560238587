/**
 * Converts audio sample arrays from one rate to another, and also holds static client code for
 * acting on a clicked menu entry and for updating queued sounds and music each tick. The
 * constructor divides both rates by the MathUtil.gcd result and builds a table of 14-tap
 * fixed-point kernels, one row per input phase. resampleShorts and resampleBytes spread each input
 * sample over 14 output slots using that table, while scaleLength and paddedLength predict output
 * sizes from the same reduced rates. When the two rates are equal the table stays null and every
 * instance method returns its input unscaled. handleMenuAction turns one chosen entry into an
 * outgoing packet followed by walking or UI work, and updateAreaSounds starts, positions and
 * retires queued sounds before handling music.
 */
final class Resampler {

	static long sentinel = -1L;
	/**
	 * Kernel table indexed [phase][tap], with one row per unit of the reduced input rate and 14
	 * taps per row, in 16.16 fixed point. It is null when the input and output rates match, and
	 * every conversion method tests it first to decide whether to pass data through.
	 */
	private int[][] coefficients;
	/**
	 * Reduced output rate. It is the amount added to the running phase for each input sample.
	 */
	private int outputRate;
	/**
	 * Reduced input rate. Phases run from 0 to sampleDivisor - 1, and each time the running phase
	 * reaches it, the output offset moves on by one slot.
	 */
	private int sampleDivisor;
	/**
	 * Set to four floats by the static initializer and set to null again by unload.
	 */
	static float[] floatBuffer;
	static float floatValue;
	/** The fine x of the point the camera looks at, -1 for none (TextFormatter.lookAtZ is its z). */
	static int lookAtX = -1;
	/**
	 * Counts every updateAreaSounds call, including calls that return at once because of a low
	 * guard.
	 */
	static int soundTicks;
	/**
	 * Counts every handleMenuAction call, including calls with a null entry or the list head that
	 * do nothing else.
	 */
	static int actionCount;
	/**
	 * Call counters for resampleShorts, resampleBytes, scaleLength, paddedLength and mixIndex, in
	 * that order. Each method increments its own counter just before returning normally.
	 */
	static int shortCalls;
	static int byteCalls;
	static int scaleCalls;
	static int paddedCalls;
	static int indexCalls;
	/**
	 * Built at class load with the arguments 25 and 8, and set to null by unload, so any code
	 * reading it after unload sees null.
	 */
	static WidgetDefaults cmdHandlerCache = new WidgetDefaults(25, 8);

	static {
		floatBuffer = new float[4];
	}

	/**
	 * Converts 16-bit PCM to the output rate. It returns a new array of
	 * outputRate·length/sampleDivisor + 14 samples, or the same array when no kernel table exists.
	 */
	final short[] resampleShorts(int guard, short[] is) {
		try {
			if (coefficients != null) {
				// The 14 extra slots hold the tail of the last kernel. After input i the offset is
				// floor(i·outputRate/sampleDivisor), so offset + 13 for the last sample never
				// passes the end. The long product keeps large rate times length values from
				// overflowing int.
				int outputLength = 14 + (int) ((long) outputRate * (long) is.length
									   / (long) sampleDivisor);
				int[] accumulator = new int[outputLength];
				int outputOffset = 0;
				// phase is the fractional position of the current output slot, in units of
				// 1/sampleDivisor, and it selects which kernel row is applied.
				int phase = 0;
				for (int index = 0; index < is.length; index++) {
					short sample = is[index];
					int[] kernel = coefficients[phase];
					for (int tap = 0; tap < 14; tap++) {
						// The product is evaluated before the shift, so each term is
						// (kernel·sample) >> 2. Together with the >> 14 below, this removes the
						// kernel's 16 fraction bits.
						accumulator[outputOffset + tap] += kernel[tap] * sample >> 2;
					}
					// Adds outputRate to the phase and carries whole multiples of sampleDivisor
					// into outputOffset. With outputRate 3 and sampleDivisor 2 the phase goes 0,
					// 1, 0 and the offset steps by 1, then 2, averaging 1.5 outputs per input.
					int next = phase + outputRate;
					int step = next / sampleDivisor;
					outputOffset += step;
					phase = next - sampleDivisor * step;
				}
				short[] interp = new short[outputLength];
				for (int index = 0; index < outputLength; index++) {
					// Addition binds tighter than the shift, so this is (accumulator + 8192) >>
					// 14, rounding half up. A lone tap of 65536 with sample 1000 leaves 16384000
					// in the accumulator, which comes back out as 1000.
					int value = 8192 + accumulator[index] >> 14;
					// Values outside the short range saturate at 32767 or -32768 instead of
					// wrapping when narrowed to short.
					if (value > 32767 || value < -32768) {
						if (value > 32767) {
							value = 32767;
						} else {
							value = -32768;
						}
					}
					interp[index] = (short) value;
				}
				is = interp;
			}
			// A nonzero guard calls mixIndex only for its effect on indexCalls; the returned value
			// is dropped.
			if (guard != 0) {
				mixIndex(-100, 0, -35, 2);
			}
			shortCalls++;
			return is;
		} catch (RuntimeException runtimeexception) {
			// The argument text shows arrays only as {...} or null, so the wrapped message never
			// includes sample data.
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.C(").append(guard)
										 .append(',')
										 .append(is != null ? "{...}" : "null")
										 .append(')').toString());
		}
	}

	/**
	 * Acts on one chosen menu entry. It decodes the entry's fields and runs the branch whose type
	 * matches. Most branches record the click point, build a packet through
	 * ResourceCache.buildRequest, send it with BufferTransfer.transferBuffer and then call a walk
	 * or render helper. The branches are separate ifs, but their type values are all distinct, so
	 * at most one runs before the shared tail at the end.
	 */
	static final void handleMenuAction(int actionType, SceneObject4 menuEntry,
									   int menuY, int menuX) {
		try {
			actionCount++;
			// Any actionType other than 2 overwrites lookAtX with -82; only actionType 2 leaves
			// lookAtX as it was.
			if (actionType != 2) {
				lookAtX = -82;
			}
			// A null entry or the head of TileRenderer4.cache is skipped entirely. In that case
			// the call only counts itself and may change lookAtX.
			if (menuEntry != null
				&& menuEntry != TileRenderer4.cache.head) {
				// uid and worldY serve as local coordinates, which branches offset by
				// RegionBase.baseX and baseY before sending. id0 is the low 32 bits of the serial
				// and id1 is the whole serial.
				int uid = menuEntry.maxCount;
				int worldY = menuEntry.flags;
				int objectType = menuEntry.groupId;
				int id0 = (int) menuEntry.serial;
				long id1 = menuEntry.serial;
				// ~objectType <= -2001 means objectType >= 2000. Such types are reduced by 2000,
				// so an entry of type 2021 runs the branch for 21.
				if (~objectType <= -2001) {
					objectType -= 2000;
				}
				// ~objectType == -22 means objectType == 21. Player branches look up
				// Deque.entries[id0] and do nothing at all, not even record the click, when that
				// slot is empty.
				if (~objectType == -22) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						// Most branches set the same four click fields: lastFlag to 0, limitCount
						// from menuX, menuClickY from menuY, and clickCrossType. clickCrossType is
						// 2 for entity and object targets and 1 for types 3, 8 and 9.
						PacketDecoder2.lastFlag = 0;
						Framebuffer.setDrawCount++;
						FrameRegistry.limitCount = menuX;
						GraphicsHelper.menuClickY = menuY;
						SeededRandom.clickCrossType = 2;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ActionPackets.playerAction21Packet,
															 actionType ^ 2,
															 GameStateHelper.cachedMenu);
						// Player packets carry the slot index id0 and a 1/0 flag from
						// Keyboard.instance.testState(101, 82). Each type writes these in its own
						// order and encoding, so the order of these calls is part of that packet's
						// layout.
						buffer3.owner.writeShortAdded((byte) -102, id0);
						buffer3.owner.writeByte((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										113);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						// After sending, calls walkTo with the player's modelTimes[0],
						// modelFlags[0] and two getSize results.
						PacketOpcode2
								.walkTo(-2, scenePlayer.modelTimes[0], scenePlayer.getSize(-12840),
								   scenePlayer.getSize(actionType ^ 0xffffcdda),
								   0, true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 48, a player action sent on ModelBuilder4.sharedStore. It writes id0
				// little-endian and the flag negated.
				if (~objectType == -49) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						RenderTarget2.clearCount++;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ModelBuilder4.sharedStore,
															 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortLE((byte) -34, id0);
						buffer3.owner.writeByteNegated((byte) -110,
										(Keyboard.instance
												.testState(101, 82)) ? 1
																	   : 0);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0, true, 0,
										scenePlayer.modelFlags[0], true);
					}
				}
				// Types 1012 and 1003 send only id0. They do not look up an entity and do not call
				// a walk helper.
				if (objectType == 1012) {
					FrameRegistry.limitCount = menuX;
					SeededRandom.clickCrossType = 2;
					TextureData.callCount++;
					PacketDecoder2.lastFlag = 0;
					GraphicsHelper.menuClickY = menuY;
					ViewFactory buffer3
							= ResourceCache.buildRequest(Action1012.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShort(id0, -32466);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
				}
				// Type 11 is a tile action. It sends world coordinates (local plus RegionBase
				// base), then passes the local ones to TriangleRasterizer2.renderPass.
				if (~objectType == -12) {
					FrameRegistry.limitCount = menuX;
					PacketDecoder2.lastFlag = 0;
					SeededRandom.clickCrossType = 2;
					ClearRequest.tileAction11Count++;
					GraphicsHelper.menuClickY = menuY;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction11.packet,
														 actionType ^ 2,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShortLE((byte) -34, id0);
					buffer3.owner.writeShortAdded((byte) -61, worldY + RegionBase.baseY);
					buffer3.owner.writeShortLE((byte) -34, uid + RegionBase.baseX);
					buffer3.owner.writeByteAdded(actionType ^ 0xffffff82,
									(Keyboard.instance
											.testState(101, 82)) ? 1 : 0);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					TriangleRasterizer2.renderPass((byte) 82, uid, worldY);
				}
				// Type 4 sends an object target together with the current
				// Rasterizer3.selectedComponentId, SelectedItem.slot and
				// PixelRenderer.selectedIndex values.
				if (objectType == 4) {
					FrameRegistry.limitCount = menuX;
					GraphicsHelper.menuClickY = menuY;
					ToneSynthesizer.sequenceNumber++;
					PacketDecoder2.lastFlag = 0;
					SeededRandom.clickCrossType = 2;
					ViewFactory buffer3
							= ResourceCache.buildRequest(ObjectAction4.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShortLEAdded(RegionBase.baseY + worldY, true);
					buffer3.owner.writeShort(RegionBase.baseX + uid, -32466);
					buffer3.owner.writeShortInverse(-92, Rasterizer3.selectedComponentId);
					buffer3.owner.writeByteSubtracted((Keyboard.instance.testState(101, 82))
									? 1 : 0,
									(byte) -125);
					// Java uses only the low six bits of a long shift distance, so >>> 1520709280
					// is >>> 32. This sends the serial's upper 32 bits with the sign bit cleared.
					// Every other odd shift distance in this method also reduces to 32.
					buffer3.owner.writeShortAdded((byte) -58,
									(int) (id1 >>> 1520709280) & 0x7fffffff);
					buffer3.owner.writeShortLEAdded(SelectedItem.slot, true);
					buffer3.owner.writeShortLEAdded(PixelRenderer.selectedIndex, true);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					// Object branches pass the full serial to walkToLocation instead of calling
					// walkTo.
					PacketOpcode2.walkToLocation(id1, uid, worldY, 0);
				}
				// Type 3 is a plain tile packet using the selected component, index and slot plus
				// world coordinates, and it marks the click with cross type 1.
				if (~objectType == -4) {
					PacketDecoder2.lastFlag = 0;
					SeededRandom.clickCrossType = 1;
					EffectMessageType.walkCount++;
					GraphicsHelper.menuClickY = menuY;
					FrameRegistry.limitCount = menuX;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction3.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShortSwapped(-516533072, Rasterizer3.selectedComponentId);
					buffer3.owner.writeShortAdded((byte) -75, PixelRenderer.selectedIndex);
					buffer3.owner.writeShortLEAdded(SelectedItem.slot, true);
					buffer3.owner.writeShortLEAdded(worldY + RegionBase.baseY, true);
					buffer3.owner.writeShortLEAdded(uid + RegionBase.baseX, true);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					// Calls walkTo for a single 1 by 1 target at the local coordinates.
					PacketOpcode2
							.walkTo(-4, uid, 1, 1, 0, true, 0, worldY, true);
				}
				if (objectType == 44) {
					SceneEntity scenePlayer
							= Deque.entries[id0];
					if (scenePlayer != null) {
						GraphicsHelper.menuClickY = menuY;
						PacketDecoder2.lastFlag = 0;
						SeededRandom.clickCrossType = 2;
						FrameRegistry.limitCount = menuX;
						PlayerAction44Stats.count++;
						ViewFactory buffer3
								= ResourceCache.buildRequest(PlayerAction44.packet,
															 actionType ^ 2,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -124, id0);
						buffer3.owner.writeByteSubtracted((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										(byte) -128);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(actionType
											- 12842), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 6 is an object action on GlBuffer.mappedPool. Its field order is flag,
				// world x, world y, then the serial's upper word.
				if (~objectType == -7) {
					SeededRandom.clickCrossType = 2;
					ModeController2.unusedCountJ++;
					PacketDecoder2.lastFlag = 0;
					FrameRegistry.limitCount = menuX;
					GraphicsHelper.menuClickY = menuY;
					ViewFactory buffer3
							= ResourceCache.buildRequest(GlBuffer.mappedPool,
														 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner
							.writeByteSubtracted((Keyboard.instance.testState(101, 82)) ? 1 : 0,
							   (byte) -123);
					buffer3.owner.writeShortLEAdded(uid + RegionBase.baseX, true);
					buffer3.owner.writeShortAdded((byte) -113, RegionBase.baseY + worldY);
					buffer3.owner
							.writeShortAdded((byte) -62,
							   (int) (id1 >>> 1709595296) & 0x7fffffff);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					PacketOpcode2.walkToLocation(id1, uid, worldY, 0);
				}
				// Type 1003 matches 1012 apart from its packet and counter.
				if (~objectType == -1004) {
					FrameRegistry.limitCount = menuX;
					GraphicsHelper.menuClickY = menuY;
					WaterCache.action1003Count++;
					PacketDecoder2.lastFlag = 0;
					SeededRandom.clickCrossType = 2;
					ViewFactory buffer3
							= ResourceCache.buildRequest(Action1003.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShort(id0, -32466);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
				}
				// Type 10 sends PlayerState.localPlayer.index rather than id0, so it needs no
				// entry lookup and calls no walk helper.
				if (objectType == 10) {
					PacketDecoder2.lastFlag = 0;
					FrameRegistry.limitCount = menuX;
					SeededRandom.clickCrossType = 2;
					NullableHolder.unusedCounter++;
					GraphicsHelper.menuClickY = menuY;
					ViewFactory buffer3
							= ResourceCache.buildRequest(UseAction.packet,
														 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeByte((Keyboard.instance
							.testState(101, 82)) ? 1 : 0,
									37);
					buffer3.owner.writeShortInverse(actionType + 54, Rasterizer3.selectedComponentId);
					buffer3.owner.writeShort(SelectedItem.slot, -32466);
					buffer3.owner.writeShortLE((byte) -34,
									PlayerState.localPlayer.index);
					buffer3.owner.writeShortLEAdded(PixelRenderer.selectedIndex, true);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
				}
				if (objectType == 53) {
					SeededRandom.clickCrossType = 2;
					GraphicsHelper.menuClickY = menuY;
					ModelState.frameCount++;
					PacketDecoder2.lastFlag = 0;
					FrameRegistry.limitCount = menuX;
					ViewFactory buffer3
							= ResourceCache.buildRequest(ActionPackets.objectAction53Packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner
							.writeShort((int) (id1 >>> -1360259744) & 0x7fffffff,
							   -32466);
					buffer3.owner.writeShort(uid - -RegionBase.baseX, -32466);
					buffer3.owner
							.writeByteSubtracted((Keyboard.instance.testState(101, 82))
							   ? 1 : 0, (byte) -128);
					buffer3.owner.writeShortLE((byte) -34, (RegionBase.baseY + worldY));
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					PacketOpcode2.walkToLocation(id1, uid, worldY,
												 actionType ^ 2);
				}
				// Type 47 is a player action on ProgressTracker.timerCache and also increments
				// Framebuffer.setDrawCount, as types 21 and 5 do.
				if (~objectType == -48) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						Framebuffer.setDrawCount++;
						GraphicsHelper.menuClickY = menuY;
						SeededRandom.clickCrossType = 2;
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ProgressTracker.timerCache,
															 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -106, id0);
						buffer3.owner.writeByte((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										110);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Types 1001, 1006, 1007, 1010 and 1011 are all passed to ExtendedActions.handle
				// with the raw type. This branch sends nothing here and leaves the click point
				// unchanged.
				if ((~objectType == -1007) || (objectType == 1007)
				  || (objectType == 1010) || (~objectType == -1012)
				  || (~objectType == -1002)) {
					ExtendedActions.handle(id0, actionType ^ 0xfffffc0f, uid, objectType);
				}
				// NPC branches fetch a HeightSource from StateManager.stateCache by id0 and skip
				// the whole action when it is missing. Its mobile supplies the arguments for
				// walkTo.
				if (objectType == 50) {
					HeightSource mobList
							= ((HeightSource)
							 StateManager.stateCache
								 .get(actionType ^ 0x54, id0));
					if (mobList != null) {
						GraphicsHelper.menuClickY = menuY;
						FrameRegistry.limitCount = menuX;
						Mobile mobile
								= mobList.mobile;
						SeededRandom.clickCrossType = 2;
						PacketDecoder2.lastFlag = 0;
						NpcAction50Stats.count++;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ActionPackets.npcAction50Packet,
															 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -56, id0);
						buffer3.owner
								.writeByteSubtracted((Keyboard.instance.testState(101, 82))
								   ? 1 : 0, (byte) -126);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-2, mobile.modelTimes[0],
								   mobile.getSize(-12840),
								   mobile.getSize(-12840), 0, true, 0,
								   mobile.modelFlags[0], true);
					}
				}
				// Type 45, an NPC action that writes id0 little-endian with an added offset,
				// followed by the flag.
				if (~objectType == -46) {
					HeightSource mobList
							= ((HeightSource)
							StateManager.stateCache
								.get(actionType + 108, id0));
					if (mobList != null) {
						Mobile mobile
								= mobList.mobile;
						FrameRegistry.limitCount = menuX;
						GraphicsHelper.menuClickY = menuY;
						PacketDecoder2.lastFlag = 0;
						SeededRandom.clickCrossType = 2;
						MapBuffer.count++;
						ViewFactory buffer3
								= ResourceCache.buildRequest(NpcAction45.packet,
															 actionType - 2,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortLEAdded(id0, true);
						buffer3.owner.writeByte((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										actionType ^ 0x6e);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-2, mobile.modelTimes[0],
								   mobile.getSize(-12840),
								   mobile.getSize(-12840), 0, true, 0,
								   mobile.modelFlags[0], true);
					}
				}
				// Type 9 uses the negation of type 8's test. Unless level > 0 and both
				// testState(101, 82) and testState(101, 81) hold, it sends a tile packet.
				// Otherwise it passes the plane and world coordinates to FileStore.logTele and
				// sends nothing.
				if (~objectType == -10) {
					if (~RegionLoaderX.level >= -1
						|| !Keyboard.instance.testState(101, 82)
						|| !Keyboard.instance.testState(101, 81)) {
						PacketDecoder2.lastFlag = 0;
						GameStateHelper.tileAction9Count++;
						FrameRegistry.limitCount = menuX;
						GraphicsHelper.menuClickY = menuY;
						SeededRandom.clickCrossType = 1;
						ViewFactory buffer3
								= ResourceCache.buildRequest(TileAction9.packet, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortLE((byte) -34, RegionBase.baseX - -uid);
						buffer3.owner.writeShortLEAdded(RegionBase.baseY + worldY, true);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
					} else {
						FileStore.logTele(PlayerState.localPlayer.plane,
											 RegionBase.baseX - -uid, -15913,
											 worldY + RegionBase.baseY);
					}
				}
				// Type 57 resolves a child component from worldY and uid and hands it to
				// WidgetActions.click. It sends no packet and does not record the click point.
				if (objectType == 57) {
					ObjectDef widget = SceneRenderer4.getChildComponent(worldY, uid, (byte) -42);
					if (widget != null) {
						WidgetActions.click(actionType ^ 0xfffffffd, widget);
					}
				}
				// Type 59, a player action that writes the flag before id0.
				if (~objectType == -60) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						PlayerAction59Stats.count++;
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						ViewFactory buffer3
								= ResourceCache.buildRequest(PlayerAction59.packet, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeByteNegated((byte) -105,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						buffer3.owner.writeShortAdded((byte) -75, id0);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 8 uses the same level and key-state test as type 9. In the other case the
				// packet comes from WalkRequest.create rather than buildRequest.
				if (~objectType == -9) {
					if (RegionLoaderX.level > 0
						&& Keyboard.instance.testState(101, 82)
						&& Keyboard.instance.testState(101, 81)) {
						FileStore.logTele(PlayerState.localPlayer.plane,
											 uid + RegionBase.baseX, -15913,
											 worldY + RegionBase.baseY);
					} else {
						ViewFactory buffer3
								= WalkRequest.create(worldY, actionType ^ 0xffff8be3,
													 uid, id0);
						// ~id0 != -2 means id0 != 1. Only then is the click point recorded; when
						// id0 is 1 the click fields are left untouched.
						if (~id0 != -2) {
							FrameRegistry.limitCount = menuX;
							GraphicsHelper.menuClickY = menuY;
							PacketDecoder2.lastFlag = 0;
							SeededRandom.clickCrossType = 1;
						} else {
							// extra fields appended when id0 is 1
							buffer3.owner.writeByte(-1, 117);
							buffer3.owner.writeByte(-1, 60);
							buffer3.owner.writeShort((int) DigestUtil.cameraYaw, -32466);
							buffer3.owner.writeByte(57, actionType + 59);
							buffer3.owner.writeByte(MinimapZoom.amount, actionType ^ 0x3e);
							buffer3.owner.writeByte(EntryList.minimapAngleOffset, 77);
							buffer3.owner.writeByte(89, 114);
							buffer3.owner.writeShort(PlayerState.localPlayer.tileX, -32466);
							buffer3.owner.writeShort(PlayerState.localPlayer.priority,
													 actionType - 32468);
							buffer3.owner.writeByte(63, 81);
						}
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-4, uid, 1, 1, 0, true, 0, worldY, true);
					}
				}
				// Type 13, an NPC action that also sends the selected slot, component and index.
				if (~objectType == -14) {
					HeightSource mobList
							= ((HeightSource)
							StateManager.stateCache.get(120, id0));
					if (mobList != null) {
						Mobile mobile = mobList.mobile;
						PacketDecoder2.lastFlag = 0;
						GraphicsHelper.menuClickY = menuY;
						NpcAction13Stats.count++;
						FrameRegistry.limitCount = menuX;
						SeededRandom.clickCrossType = 2;
						ViewFactory buffer3
								= ResourceCache.buildRequest(NpcAction13.packet,
															 actionType ^ 2,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -70, SelectedItem.slot);
						buffer3.owner.writeShortLE((byte) -34, id0);
						buffer3.owner.writeByteAdded(actionType ^ 0xffffff82,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						buffer3.owner.writeShortSwapped(-516533072, Rasterizer3.selectedComponentId);
						buffer3.owner.writeShortAdded((byte) -83, PixelRenderer.selectedIndex);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-2, mobile.modelTimes[0],
								   mobile.getSize(-12840),
								   mobile.getSize(actionType - 12842), 0, true, 0,
								   mobile.modelFlags[0], true);
					}
				}
				// Type 49, a tile action that sends id0 alongside the selected slot, index and
				// component, and then calls renderPass.
				if (~objectType == -50) {
					FrameRegistry.limitCount = menuX;
					GraphicsHelper.menuClickY = menuY;
					SeededRandom.clickCrossType = 2;
					PacketDecoder2.lastFlag = 0;
					TileAction49Stats.count++;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction49.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShortAdded((byte) -100, worldY - -RegionBase.baseY);
					buffer3.owner.writeShortLEAdded(SelectedItem.slot, true);
					buffer3.owner.writeShortLEAdded(id0, true);
					buffer3.owner.writeShortLE((byte) -34, PixelRenderer.selectedIndex);
					buffer3.owner.writeShortLESubtracted(Rasterizer3.selectedComponentId, (byte) 119);
					buffer3.owner.writeByteNegated((byte) -98,
									(Keyboard.instance
											.testState(101, 82)) ? 1 : 0);
					buffer3.owner.writeShort(RegionBase.baseX + uid, -32466);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					TriangleRasterizer2.renderPass((byte) 82, uid, worldY);
				}
				// Type 51, a tile action that writes the flag first and id0 last.
				if (objectType == 51) {
					PacketDecoder2.lastFlag = 0;
					FrameRegistry.limitCount = menuX;
					SeededRandom.clickCrossType = 2;
					GraphicsHelper.menuClickY = menuY;
					TileAction51Stats.count++;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction51.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeByteSubtracted((Keyboard.instance
							.testState(101, 82)) ? 1 : 0,
									(byte) -119);
					buffer3.owner.writeShortAdded((byte) -66, uid + RegionBase.baseX);
					buffer3.owner.writeShortLE((byte) -34, RegionBase.baseY + worldY);
					buffer3.owner.writeShortLE((byte) -34, id0);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					TriangleRasterizer2.renderPass((byte) 82, uid, worldY);
				}
				// Type 1008, an object action that writes x, the flag, the serial's upper word and
				// y.
				if (objectType == 1008) {
					SeededRandom.clickCrossType = 2;
					GraphicsHelper.menuClickY = menuY;
					PacketDecoder2.lastFlag = 0;
					ObjectAction1008Stats.count++;
					FrameRegistry.limitCount = menuX;
					ViewFactory buffer3
							= ResourceCache.buildRequest(ObjectAction1008.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShort(uid - -RegionBase.baseX, -32466);
					buffer3.owner.writeByteNegated((byte) -91,
									(Keyboard.instance
											.testState(101, 82)) ? 1 : 0);
					buffer3.owner.writeShortLE((byte) -34,
									0x7fffffff & (int) (id1 >>> 2103166560));
					buffer3.owner.writeShortAdded((byte) -106, worldY - -RegionBase.baseY);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					PacketOpcode2.walkToLocation(id1, uid, worldY, 0);
				}
				// Type 46, a player action that writes id0 added, then the flag subtracted.
				if (objectType == 46) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						GraphicsHelper.menuClickY = menuY;
						SeededRandom.clickCrossType = 2;
						MusicPlayer.playerAction46Count++;
						ViewFactory buffer3
								= ResourceCache.buildRequest(PlayerAction46.packet, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -66, id0);
						buffer3.owner.writeByteSubtracted((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										(byte) -118);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 23, a tile action that sends id0 with world coordinates and then calls
				// renderPass.
				if (~objectType == -24) {
					FrameRegistry.limitCount = menuX;
					TileAction23Stats.count++;
					GraphicsHelper.menuClickY = menuY;
					PacketDecoder2.lastFlag = 0;
					SeededRandom.clickCrossType = 2;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction23.packet,
														 actionType ^ 2,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShort(id0, -32466);
					buffer3.owner.writeShortLE((byte) -34, RegionBase.baseY + worldY);
					buffer3.owner.writeByteNegated((byte) -103,
									(Keyboard.instance
											.testState(101, 82)) ? 1 : 0);
					buffer3.owner.writeShortAdded((byte) -103, RegionBase.baseX + uid);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					TriangleRasterizer2.renderPass((byte) 82, uid, worldY);
				}
				// Type 2, a player action that writes id0 added and the flag negated.
				if (~objectType == -3) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						PlayerAction2Stats.count++;
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						ViewFactory buffer3
								= ResourceCache.buildRequest(PlayerAction2.packet, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -86, id0);
						buffer3.owner.writeByteNegated((byte) -80,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 1009 records the click point before the lookup, so the point is set even
				// when the NPC is missing. The definition is replaced by its transform when it has
				// transforms, and a null transform result sends nothing. No walk helper is called.
				if (objectType == 1009) {
					GraphicsHelper.menuClickY = menuY;
					SeededRandom.clickCrossType = 2;
					FrameRegistry.limitCount = menuX;
					PacketDecoder2.lastFlag = 0;
					HeightSource mobList
							= ((HeightSource)
							StateManager.stateCache.get(104, id0));
					if (mobList != null) {
						NpcType definition = mobList.mobile.model;
						if (definition.transforms != null) {
							definition = definition.transform(BitFlags2.mediaCache, -1);
						}
						if (definition != null) {
							AreaSound.npcAction1009Count++;
							ViewFactory buffer3
									= ResourceCache.buildRequest(NpcAction1009.packet,
																 actionType - 2,
																 GameStateHelper.cachedMenu);
							buffer3.owner.writeShort(definition.id, -32466);
							BufferTransfer.transferBuffer((byte) -100, buffer3);
						}
					}
				}
				// Type 20, an NPC action that writes plain id0 and the flag negated.
				if (objectType == 20) {
					HeightSource mobList
							= ((HeightSource)
							StateManager.stateCache.get(103, id0));
					if (mobList != null) {
						Mobile mobile = mobList.mobile;
						SoundArchives.npcAction20Count++;
						FrameRegistry.limitCount = menuX;
						SeededRandom.clickCrossType = 2;
						PacketDecoder2.lastFlag = 0;
						GraphicsHelper.menuClickY = menuY;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ActionPackets.npcAction20Packet,
															 actionType - 2,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShort(id0, -32466);
						buffer3.owner.writeByteNegated((byte) -89,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-2, mobile.modelTimes[0],
								   mobile.getSize(-12840),
								   mobile.getSize(-12840), 0, true, 0,
								   mobile.modelFlags[0], true);
					}
				}
				// Type 30 sends on UseAction.packet like type 10, but it targets the player in
				// slot id0 and calls walkTo toward it.
				if (objectType == 30) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						PacketDecoder2.lastFlag = 0;
						SeededRandom.clickCrossType = 2;
						NullableHolder.unusedCounter++;
						GraphicsHelper.menuClickY = menuY;
						FrameRegistry.limitCount = menuX;
						ViewFactory buffer3
								= ResourceCache.buildRequest(UseAction.packet, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeByte((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										112);
						buffer3.owner.writeShortInverse(87, Rasterizer3.selectedComponentId);
						buffer3.owner.writeShort(SelectedItem.slot, -32466);
						buffer3.owner.writeShortLE((byte) -34, id0);
						buffer3.owner.writeShortLEAdded(PixelRenderer.selectedIndex, true);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 16 starts only when no component is pending. It calls DragStart.begin with
				// the local coordinates; the child component found there, possibly null, then
				// becomes PacketHandler.pending and is flagged visible.
				if (objectType == 16 && PacketHandler.pending == null) {
					DragStart.begin(worldY, (byte) -72, uid);
					PacketHandler.pending = SceneRenderer4.getChildComponent(worldY, uid, (byte) -42);
					StreamSortUtil.flagVisible((byte) -111, PacketHandler.pending);
				}
				// Type 58, an NPC action that writes id0 added and the flag subtracted.
				if (objectType == 58) {
					HeightSource mobList
							= ((HeightSource)
							StateManager.stateCache
								.get(actionType + 112, id0));
					if (mobList != null) {
						Mobile mobile = mobList.mobile;
						NpcAction58Stats.count++;
						GraphicsHelper.menuClickY = menuY;
						SeededRandom.clickCrossType = 2;
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						ViewFactory buffer3
								= ResourceCache.buildRequest(NpcAction58.packet,
															 actionType ^ 2,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortAdded((byte) -101, id0);
						buffer3.owner.writeByteSubtracted((Keyboard.instance
								.testState(101, 82)) ? 1 : 0,
										(byte) -108);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-2, mobile.modelTimes[0],
								   mobile.getSize(-12840),
								   mobile.getSize(actionType ^ 0xffffcdda), 0, true, 0,
								   mobile.modelFlags[0], true);
					}
				}
				// Type 18, a tile action that writes plain world x and y, then id0 and the flag,
				// and then calls renderPass.
				if (objectType == 18) {
					PacketDecoder2.lastFlag = 0;
					TileAction18Stats.count++;
					SeededRandom.clickCrossType = 2;
					GraphicsHelper.menuClickY = menuY;
					FrameRegistry.limitCount = menuX;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction18.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShort(uid - -RegionBase.baseX, -32466);
					buffer3.owner.writeShort(RegionBase.baseY + worldY, -32466);
					buffer3.owner.writeShortLEAdded(id0, true);
					buffer3.owner.writeByteSubtracted((Keyboard.instance
							.testState(101, 82)) ? 1 : 0,
									(byte) -126);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					TriangleRasterizer2.renderPass((byte) 82, uid, worldY);
				}
				// Type 52, a player action sent on ActionQueue.primaryBuffer.
				if (~objectType == -53) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						PlayerAction52Stats.count++;
						PacketDecoder2.lastFlag = 0;
						FrameRegistry.limitCount = menuX;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ActionQueue.primaryBuffer, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShort(id0, -32466);
						buffer3.owner.writeByteNegated((byte) -128,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(actionType ^ 0xffffcdda), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 17 enters target mode for a component. Any current target is cancelled
				// first, the mode and hash come from client.getObjectState, and the use text falls
				// back to "Null" when getUseText returns null.
				if (objectType == 17) {
					ObjectDef widget = SceneRenderer4.getChildComponent(worldY, uid, (byte) -42);
					if (widget != null) {
						TargetReset.cancel(-1);
						TransformFlags settings = client.getObjectState(widget);
						TargetMode.enter(settings.mode, widget, (byte) -107,
										 settings.getHash(-117));
						ChatMenu.useText = ModelBuilder2.getUseText(actionType ^ 0xffffb61a,
																	 widget);
						if (ChatMenu.useText == null) {
							ChatMenu.useText = "Null";
						}
						// The label is the widget id followed by a white colour tag.
						GlyphCodec.label = new StringBuffer(String.valueOf(widget.id))
								.append("<col=ffffff>").toString();
					}
					// Returns whether or not a component was found, so the target-mode cancel and
					// hover refresh at the end never run for type 17.
					return;
				}
				// Type 60, an object action that writes y before x, then the serial's upper word.
				if (objectType == 60) {
					SeededRandom.clickCrossType = 2;
					ObjectAction60Stats.count++;
					PacketDecoder2.lastFlag = 0;
					GraphicsHelper.menuClickY = menuY;
					FrameRegistry.limitCount = menuX;
					ViewFactory buffer3
							= ResourceCache.buildRequest(ObjectAction60.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShort(worldY + RegionBase.baseY, -32466);
					buffer3.owner.writeByteNegated((byte) -111,
									(Keyboard.instance
											.testState(101, 82)) ? 1 : 0);
					buffer3.owner.writeShortLE((byte) -34, RegionBase.baseX + uid);
					buffer3.owner.writeShort((int) (id1 >>> 352512544) & 0x7fffffff,
											 -32466);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					PacketOpcode2.walkToLocation(id1, uid, worldY, 0);
				}
				// Type 25, an object action that writes the serial's upper word first.
				if (objectType == 25) {
					ActionPackets.objectAction25Count++;
					SeededRandom.clickCrossType = 2;
					GraphicsHelper.menuClickY = menuY;
					FrameRegistry.limitCount = menuX;
					PacketDecoder2.lastFlag = 0;
					ViewFactory buffer3
							= ResourceCache.buildRequest(ObjectAction25.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeShortLEAdded((int) (id1 >>> -183444960) & 0x7fffffff,
													true);
					buffer3.owner.writeShortLE((byte) -34, worldY + RegionBase.baseY);
					buffer3.owner.writeShortAdded((byte) -71, RegionBase.baseX + uid);
					buffer3.owner.writeByteSubtracted((Keyboard.instance
							.testState(101, 82)) ? 1 : 0,
									(byte) -109);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					PacketOpcode2.walkToLocation(id1, uid, worldY, 0);
				}
				// Type 22, an NPC action that writes the flag added, then id0.
				if (objectType == 22) {
					HeightSource mobList
							= ((HeightSource)
							StateManager.stateCache.get(107, id0));
					if (mobList != null) {
						NpcAction22Stats.count++;
						Mobile mobile = mobList.mobile;
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						ViewFactory buffer3
								= ResourceCache.buildRequest(NpcAction22.packet, 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeByteAdded(-128,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						buffer3.owner.writeShortLEAdded(id0, true);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2
								.walkTo(-2, mobile.modelTimes[0],
								   mobile.getSize(-12840),
								   mobile.getSize(-12840), 0, true, 0,
								   mobile.modelFlags[0], true);
					}
				}
				// Type 12, a tile action that writes the flag, x, id0 and y, then calls
				// renderPass.
				if (~objectType == -13) {
					PacketDecoder2.lastFlag = 0;
					SeededRandom.clickCrossType = 2;
					GraphicsHelper.menuClickY = menuY;
					TileAction12Stats.count++;
					FrameRegistry.limitCount = menuX;
					ViewFactory buffer3
							= ResourceCache.buildRequest(TileAction12.packet, 0,
														 GameStateHelper.cachedMenu);
					buffer3.owner.writeByteAdded(-128,
									(Keyboard.instance
											.testState(101, 82)) ? 1 : 0);
					buffer3.owner.writeShortLE((byte) -34, RegionBase.baseX + uid);
					buffer3.owner.writeShortAdded((byte) -57, id0);
					buffer3.owner.writeShort(RegionBase.baseY + worldY, -32466);
					BufferTransfer.transferBuffer((byte) -100, buffer3);
					TriangleRasterizer2.renderPass((byte) 82, uid, worldY);
				}
				// Types 19 and 1002 also pass the entry's target text (tag) to the option script.
				if (objectType == 19 || objectType == 1002) {
					TextureData.dispatchAction(actionType ^ 0x5a, uid, worldY,
										   menuEntry.tag, id0);
				}
				// Type 15, a player action that writes id0 little-endian added, then the flag
				// negated.
				if (~objectType == -16) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						ClearRequest.playerAction15Count++;
						FrameRegistry.limitCount = menuX;
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						PacketDecoder2.lastFlag = 0;
						ViewFactory buffer3
								= ResourceCache.buildRequest(ProgressTracker.playerAction15Packet,
															 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeShortLEAdded(id0, true);
						buffer3.owner.writeByteNegated((byte) -63,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(-12840), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Type 5, a player action on SpriteSession.stateTable that also increments
				// Framebuffer.setDrawCount.
				if (~objectType == -6) {
					SceneEntity scenePlayer = Deque.entries[id0];
					if (scenePlayer != null) {
						Framebuffer.setDrawCount++;
						FrameRegistry.limitCount = menuX;
						PacketDecoder2.lastFlag = 0;
						SeededRandom.clickCrossType = 2;
						GraphicsHelper.menuClickY = menuY;
						ViewFactory buffer3
								= ResourceCache.buildRequest(SpriteSession.stateTable,
															 0,
															 GameStateHelper.cachedMenu);
						buffer3.owner.writeByteNegated((byte) -117,
										(Keyboard.instance
												.testState(101, 82)) ? 1 : 0);
						buffer3.owner.writeShort(id0, actionType - 32468);
						BufferTransfer.transferBuffer((byte) -100, buffer3);
						PacketOpcode2.walkTo(-2, scenePlayer.modelTimes[0],
											scenePlayer.getSize(-12840),
										scenePlayer.getSize(actionType - 12842), 0,
										true, 0, scenePlayer.modelFlags[0], true);
					}
				}
				// Every non-null entry except type 17 ends here. An active target mode is
				// cancelled after the action, and the hovered widget is flagged visible again when
				// NpcAction22.busyCount is 0, since ~x == -1 means x == 0.
				if (TargetMode.active) {
					TargetReset.cancel(-1);
				}
				if (HoverState.widget != null && ~NpcAction22.busyCount == -1) {
					StreamSortUtil.flagVisible((byte) -105, HoverState.widget);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.F(").append(actionType)
										 .append(',')
										 .append(menuEntry != null ? "{...}" : "null")
										 .append(',').append(menuY).append(',')
										 .append(menuX).append(')').toString());
		}
	}

	/**
	 * Maps a coordinate under one of four rotations. rotation is masked to 0..3: 0 returns x, 2
	 * returns 7 - x, a rotation equal to ~check returns 7 - y, and any other rotation returns y.
	 * For example, rotation 6 masks to 2, so x = 3 gives 4; for inputs in 0..7 every result stays
	 * in 0..7.
	 */
	static final int mixIndex(int check, int x, int y, int rotation) {
		try {
			rotation &= 3;
			indexCalls++;
			if (rotation == 0) {
				return x;
			}
			if (~rotation == check) {
				return -y + 7;
			}
			if (rotation == 2) {
				return -x + 7;
			}
			return y;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.A(").append(check).append(',')
										 .append(x).append(',').append(y)
										 .append(',').append(rotation).append(')')
										 .toString());
		}
	}

	/**
	 * Byte version of resampleShorts. It walks the table the same way and produces the same output
	 * length, but applies no per-term shift; the sum is rounded with (sum + 32768) >> 16 and
	 * clamped to -128..127. For example, a tap of 65536 with sample 100 gives 6553600, which
	 * rounds back to 100.
	 */
	final byte[] resampleBytes(int guard, byte[] samples) {
		try {
			if (guard != -7977) {
				resampleBytes(-26, (byte[]) null);
			}
			if (coefficients != null) {
				int outputLength = (int) ((long) outputRate * samples.length
										  / sampleDivisor) + 14;
				int[] accumulator = new int[outputLength];
				int outputOffset = 0;
				int phase = 0;
				for (int index = 0; index < samples.length; index++) {
					byte sample = samples[index];
					int[] kernel = coefficients[phase];
					for (int tap = 0; tap < 14; tap++) {
						accumulator[tap + outputOffset] += kernel[tap] * sample;
					}
					int next = phase + outputRate;
					int step = next / sampleDivisor;
					outputOffset += step;
					phase = next - sampleDivisor * step;
				}
				// samples is replaced with a fresh array, so the caller's input array is never
				// written.
				samples = new byte[outputLength];
				for (int index = 0; index < outputLength; index++) {
					int value = accumulator[index] + 32768 >> 16;
					if (value < -128) {
						samples[index] = -128;
					} else if (value > 127) {
						samples[index] = 127;
					} else {
						samples[index] = (byte) value;
					}
				}
			}
			byteCalls++;
			return samples;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.B(").append(guard)
										 .append(',')
										 .append(samples != null ? "{...}" : "null")
										 .append(')').toString());
		}
	}

	static final void updateAreaSounds(byte guard) {
		try {
			soundTicks++;
			int index = 0;
			// A guard below 89 returns after only counting the tick.
			if (guard < 89) {
				return;
			}
			// Walks the first SoundQueue.size entries of QueuedSounds.sounds. Finished entries are
			// removed in place at the bottom of the loop.
			for (; SoundQueue.size > index; index++) {
				AreaSound sound = QueuedSounds.sounds[index];
				boolean finished = false;
				check: {
					// A sound that already has a channel is only polled. It finishes once the
					// channel reports inactive and is otherwise left alone.
					if (sound.channel != null) {
						if (!sound.channel.isActive()) {
							finished = true;
						}
						break check;
					}
					// A sound without a channel counts its delay down once per tick. Streamed
					// sounds may reach -1500 and others -10 before they finish, which limits how
					// long a sound with no data or no audible volume stays queued.
					sound.delay--;
					if (sound.delay < (sound.isStreamed(0) ? -1500 : -10)) {
						finished = true;
						break check;
					}
					// Data is loaded lazily. While a load returns null the loop moves on to the
					// next sound and retries on a later tick, with the delay still counting down.
					if (sound.type == 1 && sound.effect == null) {
						sound.effect = SampleBank.load(TileRenderer2.uiRef,
														sound.id, 0);
						if (sound.effect == null) {
							continue;
						}
						// The value trimSilence returns is added to the delay only once, because
						// effect is non-null from then on.
						sound.delay += sound.effect.trimSilence();
					} else if (sound.isStreamed(0)
							   && (sound.streamData == null || sound.pcm == null)) {
						if (sound.streamData == null) {
							sound.streamData = SoundBank.loadBank(SoundFilter.archive,
																 sound.id);
						}
						if (sound.streamData == null) {
							continue;
						}
						if (sound.pcm == null) {
							// pcm is requested only after streamData exists; a null result is
							// retried on a later tick.
							sound.pcm = sound.streamData.getSamples(new int[]{22050});
							if (sound.pcm == null) {
								continue;
							}
						}
					}
					// Only a sound whose delay has gone negative is started. pan starts at 8192
					// and stays there for unpositioned sounds.
					if (sound.delay < 0) {
						int pan = 8192;
						int volume;
						if (sound.position != 0) {
							// packed position: plane, tile x, tile y and radius
							if ((0x35bbd89 & sound.position) >> 24
								!= PlayerState.localPlayer.plane) {
								// A sound on another plane gets volume 0, so no channel is created
								// and it waits out its delay.
								volume = 0;
							} else {
								// The radius and offsets use 512 units per tile. dx and dy measure
								// from the local player's tileX and priority fields to the sound's
								// tile, shifted by 256 plus the player's size << 8.
								int radius = (0xff & sound.position) << 9;
								int size = PlayerState.localPlayer.getSize(-12840) << 8;
								int tileX = (0xffc735 & sound.position) >> 16;
								int dx = -PlayerState.localPlayer.tileX
										 + ((tileX << 9) + 256 - -size);
								int tileY = (0xff7e & sound.position) >> 8;
								int dy = -PlayerState.localPlayer.priority
										 + ((tileY << 9) - (-256 + -size));
								// Distance is the Manhattan sum minus 512, so anything within 512
								// units becomes 0 after the clamp below.
								int distance = Math.abs(dx) + (Math.abs(dy) - 512);
								// Out of range: a delay of -99999 makes the next tick's delay
								// check finish the entry and remove it, because its channel is
								// still null.
								if (radius < distance) {
									sound.delay = -99999;
									continue;
								}
								if (distance < 0) {
									distance = 0;
								}
								// Linear fall-off of (radius -
								// distance)·ambient·sound.volume/radius, then >> 2. For example,
								// radius 2560, distance 1280, ambient 100 and volume 255 give
								// 12750 >> 2 = 3187.
								volume = (-distance + radius)
										 * Preferences.current.ambientVolume.getValue(43)
										 * sound.volume / radius >> 2;
								if (sound.emitter != null
									&& sound.emitter instanceof RenderState3) {
									RenderState3 npc = (RenderState3) sound.emitter;
									short width = npc.areaWidth;
									short height = npc.areaHeight;
								}
								if (dx != 0 || dy != 0) {
									// The atan2 bearing is offset by the camera yaw and masked
									// into 0..16383. Values above 8192 are then mirrored back,
									// leaving 0..8192.
									int angle = (-4096 + -Camera.yaw
												 + -(int) (Math.atan2(dx, dy)
														   * 2607.5945876176133))
												& 0x3fff;
									if (angle > 8192) {
										angle = 16384 - angle;
									}
									int spread;
									if (distance > 0) {
										if (distance < 4096) {
											spread = 8192 + (-distance + 8192) / 4096;
										} else {
											spread = 16384;
										}
									} else {
										spread = 8192;
									}
									// pan = ((16384 - spread) >> 1) + angle·spread/8192. With
									// spread 16384 the angle maps across 0..16384; with spread
									// 8192 it maps only across 4096..12288.
									pan = (-spread + 16384 >> 1) + angle * spread / 8192;
								}
							}
						} else {
							// Unpositioned sounds use the voice volume for type 3 and the effect
							// volume otherwise, multiplied by sound.volume and shifted right by 2.
							volume = sound.volume
									 * (sound.type == 3
										? Preferences.current.voiceVolume.getValue(43)
										: Preferences.current.effectVolume.getValue(43))
									 >> 2;
						}
						// With zero volume no channel is made, and the sound keeps counting down
						// on later ticks.
						if (volume > 0) {
							Sound sample = null;
							// Type 1 plays its effect resampled through BaseState.outputResampler.
							// Other types play pcm when streamed and otherwise pass a null sample
							// to SoundSource.create.
							if (sound.type != 1) {
								if (sound.isStreamed(0)) {
									sample = sound.pcm;
								}
							} else {
								sample = sound.effect.toSound().samplesFor(BaseState.outputResampler);
							}
							// Storing the source in sound.channel moves this entry to the polling
							// branch on later ticks. loops - 1 is passed as the loop count.
							SoundSource stream = sound.channel
									= SoundSource.create(sample, sound.rate, volume, pan);
							stream.setLoopCount(sound.loops - 1);
							OverlayTileSet.cachedBuffer.addNode(stream);
						}
					}
				}
				// Removal shifts the later entries down one slot and steps index back, so the
				// entry moved into this slot is processed in the same pass.
				if (finished) {
					SoundQueue.size--;
					for (int shift = index; shift < SoundQueue.size; shift++) {
						QueuedSounds.sounds[shift] = QueuedSounds.sounds[1 + shift];
					}
					index--;
				}
			}
			// A track change is handled only while MusicPlayer is not busy. It plays
			// SongCache.preloaded if present, otherwise TrackState.pendingTrack from
			// MusicStore.store, then clears preloaded and the changed flag and returns before any
			// track request. The flags are cleared even when music volume is 0 or no track is
			// pending.
			if (MusicFlags.changed && !MusicPlayer.isBusy(-3610)) {
				if (Preferences.current.musicVolume.getValue(43) != 0
					&& TrackState.pendingTrack != -1) {
					if (SongCache.preloaded != null) {
						MusicPlayer.playPreloaded(SongCache.preloaded, -23703,
												 Preferences.current.musicVolume.getValue(43),
												 false, TrackState.pendingTrack,
												 MusicStore.store, 0);
					} else {
						MusicPlayer.play(0, MusicStore.store, false, 11889,
										 Preferences.current.musicVolume.getValue(43),
										 TrackState.pendingTrack);
					}
				}
				SongCache.preloaded = null;
				MusicFlags.changed = false;
				return;
			}
			// Without a change, a pending track id is sent once in a TrackRequest packet, and
			// pendingTrack is reset to -1 so later ticks do not resend it.
			if (Preferences.current.musicVolume.getValue(43) != 0
				&& TrackState.pendingTrack != -1 && !MusicPlayer.isBusy(-3610)) {
				TrackRequestStats.count++;
				ViewFactory buffer3
						= ResourceCache.buildRequest(TrackRequest.packet, 0,
													 GameStateHelper.cachedMenu);
				buffer3.owner.writeShortInverse(-114, TrackState.pendingTrack);
				BufferTransfer.transferBuffer((byte) -100, buffer3);
				TrackState.pendingTrack = -1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.H(").append(guard)
										 .append(')').toString());
		}
	}

	/**
	 * Drops the static buffers. A nonzero guard first calls handleMenuAction with a null entry,
	 * which only updates actionCount and lookAtX.
	 */
	public static void unload(int guard) {
		try {
			floatBuffer = null;
			if (guard != 0) {
				handleMenuAction(64, null, -8, -92);
			}
			cmdHandlerCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.D(").append(guard)
										 .append(')').toString());
		}
	}

	/**
	 * Predicts the output length without the 14-sample tail the resample methods add:
	 * length·outputRate/sampleDivisor, truncated. For example, length 5 with reduced rates 3 and 2
	 * gives 7. With no table the length is returned unchanged.
	 */
	final int scaleLength(int length, boolean guard) {
		try {
			// A false guard first runs unload(-37), which nulls floatBuffer and cmdHandlerCache
			// and makes one handleMenuAction call with a null entry.
			if (!guard) {
				unload(-37);
			}
			if (coefficients != null) {
				length = (int) ((long) length * outputRate / sampleDivisor);
			}
			scaleCalls++;
			return length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.E(").append(length)
										 .append(',').append(guard)
										 .append(')').toString());
		}
	}

	Resampler(int inputRate, int outputRate) {
		try {
			// Equal rates return at once and leave coefficients null, so such an instance passes
			// data through.
			if (outputRate == inputRate) {
				return;
			}
			// Both rates are divided by the MathUtil.gcd result, and the table then gets one row
			// per unit of the reduced input rate, so a large reduced input rate builds a large
			// table.
			int divisor = MathUtil.gcd(outputRate, 20222, inputRate);
			inputRate /= divisor;
			outputRate /= divisor;
			this.outputRate = outputRate;
			this.coefficients = new int[inputRate][14];
			this.sampleDivisor = inputRate;
			// windowed sinc kernel of 14 taps for each input phase
			for (int phase = 0; phase < inputRate; phase++) {
				int[] kernel = this.coefficients[phase];
				// center lies 6 taps in plus the phase fraction. start and end bound the taps
				// within 7 of it and are clamped to 0..14. For phase 0, center is 6.0, start is 0
				// and end is 13, so tap 13 of that row stays 0.
				double center = (double) phase / inputRate + 6.0;
				int start = (int) Math.floor(center - 7.0 + 1.0);
				if (start < 0) {
					start = 0;
				}
				int end = (int) Math.ceil(7.0 + center);
				if (end > 14) {
					end = 14;
				}
				double gain = (double) outputRate / inputRate;
				for (; start < end; start++) {
					double x = Math.PI * (-center + start);
					double value = gain;
					// Near x = 0 the sinc factor is skipped, because sin(x)/x tends to 1 there,
					// which avoids 0/0 and leaves the plain gain of outputRate/inputRate.
					if (x < -0.0001 || x > 0.0001) {
						value *= Math.sin(x) / x;
					}
					// The 0.54 + 0.46·cos form is a Hamming window. The windowed value is scaled
					// by 65536 and rounded half up, giving the 16 fraction bits the resample
					// methods shift away. For example, gain 1.5 at x = 0 gives floor(0.5 + 98304)
					// = 98304.
					kernel[start] = (int) Math.floor(0.5
							+ 65536.0 * (value * (0.46 * Math.cos((start - center)
																  * 0.2243994752564138)
												  + 0.54)));
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.<init>(").append(inputRate)
										 .append(',').append(outputRate)
										 .append(')').toString());
		}
	}

	/**
	 * Like scaleLength but adds 6. For example, reduced rates 3 and 2 with length 5 give 13. With
	 * no table the length is returned unchanged.
	 */
	final int paddedLength(int length, byte guard) {
		try {
			if (coefficients != null) {
				length = 6 + (int) ((long) outputRate * length / sampleDivisor);
			}
			// This expression divides by (guard + 1) / 59, which is 0 for any guard from -59 to
			// 57. The resulting ArithmeticException reaches the catch and is wrapped, so only
			// guards of 58 and up or -60 and down return normally.
			int check = 56 % ((guard - -1) / 59);
			paddedCalls++;
			return length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
								 new StringBuffer("lt.G(").append(length)
										 .append(',').append(guard)
										 .append(')').toString());
		}
	}
}
