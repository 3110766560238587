/**
 * Shared state of a moving scene entity: facing and turning, lean, attached spot effects, timed
 * slots and part yaws. Angles are in 14-bit units, 16384 per full turn, so 8192 is half a turn and
 * values are masked with 0x3fff. Every method rethrows a RuntimeException wrapped with its
 * arguments.
 */
abstract class Mobile extends LabelOverlay {

	static float renderScale = 1.0F;
	/** Zone message 1 of DefaultsTable.getDefaultArray (2 bytes: shape and rotation, then the cell): removes the loc there (RenderUtil3.handleMessage). */
	static StringHelper removeLoc = new StringHelper(1, 2);
	/** Set once the dragged component (ActiveTarget.current) has moved past its dead zone: the drag runs; cleared when a drag starts. */
	static boolean dragging;
	static int removeEntryCalls;
	static int alignToGroundCalls;
	static int isBlockedCalls;
	static int buildModelsCalls;
	static int addSlotCalls;
	static int getHeightOverrideCalls;
	static int setPartOverridesCalls;
	static int getRenderHeightCalls;
	static int faceAngleCalls;
	static int clearQueueCalls;
	static int copyShortsCalls;
	static int setSizeCalls;
	static int updateBoundsCalls;
	static int getSizeCalls;
	static int getStretchMatrixCalls;
	static int applyLeanCalls;
	static int getRenderDefCalls;
	static int finalizeCalls;
	static int playSpotAnimCalls;
	static int setYawCalls;
	static int updateRotationCalls;
	static int rotatePartCalls;
	/** Whether the world is a members world, as the login reply says (LoginFlow hands it to the definition loaders). */
	static boolean flag;
	private int modelSize;
	private byte nextSlot = 0;
	private RenderState2 rollState;

	private RenderState2 pitchState;

	boolean stopped;

	ScrollableNode effectNode;
	boolean effectsAttached;
	byte[] modes;

	/** Cycle until which the health bar shows (300 cycles after the last hit mark; OverlayRenderer). */
	int combatCycle;

	Model[] models;

	boolean barVisible;

	int animationFrame;
	int faceZ;
	int lastCycle;
	int animationLoops;
	Waypoint waypoints[];
	/** The animation slots, one per body part of the layout (DefinitionLoader.updateSequences plays them; was partLinks). */
	TileNeighbourLinker slots[];
	int[] partOverrides;
	/** Next frame of the movement sequence targetSlot, 0 after the last (was sequenceDelay). */
	int lastSlot;
	byte stepType;

	int[] slotColours;
	int interactFlags;
	int interactingIndex;
	/** The movement sequence id (stand, walk, run, turn), -1 for none (was secondaryAnimation). */
	int targetSlot;
	int[] slotSecondary;
	int facingYaw;
	int turnSpeed;
	int targetX;
	int targetZ;
	int moveSpeed;
	int moveStartCycle;
	int moveEndCycle;
	int moveDirection;
	RenderState2 yaw;
	int[] slotExtras;
	/** The queue length (modeCount) when animationId started; while it is above 0 a replay-mode 1 sequence waits for the move (was pathLength). */
	int modelMode;
	byte movementMode;
	int animationId;
	/** Ticks before animationId starts playing; the mobile tick counts it down (was animationDelay). */
	int labelX;
	int[] partYaws;
	/** Health shown on the bar, 0 to 255. */
	int barValue;
	int barMax;
	/**
	 * The mobile's slot in its list: a player's in Deque.entries (HuffmanCodec and EntitySync set it when
	 * they make the player); client.buildSortedIndex keys its entries by it (npcs + 2048).
	 */
	int index;
	/** Entries client.buildSortedIndex added for this mobile as a loc; refreshOccupancy zeroes it. */
	int stackCount;
	byte textColor;
	/** Current frame of the movement sequence targetSlot (was sequenceFrame). */
	int pendingCount;
	int[] slotEndCycles;

	/**
	 * Tilts the model so that it follows the terrain under its four corners.
	 */
	final void alignToGround(int centerX, int centerZ, int width, boolean flag, 
			     int oX, int oY) {
		int debugFlag = client.reentryFlag;
		try {
			alignToGroundCalls++;
			// Java uses only the low five bits of an int shift count, so this shifts by 1: the
			// centre tile is the mean of the min and max tiles.
			int scaledCX = baseX + maxIndex >> -1665032479;
			int scaledCY = mapLimit + baseY >> 1390231041;
			int aSZ = TrigTables.sinTable[width];
			int aCZ = TrigTables.cosTable[width];
			// The four corners sit half the footprint from the centre: oY spans x and centerZ
			// spans z. They are rotated by the sine and cosine at index width, and the shift by 14
			// drops the fixed-point scale.
			int hWX = -oY / 2;
			int hWZ = -centerZ / 2;
			int p000X = Projector.heightAt(-71, scaledCX, (hWZ * aCZ + -(aSZ * hWX) >> -1859604530) + priority, 
										  tileX - -(aSZ * hWZ - -(hWX * aCZ) >> -536737330), plane, scaledCY);
			hWX =  oY / 2;
			hWZ = -centerZ / 2;
			int p090X = Projector.heightAt(-75, scaledCX, priority + (hWZ * aCZ - hWX * aSZ >> 1807636974), 
										  (hWX * aCZ + aSZ * hWZ >> -1379551698) + tileX, plane, scaledCY);
			hWX = -oY / 2;
			hWZ =  centerZ / 2;
			int p180X = Projector.heightAt(50, scaledCX, (-(hWX * aSZ) + hWZ * aCZ >> 60934894) + priority, 
										   tileX + (hWX * aCZ + hWZ * aSZ >> -567263218), plane, scaledCY);
			hWX =  oY / 2;
			hWZ =  centerZ / 2;
			int p270X = Projector.heightAt(81, scaledCX, priority + (-(aSZ * hWX) + hWZ * aCZ >> -473096818), 
										   tileX - -(hWX * aCZ + aSZ * hWZ >> -1969746290), plane, scaledCY);
			// Each edge takes the lower of its two corners, so one raised corner does not tip the
			// model. evX_1 and evX_2 are the minima of the two z ends; evXX and evMX are the
			// minima of the two x sides.
			int evX_1 = ((~p090X < ~p000X) ? p000X : p090X);
			if (flag) setYaw(false, true, 82);
			int evX_2 = ((p180X >= p270X)   ? p270X : p180X);
			int evXX = ((p270X > p090X)   ? p090X : p270X);
			int evMX = ((~p180X >= ~p000X)   ? p180X : p000X);
			// 2607.59 is 16384 / (2 * pi), which turns atan2's radians into 14-bit angle units.
			// The mask wraps negative slopes into 0..16383.
			groundPitch = (int) (2607.5945876176133 * Math.atan2(-evX_2 + evX_1, centerZ)) & 0x3FFF;
			groundRoll = 0x3FFF & (int) (Math.atan2(-evXX + evMX, oY) * 2607.5945876176133);
			pitchLimit: {
				// A nonzero centerX caps the pitch at centerX in either direction. Angles above
				// half a turn count as negative and are raised to at least 16384 - centerX;
				// smaller ones are lowered to at most centerX. Below, oX caps the roll the same
				// way.
				if (groundPitch != 0 && ~centerX != -1) {
					int cYCX = -centerX + 16384;
					if (~groundPitch < -8193) {
						if (~cYCX >= ~groundPitch) break pitchLimit;
						groundPitch = cYCX;
						if (debugFlag == 0) break pitchLimit;
					}
					if (centerX < groundPitch) groundPitch = centerX;
				}
			}

			// The two diagonal sums are compared and the smaller is kept, then halved. The offset
			// is that diagonal's mean height minus heightOffset.
			groundOffset = p000X - -p270X;
			
			rollLimit: {
				if (~groundRoll != -1 && oX != 0) {
					int cYXX = 16384 - oX;
					if (groundRoll > 8192) {
						if (~groundRoll <= ~cYXX) break rollLimit;
						groundRoll = cYXX;
						if (debugFlag == 0) break rollLimit;
					}
					if (groundRoll > oX) groundRoll = oX;
				}
			}
			if (~(p180X + p090X) > ~groundOffset) groundOffset = p090X + p180X;
			groundOffset = -heading + (groundOffset >> -303006655);
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.DA(" + centerX + ',' + centerZ + ',' + width + ',' + flag + ',' + oX + ',' + oY + ')');
		}
	}

	final void playSpotAnim(int destOverlay, byte apperanceSlot, int overlayModel, 
			    int FloorTexture, int modifiedColour, int priority) {
		try {
			playSpotAnimCalls++;
			Waypoint _t = waypoints[destOverlay];
			int currentOverlay = _t.effectId;
			// If the slot is empty or the request is -1, the checks are skipped and the slot is
			// overwritten. For a different effect, the one playing stays when its sequence
			// priority is higher. For the same effect, a restartable one with replayMode 0 is left
			// alone, and with mode 2 only its loop count is reset.
			if (modifiedColour != -1 && currentOverlay != -1) {
				if (~currentOverlay != ~modifiedColour) {
					ObjectDefinition oldDef = DefCache.effects.get(modifiedColour, 64);
					ObjectDefinition newDef = DefCache.effects.get(currentOverlay, 64);
					if (~oldDef.secondaryId != 0 && ~newDef.secondaryId != 0) {
						AnimationSequence oldModel = CacheRegistry.sequences.get(oldDef.secondaryId, 0);
						AnimationSequence newModel = CacheRegistry.sequences.get(newDef.secondaryId, 0);
						if (newModel.priority > oldModel.priority) return;
					}
				} else { 
					ObjectDefinition definition = DefCache.effects.get(modifiedColour, apperanceSlot + 148);
					if (definition.isSolid && definition.secondaryId != -1) {
						AnimationSequence model = CacheRegistry.sequences.get(definition.secondaryId, 0);
						int priorityFlag = model.repeatMode;
						if (priorityFlag == 0) return;
						if (priorityFlag == 2) {
							_t.loopCount = 0;
							return;
						}
					}
				}
			}

			if (apperanceSlot != -84) updateBounds(-118);
			_t.effectId = modifiedColour;
			int time = TickCounters.cycle;
			_t.bodyPart = FloorTexture;
			// priority packs two values: the high 16 bits give the height and the low 16 bits the
			// delay in cycles. For 0x00050003 the height is 5 and the effect starts 3 cycles from
			// now.
			_t.height = priority >> 986899888;
			_t.frameCycle = 0;
			_t.frame = 0;
			_t.nextFrame = 1;
			_t.startCycle = time + (priority & 0xffff);
			_t.rotation = overlayModel;
			// A delayed effect keeps frame -1 until it starts, and buildModels leaves its model
			// null meanwhile.
			if (~time > ~_t.startCycle) _t.frame = -1;
			// Frame effects fire only for an effect that starts on this cycle, and never while
			// silent.
			if (_t.effectId == -1 || time != _t.startCycle) {
				return;
			}
			ObjectDefinition definition = DefCache.effects.get(_t.effectId, apperanceSlot ^ 0xffffffec);
			int secondModel = definition.secondaryId;
			if (~secondModel == 0) return;
			AnimationSequence model = CacheRegistry.sequences.get(secondModel, 0);
			if (model == null || model.sounds == null) return;
			if (silent) return;
			SortHelper.enqueueSprite(this, model, -29701, 0);
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.L(" + destOverlay + ',' + apperanceSlot + ',' + overlayModel + ',' + FloorTexture + ',' + modifiedColour + ',' + priority + ')');
		}
	}

	final void faceAngle(int someFlag, int destDir) {
		try {
			faceAngleCalls++;

			ModelData3 definition = getRenderDef(destDir);
			int totalTurnRate = definition.resizeX;
			// ~x != -1 means x != 0, so nothing turns when both the definition and this mobile
			// have zero turn speed.
			if (~totalTurnRate != -1 || ~turnSpeed != -1) {
				yaw.applyMask(16383);
				// facingYaw becomes the current angle plus the shortest signed turn. With yaw 100
				// and target 16000 the raw difference 15900 exceeds 8192, so facingYaw is 100 -
				// 484 = -384 rather than 16000.
				int turnDiff = someFlag + -yaw.position & 0x3fff;
				if (~turnDiff < -8193) facingYaw = yaw.position + (turnDiff - 16384);
				else facingYaw = yaw.position + turnDiff;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.T(" + someFlag + ',' + destDir + ')');
		}

	}

	abstract int getTypeId(byte p0);

	int getTileHeight(int guard) {
		int debugFlag = client.reentryFlag;
		try {
			getRenderHeightCalls++;
			ModelData3 definition = getRenderDef(-1);
			int custRenderHeight;
			choose: {
				// A renderHeight of -1 means the definition sets none. In that case heightOverride
				// -32768 means no override either and 200 is used; any other override is negated.
				if (definition.ambient == -1) {
					if (heightOverride == -32768) {
						custRenderHeight = 200;
						if (debugFlag == 0) break choose;
					}
					custRenderHeight = -heightOverride;
					if (debugFlag != 0) custRenderHeight = definition.ambient;
				} else custRenderHeight = definition.ambient;
			}
			if (guard <= 108) getTileHeight(101);

			// The tile's average ground height is added when the tile has ground, so the result
			// stands above the terrain.
			SceneTile _t = SceneTiles.tiles[plane][tileX >> SceneObject4.sceneCount][priority >> SceneObject4.sceneCount];
			if (_t != null && _t.occupant != null) {
				int averageGH = _t.occupant.height;
				return averageGH + custRenderHeight;
			}
			return custRenderHeight;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.K(" + guard + ')');
		}
	}

	final void updateBounds(int i) {
		try {
			if (i != 32082) modes = null;
			updateBoundsCalls++;
			// The shift counts reduce to 8 and 9, so halfSize is (modelSize - 1) * 256 + 240 and
			// the bounds are divided by 512. With modelSize 1 and tileX 1000, the x tiles run from
			// 760 >> 9 = 1 to 1240 >> 9 = 2.
			int halfSize = (-1 + modelSize << -40417624) + 240;
			baseY = (short) (-halfSize + priority >> 1016717385);
			baseX = (short) (-halfSize + tileX >> 867781705);
			mapLimit = (short) (priority + halfSize >> 764718377);
			maxIndex = (short) (halfSize + tileX >> 499802569);
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.V(" + i + ')');
		}
	}

	final void applyLean(Model mdl, int baseRoll) {
		try {
			applyLeanCalls++;
			int roll = rollState.position;
			int pitch = pitchState.position;
			// The model leans about its mid-height. It is lowered by half its height, rolled about
			// Z, then pitched about X, and raised back; swapping the two rotations gives a
			// different pose.
			if (roll != baseRoll || pitch != 0) {
				int halfHeight = mdl.getRotation() / 2;
				mdl.translate(0, -halfHeight, 0);
				mdl.rotateZ(roll & 0x3fff);
				mdl.rotateX(pitch & 0x3fff);
				mdl.translate(0, halfHeight, 0);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.N(" + (mdl != null ? "{...}" : "null") + ',' + baseRoll + ')');
		}
	}

	final void setSize(byte arg, int tileSize) {
		try {
			if (arg != -81) return;
			setSizeCalls++;
			modelSize = tileSize;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.E(" + arg + ',' + tileSize + ')');
		}
	}

	final void buildModels(int flag, int someFlag, ModelData3 definition, int lx, int alpha, 
			     int arg5, RenderBase renderer) {
		int debugFlag = client.reentryFlag;
		try {
			buildModelsCalls++;
			// alpha must be at least 1, because below that (alpha + 31) / 32 is zero and the
			// division throws.
			int size = 24 / ((alpha - -31) / 32);
			for (int i = 0; ~i > ~waypoints.length; i++) {
				int detail = 0;
				pickDetail: {
					// Waypoint 0 uses detail 2, waypoint 1 detail 5 and waypoint 2 detail 1.
					if (i != 0) {
						if (~i == -2) {
							detail = 5;
							if (debugFlag == 0) break pickDetail;
						}
						if (i == 2) {
							detail = 1;
							if (debugFlag != 0) detail = 2;
						}
					} else detail = 2;
				}
				Waypoint _t = waypoints[i];
				// Waypoint i fills models[i + 1]. An unset effect, or one that has not started
				// yet, leaves its entry null.
				if (~_t.effectId == 0 || _t.frame == -1) {
					models[i + 1] = null;
				} else {
					boolean groundAligned = true;
					ObjectDefinition effectDef = DefCache.effects.get(_t.effectId, 64);
					// An effect follows the ground only if its alignMode is 3 and lx or arg5 is
					// nonzero.
					if (~effectDef.shape != -4 || (~arg5 == -1 && ~lx == -1)) {
						groundAligned = false;
					}
					int modelFlags = flag;
					if (!groundAligned) {
						if (0 != _t.rotation) modelFlags |= 0x5;
						if (~_t.height != -1) modelFlags |= 0x2;
						if (~_t.bodyPart <= -1) modelFlags |= 0x7;
					} else modelFlags |= 0x7;
					Model mdl = models[i + 1] = effectDef.getModel((byte) -40, _t.frame, _t.nextFrame, _t.frameCycle, (byte) detail, modelFlags, CacheRegistry.sequences, renderer);
					if (mdl != null) {
						// Part offsets from both tables are summed. They are then turned by the
						// part's own yaw relative to someFlag, plus the waypoint rotation, so the
						// effect stays on the part as it turns.
						place: {
							if (~_t.bodyPart <= -1 && definition.vertexLabels != null 
									&& definition.vertexLabels[_t.bodyPart] != null) {
								int rotV = 0;
								int rotW = 0;
								int rotU = 0;
								if (definition.vertexLabels != null && definition.vertexLabels[_t.bodyPart] != null) {
									rotV += definition.vertexLabels[_t.bodyPart][0];
									rotW += definition.vertexLabels[_t.bodyPart][1];
									rotU += definition.vertexLabels[_t.bodyPart][2];
								}
								if (definition.vertexGroups != null && definition.vertexGroups[_t.bodyPart] != null) {
									rotW += definition.vertexGroups[_t.bodyPart][1];
									rotV += definition.vertexGroups[_t.bodyPart][0];
									rotU += definition.vertexGroups[_t.bodyPart][2];
								}
								if (rotU != 0 || ~rotV != -1) {
									int partYaw = someFlag;
									if (partYaws != null && partYaws[_t.bodyPart] != -1) partYaw = partYaws[_t.bodyPart];

									// rotation counts eighths of a turn at 2048 units each, so
									// rotation 2 is a quarter turn.
									int rotY = -someFlag + (partYaw + 2048 * _t.rotation) & 0x3fff;
									if (rotY != 0) mdl.rotateY(rotY);
									int sin_rotY = TrigTables.sinTable[rotY];
									int cos_rotY = TrigTables.cosTable[rotY];
									int rotatedV = cos_rotY * rotV + sin_rotY * rotU >> -856497362;
									rotU = cos_rotY * rotU + -(sin_rotY * rotV) >> -1407015186;
									rotV = rotatedV;
								}
								mdl.translate(rotV, rotW, rotU);
								if (debugFlag == 0) break place;
							}
							if (_t.rotation != 0) mdl.rotateY(2048 * _t.rotation);
						}

						// The shift reduces to 2, so the model is raised by four times the
						// waypoint height.
						if (~_t.height != -1) mdl.translate(0, -_t.height << -2059644254, 0);
						// Ground tilt and offset are applied last, after part placement, so the
						// whole placed effect follows the terrain.
						if (groundAligned) {
							if (~groundPitch != -1) mdl.rotateX(groundPitch);
							if (~groundRoll != -1) mdl.rotateZ(groundRoll);
							if (~groundOffset != -1) {
								mdl.translate(0, groundOffset, 0);
								if (debugFlag != 0) models[i + 1] = null;
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.CA(" + flag + ',' + someFlag + ',' + (definition != null ? "{...}" : "null") + ',' + lx + ',' + alpha + ',' + arg5 + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	final void setYaw(boolean skip, boolean force, int angle) {
		try {
			if (skip) return;
			setYawCalls++;
			ModelData3 definition = getRenderDef(-1);
			// Unless forced, the yaw stays unchanged when neither the definition nor the mobile
			// has a turn speed.
			if (!force && definition.resizeX == 0 && turnSpeed == 0) return;
			facingYaw = angle & 0x3fff;
			yaw.snapTo((byte) 20, facingYaw);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.W(" + skip + ',' + force + ',' + angle + ')');
		}
	}

	/**
	 * Releases the effect node when the mobile is collected, if a node was ever made.
	 */
	protected final void finalize() {
		try {
			finalizeCalls++;
			if (effectNode == null) return;
			effectNode.clearAll();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.finalize(" + ')');
		}
	}

	final boolean isBlocked(int arg) {
		try {
			isBlockedCalls++;
			if (arg >= -70)
				isBlocked(-95);
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.S(" + arg + ')');
		}
	}

	final int pollState(boolean arg) {
		try {
			getStretchMatrixCalls++;
			if (arg) return -127;
			return stretchMatrix;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.O(" + arg + ')');
		}
	}

	int getSize(int i) {
		try {
			getSizeCalls++;
			if (i != -12840) return -104;
			return modelSize;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.Q(" + i + ')');
		}
	}

	/**
	 * Steps the yaw, roll and pitch towards their targets and returns how far the yaw moved (was updateRotation).
	 */
	final int advanceMovement(int i) {
		int debugFlag = client.reentryFlag;
		try {
			updateRotationCalls++;
			// With i = 32338 (0x7e52) this XOR gives -1 and the one below gives 0, the same
			// arguments other callers pass. Any other value also sets checkFailed.
			ModelData3 definition = getRenderDef(i ^ 0xffff81ad);
			if (i != 32338) checkFailed = true;
			int previousYaw = yaw.position;
			boolean reached;
			// The mobile's own turnSpeed is used only when the definition gives none.
			if (definition.resizeX == 0) {
				reached = yaw.step(facingYaw, turnSpeed, 0, turnSpeed);
				if (debugFlag != 0) reached = yaw.step(facingYaw, definition.resizeX, 0, definition.resizeY);
			} else reached = yaw.step(facingYaw, definition.resizeX, 0, definition.resizeY);
			// delta is how far the yaw moved in this call. A delta of zero resets turnTicks and
			// snaps the yaw onto facingYaw.
			int delta = -previousYaw + yaw.position;
			if (~delta != -1) {
				turnTicks++;
				if (debugFlag != 0) {
					turnTicks = 0;
					yaw.snapTo((byte) 44, facingYaw);
				}
			} else {
				turnTicks = 0;
				yaw.snapTo((byte) 44, facingYaw);
			}
			// When step returns true, roll leans toward +rollTarget after a positive turn and
			// toward -rollTarget otherwise, and pitch moves toward pitchTarget; each moves only if
			// its speed is nonzero. Otherwise both ease back to 0, or snap to 0 when their speed
			// is zero.
			if (reached) {
				if (definition.minHeight != 0) {
					if (delta > 0) {
						rollState.step(definition.translateX, definition.minHeight, 0, definition.seedY);
						if (debugFlag != 0) rollState.step(-definition.translateX, definition.minHeight, 0, definition.seedY);
					} else rollState.step(-definition.translateX, definition.minHeight, 0, definition.seedY);
				}
				if (~definition.scale == -1) return delta;
				pitchState.step(definition.translateY, definition.scale, i ^ 0x7e52, definition.mirror);
				if (debugFlag == 0) return delta;
			}
			if (definition.minHeight != 0) {
				rollState.step(0, definition.minHeight, 0, definition.seedY);
				if (debugFlag != 0) rollState.snapTo((byte) 50, 0);
			} else rollState.snapTo((byte) 50, 0);
			if (~definition.scale == -1) {
				pitchState.snapTo((byte) -127, 0);
				if (debugFlag == 0) return delta;
			}
			pitchState.step(0, definition.scale, 0, definition.mirror);
			return delta;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.I(" + i + ')');
		}
	}

	final void clearQueue(int i) {
		try {
			if (i < 17) groundOffset = -81;
			// Only the counters are reset; the queue arrays keep their old contents.
			modeCount = 0;
			queueIndex = 0;
			clearQueueCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.EA(" + i + ')');
		}
	}

	public static void cleanup(boolean z) {
		try {
			sharedTable = null;
			if (z) return;
			removeEntry((String) null, (byte) -101);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.R(" + z + ')');
		}
	}

	/**
	 * Collects the emitters and effectors of up to three models into the effect node.
	 */
	final void updateEffects(int i, Rasterizer transform, boolean z, Model[] parts, RenderBase renderer) {
		try {
			// With z set, an existing node is only advanced to the current cycle and no models are
			// read.
			attach: {
				if (z) {
					if (effectNode == null) break attach;
					effectNode.setTime(TickCounters.cycle);
					if (client.reentryFlag == 0) break attach;
				}
				Model first = parts[0];
				Model second = parts[1];
				Model third = parts[2];
				if (first != null) {
					first.applyState(transform);
					int emitterTotal = 0;
					int emitterSources = 0;
					int effectorTotal = 0;
					int effectorSources = 0;
					ParticleSprite[] emitters = first.getModels();
					Attachment[] effectors = first.getTextures();
					if (emitters != null) {
						emitterSources++;
						emitterTotal += emitters.length;
					}
					if (effectors != null) {
						effectorSources++;
						effectorTotal += effectors.length;
					}
					ParticleSprite[] emitters1 = null;
					Attachment[] effectors1 = null;
					if (second != null) {
						second.applyState(transform);
						emitters1 = second.getModels();
						effectors1 = second.getTextures();
					}
					if (emitters1 != null) {
						emitterTotal += emitters1.length;
						emitterSources++;
					}
					if (effectors1 != null) {
						effectorTotal += effectors1.length;
						effectorSources++;
					}
					ParticleSprite[] emitters2 = null;
					Attachment[] effectors2 = null;
					if (third != null) {
						third.applyState(transform);
						emitters2 = third.getModels();
						effectors2 = third.getTextures();
					}
					if (emitters2 != null) {
						emitterSources++;
						emitterTotal += emitters2.length;
					}
					if (effectors2 != null) {
						effectorSources++;
						effectorTotal += effectors2.length;
					}
					// A node is made only if some model has emitters or effectors and there is no
					// node or it has finished.
					if ((effectNode == null || effectNode.dead) && (~emitterSources < -1 || effectorSources > 0)) {
						effectNode = ScrollableNode.obtain(TickCounters.cycle, true);
					}
					if (effectNode != null) {
						ParticleSprite[] allEmitters;
						// A single source's array is passed on as is, without copying. Several
						// sources are joined in the order first, second, third, and no sources
						// give an empty array. Effectors follow the same rule.
						if (emitterSources == 1) {
							if (emitters1 == null) {
								if (emitters2 == null) {
									allEmitters = emitters;
								} else {
									allEmitters = emitters2;
								}
							} else {
								allEmitters = emitters1;
							}
						} else {
							allEmitters = new ParticleSprite[emitterTotal];
							int offset = 0;
							if (emitters != null) {
								ArrayUtil.copyObjects(emitters, 0, allEmitters, offset, emitters.length);
								offset += emitters.length;
							}
							if (emitters1 != null) {
								ArrayUtil.copyObjects(emitters1, 0, allEmitters, offset, emitters1.length);
								offset += emitters1.length;
							}
							if (emitters2 != null) {
								ArrayUtil.copyObjects(emitters2, 0, allEmitters, offset, emitters2.length);
							}
						}
						Attachment[] allEffectors;
						if (~effectorSources != -2) {
							allEffectors = new Attachment[effectorTotal];
							int offset = 0;
							if (effectors != null) {
								ArrayUtil.copyObjects(effectors, 0, allEffectors, offset, effectors.length);
								offset += effectors.length;
							}
							if (effectors1 != null) {
								ArrayUtil.copyObjects(effectors1, 0, allEffectors, offset, effectors1.length);
								offset += effectors1.length;
							}
							if (effectors2 != null) {
								ArrayUtil.copyObjects(effectors2, 0, allEffectors, offset, effectors2.length);
							}
						} else if (effectors1 != null) {
							allEffectors = effectors1;
						} else if (effectors2 != null) {
							allEffectors = effectors2;
						} else {
							allEffectors = effectors;
						}
						effectNode.sync(renderer, TickCounters.cycle, allEmitters, allEffectors, false);
					}
					effectsAttached = true;
				}
			}
			updateEffectsCalls++;
			if (effectNode != null) {
				// Bounds are pushed on every call, so the node tracks the latest updateBounds.
				effectNode.setOffset(plane, baseX, maxIndex, baseY, mapLimit);
			}
			if (i == -1) return;
			queueExtra = 55;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.AA(" + i + ',' + (transform != null ? "{...}" : "null") + ',' + z + ','
					+ (parts != null ? "{...}" : "null") + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	final void setPartOverrides(int[] values, int check, int[] masks) {
		try {
			setPartOverridesCalls++;
			// A null values array clears all overrides. The array holds one entry per layout part.
			if (partOverrides == null && values != null) partOverrides = new int[EquipmentLayout.current.slotTypes.length];
			else if (values == null) {
				partOverrides = null;
				return;
			}
			int i = 0;
			if (check != -28573) return;
			// All parts fall back to -1 before the masks are applied.
			for (; ~partOverrides.length < ~i; i++) partOverrides[i] = -1;
			// masks[v] selects the parts for values[v], with bit n for part n, and later values
			// win. For example, masks[0] = 5 sets parts 0 and 2. masks must be at least as long as
			// values.
			for (int v = 0; ~v > ~values.length; v++) {
				int mask = masks[v];
				// each set bit marks a part that takes this value
				for (int part = 0; ~part > ~partOverrides.length; part++) {
					if (~(mask & 0x1) != -1) partOverrides[part] = values[v];
					mask >>= 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.BA(" + (values != null ? "{...}" : "null") + ',' + check + ',' + (masks != null ? "{...}" : "null") + ')');
		}
	}

	final boolean isAttackable(int arg) {
		try {
			isStoppedCalls++;
			int _w = -39 % ((arg - -34) / 59);
			return visible;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.M(" + arg + ')');
		}
	}

	int[] slotTypes = new int[Audio.slotCount];

	/**
	 * Stores an entry in a free slot, or in the one chosen by the tile set's replace mode.
	 */
	final void addSlot(int mobileIdx, int overlayType, int overlayID, int speedA, int speedB, 
			     int startFrame, int targetFrame, int priority) {
		int debugFlag = client.reentryFlag;
		try {
			addSlotCalls++;
			boolean allFree = true;
			boolean noneFree = true;
			// Nothing is stored unless startFrame is 200.
			if (startFrame != 200) return;
			// speedA serves as the current cycle: a slot is free when its end cycle is not after
			// it.
			for (int i = 0; ~i > ~Audio.slotCount; i++) {
				if (~speedA > ~slotEndCycles[i]) {
					allFree = false;
					if (debugFlag != 0) noneFree = false;
				} else noneFree = false;
			}
			int slot = -1;
			int overlayWidth = -1;
			int overlayHeight = 0;
			if (mobileIdx >= 0) {
				TileDef _t = TileRegistry.hitSplatTypes.getTileDef(mobileIdx, -121);
				overlayWidth = _t.scriptIndex;
				overlayHeight = _t.typeCode;
			}
			// While any slot is free, the search goes round-robin from nextSlot, which restarts at
			// 0 when all slots are free, so entries spread over the slots.
			choose: {
				if (!noneFree) {
					if (allFree) nextSlot = 0;
					for (int n = 0; ~n > ~Audio.slotCount; n++) {
						byte b = nextSlot;
						nextSlot = (byte) ((1 + nextSlot) % Audio.slotCount);
						if (speedA >= slotEndCycles[b]) {
							slot = b;
							if (debugFlag == 0) break choose;
						}
					}
					if (debugFlag == 0) break choose;
				}
				// When every slot is busy, the tile set's replaceMode decides. With -1, or with no
				// tile set, the entry is dropped. With 0, the slot that ends first is evicted.
				// With 1, the smallest slotValues entry is evicted, but only if it is below
				// targetFrame.
				if (overlayWidth == -1) return;
				slot = 0;
				int best = 0;
				if (~overlayWidth != -1) {
					if (overlayWidth == 1) {
						best = slotValues[0];
						if (debugFlag != 0) best = slotEndCycles[0];
					}
				} else best = slotEndCycles[0];
				for (int n = 1; ~Audio.slotCount < ~n; n++) {
					candidate: {
						if (~overlayWidth == -1) {
							if (slotEndCycles[n] >= best) break candidate;
							slot = n;
							best = slotEndCycles[n];
							if (debugFlag == 0) break candidate;
						}
						if (~overlayWidth == -2 && ~slotValues[n] > ~best) {
							slot = n;
							best = slotValues[n];
						}
					}
				}
				if (~overlayWidth == -2 && ~best <= ~targetFrame) return;
			}
			if (slot < 0) return;
			slotTypes[slot] = mobileIdx;
			slotValues[slot] = targetFrame;
			slotColours[slot] = overlayType;
			slotExtras[slot] = speedB;
			// The end cycle is speedA + overlayID plus the tile set's duration, e.g. 100 + 5 + 20
			// = 125.
			slotEndCycles[slot] = overlayHeight + (speedA + overlayID);
			slotSecondary[slot] = priority;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.J(" + mobileIdx + ',' + overlayType + ',' + overlayID
					+ ',' + speedA + ',' + speedB + ',' + startFrame + ',' + targetFrame + ','
					+ priority + ')');
		}
	}

	final int getCategory(byte arg) {
		try {
			getHeightOverrideCalls++;
			if (arg != 115) return -42;
			// -32768 marks no override and reads as 0.
			return (~heightOverride != 32767 ? heightOverride : 0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.D(" + arg + ')');
		}
	}

	abstract int getRenderId(int p0);

	static final void removeEntry(String s, byte b) {
		try {
			removeEntryCalls++;
			if (b != 92) copyShorts(true, null, -23);
			if (s == null) return;
			// Names match after dropping one leading "*" and normalising both sides. Only the
			// first match is removed.
			if (s.startsWith("*")) s = s.substring(1);
			String key = NameUtil.normalize(s, (byte) -118);
			if (key == null) return;
			for (int i = 0; ~FriendCount.value < ~i; i++) {
				String name = NpcNode.friendNames[i];
				if (name.startsWith("*")) name = name.substring(1);
				String nameKey = NameUtil.normalize(name, (byte) 94);
				if (nameKey != null && nameKey.equals(key)) {
					FriendCount.value--;
					// close the gap in every parallel column
					for (int j = i; ~FriendCount.value < ~j; j++) {
						NpcNode.friendNames[j] = NpcNode.friendNames[j + 1];
						EntryDisplayNames.values[j] = EntryDisplayNames.values[j + 1];
						FriendWorlds.worlds[j] = FriendWorlds.worlds[1 + j];
						EntryRanks.values[j] = EntryRanks.values[1 + j];
						EntryStatus.values[j] = EntryStatus.values[j - -1];
						EntryNotes.values[j] = EntryNotes.values[j + 1];
					}
					PacketStats.sentCount++;
					InputState.lastActionCycle = TickCounters.cycle;
					// The packet carries the name with its leading "*" removed.
					ViewFactory packet = ResourceCache.buildRequest(OutgoingOpcodes.removeEntry, 0, GameStateHelper.cachedMenu);
					packet.owner.writeByte(EntryList.encodedLength(b - 219, s), 105);
					packet.owner.writeString(s, (byte) 112);
					BufferTransfer.transferBuffer((byte) -100, packet);
					return;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.F(" + (s != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	/**
	 * Turns one body part towards the given angle, or back to the body's yaw when the angle is -1.
	 */
	final boolean rotatePart(int angle, byte b, int part) {
		int debugFlag = client.reentryFlag;
		try {
			rotatePartCalls++;
			// partYaws is created on the first turn, with -1 meaning the part follows the body
			// yaw. It is dropped again once every part is back to -1.
			if (partYaws == null) {
				if (angle == -1) return true;
				partYaws = new int[EquipmentLayout.current.slotTypes.length];
				for (int i = 0; ~i > ~EquipmentLayout.current.slotTypes.length; i++) partYaws[i] = -1;
			}
			if (b >= -123) return false;
			ModelData3 definition = getRenderDef(-1);
			// A part turns at most limit units per call: 256, unless the definition sets a
			// positive limit for that part.
			int limit = 256;
			if (definition.groupMap != null && definition.groupMap[part] > 0) {
				limit = definition.groupMap[part];
			}
			if (~angle != 0) {
				if (~partYaws[part] == 0) partYaws[part] = yaw.value((byte) 109);
				int current = partYaws[part];
				int diff = angle - current;
				// Within limit, the part lands on the target and true is returned. Otherwise it
				// steps by limit in the shorter direction and false is returned.
				if (~-limit >= ~diff && limit >= diff) {
					partYaws[part] = angle;
					return true;
				}
				if ((diff <= 0 || diff > 8192) && diff > -8192) {
					partYaws[part] = BitUtil.and(-limit + current, 16383);
					if (debugFlag == 0) return false;
				}
				partYaws[part] = BitUtil.and(16383, limit + current);
				return false;
			}
			// An angle of -1 brings the part back to the body yaw in the same steps, then releases
			// it.
			if (~partYaws[part] == 0) return true;
			int bodyYaw = yaw.value((byte) -99);
			int current = partYaws[part];
			int diff = -current + bodyYaw;
			if (~diff <= ~-limit && ~limit <= ~diff) {
				partYaws[part] = -1;
				for (int i = 0; EquipmentLayout.current.slotTypes.length > i; i++) {
					if (~partYaws[i] != 0) return true;
				}
				partYaws = null;
				return true;
			}
			if (~diff < -1 && ~diff >= -8193 || diff <= -8192) {
				partYaws[part] = BitUtil.and(16383, current - -limit);
				if (debugFlag == 0) return false;
			}
			partYaws[part] = BitUtil.and(-limit + current, 16383);
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.U(" + angle + ',' + b + ',' + part + ')');
		}
	}

	final ModelData3 getRenderDef(int i) {
		try {
			getRenderDefCalls++;
			int m = getRenderId(-34);
			// Callers pass -1, so render id -1 maps to the default definition.
			if (m == i) return DefaultDefs.renderDef;
			return RenderDefs.loader.loadEntry(m, (byte) -41);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.P(" + i + ')');
		}
	}

	/**
	 * getRenderDef under the overlay draw's name (OverlayRenderer): the render definition whose
	 * health bar and timer icon sprites stand in for an npc definition that sets none.
	 */
	final ModelData3 getDefinition(int guard) {
		return getRenderDef(guard);
	}

	static boolean checkFailed = false;

	static int updateEffectsCalls;

	/** Animation ids by a variable index (ShapeType.applyTileOverlay reads index value + 1); null for none (was colourOverrides). */
	int[] pathSlotIds;

	int damageCycle;

	/** Radius of the model built in the last draw (Model.getDepth), which pollState answers as ModelEntity2's does. */
	int stretchMatrix;
	int renderId;

	static int isStoppedCalls;
	int targetIndex;
	String overheadText;

	int groundPitch;
	/** Ticks the yaw has kept turning without reaching facingYaw; 0 once it stops (SessionSender keeps the idle sequence while it is at most 25). */
	int turnTicks;
	int textDuration;
	/** Scene frame (TransformFlags.profileIndex) in which the mobile was last drawn (SceneEntity and RenderState3 set it after a draw; OverlayRenderer draws overlays of those drawn this frame). */
	int lastUpdateCycle;
	/**
	 * Negative to keep OverlayRenderer from drawing the mobile's overhead text, bars and marks; the
	 * first commit sets it nowhere, so every mobile keeps 0 and shows them.
	 */
	int renderIndex;
	/**
	 * Link icons of this mobile left to draw: OverlayRenderer pre-decrements it for each queued link
	 * it draws (the slot TextureLoader3.drawSlot places the icon in). Nothing queues links yet
	 * (LinkQueue.count stays 0).
	 */
	int linkIconsLeft;
	int drawPriority;
	int textCycle;
	int textEffect;
	int groundRoll;
	int overheadCycle;
	byte textShadow;
	int overheadId;
	int idleAnimationId;
	int modeCount;
	int modelTimes[];
	int modelFlags[];
	int queueExtra;
	int queueIndex;
	int queueStart;
	int faceX;
	/** Index of the entity the mobile faces, -1 for none: below 32768 an npc key, else 32768 plus a player index (EntitySync.updateFacing; was faceEntity). */
	int routeIndex;
	int hitCycle;
	/** Ticks played of animationFrame (was animationCycle). */
	int animationFrameTicks;
	/** Next frame of animationId, -1 when the sequence ends after the current one. */
	int animationNextFrame;
	int groundOffset;
	int[] slotValues;
	public Mobile() {
		super(0, 0, 0, 0, 0, 0, 0, 0, 0, false, (byte) 0);
		int debugFlag = client.reentryFlag;
		animationFrame = 0;
		modelSize = 1;
		faceX = 0;
		animationId = -1;
		silent = true;
		turnSpeed = 256;
		animationFrameTicks = 0;
		interactingIndex = -1;
		routeIndex = -1;
		barValue = 0;
		wasMoving = false;
		hitCycle = 0;
		targetZ = 0;
		interactFlags = 0;
		targetSlot = -1;
		slotExtras = new int[Audio.slotCount];
		barVisible = false;
		damageCycle = -1000;
		textDuration = 100;
		turnTicks = 0;
		combatCycle = 0;
		textShadow = 0;
		slotValues = new int[Audio.slotCount];
		targetIndex = -1;
		stretchMatrix = 0;
		slotEndCycles = new int[Audio.slotCount];
		slotColours = new int[Audio.slotCount];
		idleAnimationId = -1;
		overheadId = -1;
		modelMode = 0;
		overheadText = null;
		slotSecondary = new int[Audio.slotCount];
		lastUpdateCycle = 0;
		textCycle = -1000;
		overheadCycle = 0;
		renderId = -1;
		animationLoops = 0;
		pathSlotIds = null;
		yaw = new RenderState2();
		rollState = new RenderState2();
		pitchState = new RenderState2();
		effectsAttached = false;
		// The movement queue holds 10 steps.
		modes = new byte[10];
		modeCount = 0;
		modelTimes = new int[10];
		queueExtra = 0;
		stopped = false;
		modelFlags = new int[10];
		queueIndex = 0;
		queueStart = 0;
		try {
			// One model per waypoint at indices 1 to 3; buildModels never sets index 0.
			models = new Model[4];
			waypoints = new Waypoint[3];
			int i = 0;
			if (debugFlag != 0 || i < 3) {
				do
					waypoints[i] = new Waypoint(this);
				while (++i < 3);
			}

			slots = new TileNeighbourLinker[EquipmentLayout.current.slotTypes.length];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.<init>(" 
					+ ')');
		}
	}

	static final short[] copyShorts(boolean bln, short[] sarr, int n) {
		try {
			if (!bln) return null;
			copyShortsCalls++;
			short[] resArr = new short[n];
			ArrayUtil.copyShorts(sarr, 0, resArr, 0, n);
			return resArr;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qba.H(" + bln + ',' + (sarr != null ? "{...}" : "null") + ',' + n + ')');
		}
	}
	static LookupTable sharedTable = new LookupTable(1, 2);
	/**
	 * Top (least y) of the model built in the last draw (Model.getRotation): getCategory answers it
	 * and getTileHeight takes its negation as the height; -32768 until a model is drawn.
	 */
	int heightOverride = -32768;
	/** Whether targetSlot came from the definition (DefinitionLoader asks it for the next one when it ends); such a sequence gives way to animationId in the draws and counts as idle for the sounds (was animationStarted). */
	boolean wasMoving;
	boolean silent;
	/** Ticks played of the movement frame pendingCount (was sequenceFrameDelay). */
	int waitTicks;
	/** End tile x of the forced move (CacheLoader.updateEntity blends from targetX, targetZ to it between moveStartCycle and moveEndCycle). */
	int routeTicks;
	/** End tile z of the forced move (see routeTicks). */
	int stepX;
	/** Height eased toward the ground under the mobile by a tenth of the gap each frame (the draws subtract it). */
	int stepCount;
	/**
	 * Whether the mobile's shadow, or a model of it with all its textures loaded, was drawn in the
	 * last frame; isAttackable returns it, and PacketDecoder.drawVisibleTiles then draws the mobile
	 * after the terrain.
	 */
	boolean visible;
	/** Tint (update block 0x80000) handed to Model.recolor: the hue, with tintSaturation the saturation, tintLightness the lightness and tintAmount the amount; applied while the cycle lies in [tintStart, tintEnd). */
	byte tintHue;
	/** Tint saturation (see tintHue). */
	byte tintSaturation;
	/** Tint lightness (see tintHue). */
	byte tintLightness;
	/** Tint amount; 0 for no tint (see tintHue). */
	byte tintAmount;
	/** First cycle of the tint. */
	int tintStart;
	/** Cycle at which the tint ends. */
	int tintEnd;
	/** Cycle at which the timer bar (update block 0x200, PacketDecoder) ends; OverlayRenderer draws it while the cycle is below this. */
	int timerEndCycle;
	/** Cycles at the start of the timer before its bar is drawn (the delay byte of block 0x200). */
	int timerDelay;
	/** Length of the timer in cycles: the bar is full with this many left (low 15 bits of block 0x200). */
	int timerLength;
	/** Step the timer bar's fill is rounded down to a multiple of; 0 keeps the bar empty. */
	int timerStep;
	/** Whether the timer shows its second sprite pair (bit 15 of block 0x200). */
	boolean timerAlternate;
	/** Cycle (TickCounters.cycle) in which the mobile last got its menu options (TerrainShadeRenderer lists each one once a tick). */
	int lastMenuTick;
	/** Sound of the mobile while its movement sequence is none of the render definition's walk or run ids (ResourceHelper.pickPriority). */
	int defaultPriority;
	/** Sound while the mobile has no movement sequence or an idle one (wasMoving). */
	int idlePriority;
	/** Sound while the movement sequence is one of the render definition's run ids. */
	int primaryPriority;
	/** Sound while the movement sequence is one of the render definition's walk ids. */
	int secondaryPriority;
	/**
	 * Movement steps counted by the path walker; a forced move zeroes it, and EntitySync turns a
	 * mobile to its stored facing only while its queue is empty or this is above 0.
	 */
	int modelCount;
}
