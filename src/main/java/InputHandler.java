/*
 * Reads the game connection's packets: isReady takes one packet at a time, in stages that may span
 * several calls, and handle dispatches it by the identity of its type to the code that applies it.
 * Partial progress lives in ReflectionUtil.pendingType and FrameSequence.size, and the packet body
 * always lands at offset 0 of DefinitionReader.objectCache. Many handlers first call a per-kind
 * function for the component, then fill a StateChange from AccessList.lookup with the payload.
 * updateFriend and setRoot serve the friend and root-interface packets, and reset restarts the
 * no-data tick count.
 */
import java.io.IOException;

/**
 * The reader of the server's packets during play, and the log of the player variables that they
 * changed.
 */
final class InputHandler {
	/**
	 * The last 32 player variables changed (by the server, or restored by the world tick), indexed
	 * by VarpChangeCounter modulo 32.
	 */
	static int[] changedVarps = new int[32];

	/**
	 * Reads one packet from the game connection into DefinitionReader.objectCache and hands it to
	 * its handler. The opcode goes through the incoming cipher; its type (ClassRegistry.getTypes)
	 * gives the size, and a variable size is read next. While a part is not there yet the type and
	 * size are kept (ReflectionUtil.pendingType, FrameSequence.size) and false is returned, so the
	 * next call goes on from there. Returns true when a packet was handled. A failed connection
	 * resets the interface, as a failed flush does. The guard is not used.
	 */
	static final boolean isReady(byte guard) {
		// With no connection there is nothing to read; any pending type and size are left for a
		// later call.
		NetConnection connection = ObjectRenderer.owner;
		if (connection == null) {
			return false;
		}
		// One shared buffer holds every packet, so a handler must take what it needs before the
		// next call overwrites data.
		BitStreamReader in = DefinitionReader.objectCache;
		try {
			// A null pending type means a new packet starts here; a non-null one means an earlier
			// call read the opcode and then ran out of bytes.
			if (ReflectionUtil.pendingType == null) {
				if (!connection.available((byte) 77, 1)) {
					return false;
				}
				connection.read((byte) -74, 1, in.data, 0);
				in.position = 0;
				// An opcode of 128 or more takes a second byte, sent with the first.
				if (in.checkExtended((byte) -72)) {
					connection.read((byte) -74, 1, in.data, 1);
				}
				int opcode = in.readSmart((byte) -61);
				WidgetDefaults[] types = ClassRegistry.getTypes(-21565);
				// An opcode past the table or one with no type throws, and the catch below resets
				// the interface.
				if (opcode >= types.length || types[opcode] == null) {
					throw new IOException("unknown packet " + opcode);
				}
				ReflectionUtil.pendingType = types[opcode];
				// The type's width is the payload size: a fixed byte count, or -1 or -2 when a
				// one- or two-byte size follows.
				FrameSequence.size = ReflectionUtil.pendingType.width;
			}
			// One size byte, masked to 0..255: byte 0xC8 gives 200. Without it, -1 stays and the
			// next call waits here again.
			if (FrameSequence.size == -1) {
				if (!connection.available((byte) 77, 1)) {
					return false;
				}
				connection.read((byte) -74, 1, in.data, 0);
				FrameSequence.size = in.data[0] & 0xff;
			}
			// Two size bytes read as an unsigned short, so 0..65535; -2 stays until both are
			// there.
			if (FrameSequence.size == -2) {
				if (!connection.available((byte) 77, 2)) {
					return false;
				}
				connection.read((byte) -74, 2, in.data, 0);
				in.position = 0;
				FrameSequence.size = in.readUnsignedShort((byte) 25);
			}
			// Waits for the full payload, keeping the type and size so the next call resumes at
			// this check.
			if (!connection.available((byte) 77, FrameSequence.size)) {
				return false;
			}
			// The payload overwrites the opcode and size bytes at offset 0; handlers read from
			// position 0 and treat FrameSequence.size as the end.
			connection.read((byte) -74, FrameSequence.size, in.data, 0);
			in.position = 0;
			ConnectionTimer.ticksSinceData = 0;
			WidgetDefaults type = ReflectionUtil.pendingType;
			// Cleared before the handler runs, so a handler that throws still leaves the next call
			// to start a new packet.
			ReflectionUtil.pendingType = null;
			handle(type, in);
			return true;
		} catch (IOException exception) {
			// Any IOException, from the connection, an unknown opcode or an unknown zone message,
			// ends here with the interface reset.
			GameStateHelper.resetInterface((byte) 82);
			return false;
		}
	}

	/**
	 * Hands the packet of the given type, read into in, to the handler of its type (ClassRegistry
	 * names each type's payload). A type with no handler is dropped. A state change whose producer
	 * sets no value on it gets the packet's values on the waiting change (AccessList.lookup finds
	 * it); types 4 and 8 have no producer, so the change is made here.
	 */
	private static void handle(WidgetDefaults type, BitStreamReader in) throws IOException {
		// Types are matched by identity in this fixed order; the first match handles the packet
		// and the rest of the chain is skipped.
		if (type == ClassRegistry.staticRegion) {
			MapRegionLoader.loadMapRegion(100);
		} else if (type == RegionHelper.expectedType) {
			TerrainModel.readRegionData((byte) -53);
		} else if (type == ClassRegistry.npcUpdate) {
			ScanlineRenderer.finishLoad(true);
		} else if (type == ClassRegistry.playerUpdate) {
			PlayerUpdate.read(in);
		} else if (type == ClassRegistry.zoneMessage) {
			StringHelper[] messages = DefaultsTable.getDefaultArray((byte) 54);
			int index = in.readUnsignedByte((byte) 64);
			// The index must fall within the default message table, else the packet fails as an
			// unknown opcode does.
			if (index >= messages.length) {
				throw new IOException("unknown zone message " + index);
			}
			RenderUtil3.handleMessage(305, messages[index]);
		} else if (type == ClassRegistry.varp) {
			int id = in.readUnsignedShort((byte) 0);
			// The id is queued first, then the int value goes on the type 1 change that lookup
			// returns for that id.
			LoginFlow.queueRequest(0, id);
			AccessList.lookup(0, id, 1).primary = in.readInt(0);
		} else if (type == ClassRegistry.string) {
			int id = in.readUnsignedShort((byte) 0);
			GeometryCache.flushBuffer(0, id);
			AccessList.lookup(0, id, 2).text = in.readString(0);
		} else if (type == ClassRegistry.text) {
			// Java evaluates arguments left to right, so the int is read before the string, which
			// is the payload order.
			GlProgramLoader.setFrameName((byte) -85, in.readInt(0), in.readString(0));
		} else if (type == ClassRegistry.longText) {
			int component = in.readInt(0);
			FrameSequence.applyAction(component, (byte) 62);
			AccessList.lookup(0, component, 3).text = in.readString(0);
		} else if (type == ClassRegistry.model) {
			StateChange change = AccessList.lookup(0, in.readInt(0), 4);
			// Fields follow the payload order, unsigned byte, short, unsigned short, and queue(0)
			// runs only after all three are set.
			change.primary = in.readUnsignedByte((byte) 0);
			change.secondary = in.readShort(0);
			change.tertiary = in.readUnsignedShort((byte) 0);
			change.queue(0);
		} else if (type == ClassRegistry.animation) {
			// The component is read in its own statement because the call takes the short first,
			// and reading inside the call would swap them.
			int component = in.readInt(0);
			ChatInputHandler.applyPosition(in.readShort(0), (byte) -98, component);
		} else if (type == ClassRegistry.animation2) {
			int component = in.readInt(0);
			SceneHelper.flush((byte) -62, component);
			AccessList.lookup(0, component, 5).primary = in.readShort(0);
		} else if (type == ClassRegistry.colour) {
			ObjectDefinition.writeState(in.readInt(0), -3, in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.hidden) {
			int component = in.readInt(0);
			NodeTable.sendPacket(component, 31173);
			AccessList.lookup(0, component, 7).primary = in.readUnsignedShort((byte) 0);
		} else if (type == ClassRegistry.rotation) {
			StateChange change = AccessList.lookup(0, in.readInt(0), 8);
			change.primary = in.readUnsignedShort((byte) 0);
			change.secondary = in.readUnsignedShort((byte) 0);
			change.tertiary = in.readUnsignedShort((byte) 0);
			change.queue(0);
		} else if (type == ClassRegistry.item) {
			int component = in.readInt(0);
			ViewFactory.flush(component, (byte) -121);
			StateChange change = AccessList.lookup(0, component, 9);
			change.primary = in.readInt(0);
			change.secondary = in.readInt(0);
		} else if (type == ClassRegistry.offset) {
			int component = in.readInt(0);
			NullOutputStream.dispatchEvent((byte) -34, component);
			StateChange change = AccessList.lookup(0, component, 10);
			change.primary = in.readShort(0);
			change.secondary = in.readShort(0);
			change.tertiary = in.readShort(0);
		} else if (type == ClassRegistry.position) {
			int component = in.readInt(0);
			EventRouter.notifyListener(component, -6746);
			StateChange change = AccessList.lookup(0, component, 11);
			change.primary = in.readShort(0);
			change.secondary = in.readShort(0);
		} else if (type == ClassRegistry.scroll) {
			int component = in.readInt(0);
			// The component is read first for the same reason: the call takes the unsigned short
			// first.
			NodeIterator.applyEntry(in.readUnsignedShort((byte) 0), component, (byte) 32);
		} else if (type == ClassRegistry.scroll2) {
			int component = in.readInt(0);
			Framebuffer.releaseSlot((byte) -71, component);
			AccessList.lookup(0, component, 12).primary = in.readUnsignedShort((byte) 0);
		} else if (type == ClassRegistry.change13) {
			PacketSender.sendSlotX(in.readInt(0), in.readShort(0), 7);
		} else if (type == ClassRegistry.sprite) {
			int component = in.readInt(0);
			// component is read before the call, which takes the second int first.
			WorldTileState.createSession(in.readInt(0), component, (byte) -25);
		} else if (type == ClassRegistry.sprite2) {
			int component = in.readInt(0);
			ProgressTracker.refreshEntry((byte) -94, component);
			AccessList.lookup(0, component, 14).primary = in.readInt(0);
		} else if (type == ClassRegistry.targetMarker) {
			TriangleRasterizer3.createEntry(0, in.readUnsignedShort((byte) 0), in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.targetMarker2) {
			DefaultsTable.initDefaults(-127);
			// Keyed by 0L rather than a component, so every packet of this type fills the same
			// change.
			StateChange change = AccessList.lookup(0, 0L, 15);
			change.primary = in.readUnsignedShort((byte) 0);
			change.secondary = in.readUnsignedShort((byte) 0);
		} else if (type == ClassRegistry.font) {
			DelayTimer.queueRequest(in.readInt(0), -42, in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.transparency) {
			int component = in.readInt(0);
			TerrainModel.applyAccessLevel(component, 1);
			AccessList.lookup(0, component, 17).primary = in.readUnsignedShort((byte) 0);
		} else if (type == ClassRegistry.recolour) {
			int component = in.readInt(0);
			int slot = in.readInt(0);
			int source = in.readUnsignedShort((byte) 0);
			// source is read before the last unsigned short, since the call takes them the other
			// way round.
			SceneLoader2.spawnSprite((byte) -67, component, slot, in.readUnsignedShort((byte) 0), source);
		} else if (type == ClassRegistry.recolour2) {
			int component = in.readInt(0);
			int slot = in.readInt(0);
			TileLoader.queueMessage(1, component, slot);
			// The key packs component into the low 32 bits and slot into the high: component 5,
			// slot 2 gives 0x200000005.
			StateChange change = AccessList.lookup(0, (long) component | (long) slot << 32, 18);
			change.primary = in.readUnsignedShort((byte) 0);
			change.secondary = in.readUnsignedShort((byte) 0);
		} else if (type == ClassRegistry.retexture) {
			int component = in.readInt(0);
			int slot = in.readInt(0);
			int target = in.readInt(0);
			// The fourth int is read inside the call, after component, slot and target, though the
			// call takes it first.
			StateReset.placeObject(in.readInt(0), slot, target, component, false);
		} else if (type == ClassRegistry.anyChange) {
			VideoAdHelper.dispatchEvent(in.readUnsignedShort((byte) 0), in.readInt(0));
		} else if (type == ClassRegistry.rootInterface) {
			setRoot(in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.subInterface) {
			int parent = in.readInt(0);
			int id = in.readUnsignedShort((byte) 0);
			ResourceCache6.createState(id, -35, in.readUnsignedByte((byte) 0), parent, false);
		} else if (type == ClassRegistry.reflectionCheck) {
			DelayedInputStream.readDefinitionTable(in, GameApplet.signlink, -6176, 0);
		} else if (type == ClassRegistry.clanSettingsDelta) {
			// A delta for settings the client doesn't hold is read and dropped.
			Cache2 settings = in.readUnsignedByte((byte) 0) == 1 ? ViewFactory.source : EntryList.cache;
			ClanSettingsUpdater delta = new ClanSettingsUpdater(in);
			if (settings != null) {
				delta.applyToClanSettings(settings, 12345678);
			}
		} else if (type == ClassRegistry.clanChannel) {
			boolean custom = in.readUnsignedByte((byte) 0) == 1;
			// When the flag byte was the whole payload, the list becomes null instead of being
			// read.
			EntryList list = in.position < FrameSequence.size ? new EntryList(in) : null;
			if (custom) {
				CustomEntries.list = list;
			} else {
				DefaultEntries.list = list;
			}
		} else if (type == ClassRegistry.clanMemberRemoved) {
			// Flag 1 picks the custom list, any other value the default one, as in the channel
			// packet.
			EntryList list = in.readUnsignedByte((byte) 0) == 1 ? CustomEntries.list : DefaultEntries.list;
			Scene delta = new Scene();
			// The delta is read out in full before it is written into the chosen list.
			delta.readSlot(in, -82);
			delta.flushTo(list, (byte) -60);
		} else if (type == ClassRegistry.song) {
			int song = in.readShort(0);
			int volume = in.readUnsignedByte((byte) 0);
			// The last byte is read in the call, after song and volume, though the call takes it
			// first.
			SelectionState.updateSelection(in.readUnsignedByte((byte) 0), -6522, volume, song);
		} else if (type == ClassRegistry.jingle) {
			int jingle = in.readShort(0);
			ResourceCache5.tryLogin(in.readUnsignedByte((byte) 0), 56, jingle, 0);
		} else if (type == ClassRegistry.sound) {
			int id = in.readShort(0);
			int volume = in.readUnsignedByte((byte) 0);
			int x = in.readUnsignedByte((byte) 0);
			int y = in.readUnsignedShort((byte) 0);
			// Payload order is id, volume, x, y and a last byte; the separate reads keep that
			// order while the call takes them differently.
			SpriteLoader.addDrawCommand(id, x, y, in.readUnsignedByte((byte) 0), 2003865932, volume);
		} else if (type == ClassRegistry.soundEffect || type == ClassRegistry.voice) {
			int id = in.readShort(0);
			int volume = in.readUnsignedByte((byte) 0);
			int x = in.readUnsignedByte((byte) 0);
			int y = in.readUnsignedShort((byte) 0);
			SocketLoader.queueDraw(in.readUnsignedByte((byte) 0), volume, id, y, type == ClassRegistry.voice, x, true);
		} else if (type == ClassRegistry.cameraMoveTo) {
			// Payload: x, y, height, mode, count, then a byte where 1 means true.
			int tileX = in.readUnsignedShort((byte) 0);
			int tileY = in.readUnsignedShort((byte) 0);
			int height = in.readUnsignedShort((byte) 0);
			int mode = in.readUnsignedShort((byte) 0);
			int count = in.readUnsignedShort((byte) 0);
			// moveCamera's tileY (ModelInstance.tileY) is the camera's x, its tileX (SceneState.focusTileX)
			// the camera's z (WorldTileState.updateCamera), so the tile's x goes in the former.
			GlyphCodec.moveCamera(mode, height, tileX, in.readUnsignedByte((byte) 0) == 1, tileY, count, (byte) 100);
		} else if (type == ClassRegistry.cameraLookAt) {
			int tileX = in.readUnsignedShort((byte) 0);
			int tileZ = in.readUnsignedShort((byte) 0);
			int height = in.readUnsignedShort((byte) 0);
			int base = in.readUnsignedShort((byte) 0);
			WorldTileState.lookAt(tileX, tileZ, height, base, in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.cameraReset) {
			TriangleRasterizer3.resetState((byte) 64);
			SceneFilter.resetState(false);
		} else if (type == ClassRegistry.cameraAngle) {
			int shift = in.readUnsignedByte((byte) 0);
			int y = in.readUnsignedShort((byte) 0);
			ViewportSetup.setBounds(shift, y, in.readUnsignedShort((byte) 0), in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.chat) {
			int kind = in.readUnsignedByte((byte) 0);
			String name = in.readString(0);
			// readText runs as the call's arguments are evaluated, so the payload order is kind,
			// name, text.
			NodeQueue.addMessage(kind, CacheHolder.readText(in, 2510), -128, name, 0, "", "");
		} else if (type == ClassRegistry.gameMessage) {
			ProgressTracker.postMessage((byte) 90, in.readString(0));
		} else if (type == ClassRegistry.zoneBase) {
			TileShapeTable.zoneBaseX = in.readUnsignedByte((byte) 0);
			ModeController2.slotB = in.readUnsignedByte((byte) 0);
		} else if (type == ClassRegistry.inventory) {
			int inventory = in.readUnsignedShort((byte) 0);
			// Entries run to the end of the payload, each an unsigned short slot and two ints; the
			// second int is read in the call, after item.
			while (in.position < FrameSequence.size) {
				int slot = in.readUnsignedShort((byte) 0);
				int item = in.readInt(0);
				CollisionRouteState.storeEntry(false, in.readInt(0), item, inventory, slot, 32753);
			}
			// The inventory triggers (client.processComponents) watch the ring of changed ids.
			DigestUtil.scratchInts[SceneActor.mode++ & 31] = inventory;
		} else if (type == ClassRegistry.friend) {
			String name = in.readString(0);
			updateFriend(name, in.readUnsignedShort((byte) 0));
		} else if (type == ClassRegistry.hintArrow) {
			int slot = in.readUnsignedByte((byte) 0);
			// A slot seen for the first time gets a new arrow and later packets overwrite it; the
			// slot must be below 8, the array's length.
			if (HintArrows.arrows[slot] == null) {
				HintArrows.arrows[slot] = new HintArrow();
			}
			HintArrow arrow = HintArrows.arrows[slot];
			// All fields are overwritten, so a packet replaces the whole arrow; a type of 0 hides
			// it.
			arrow.type = in.readUnsignedByte((byte) 0);
			arrow.targetIndex = in.readUnsignedShort((byte) 0);
			// The position is kept in the scene's units: 512 a tile, from the map's base, at the
			// tile's middle.
			arrow.targetX = (in.readUnsignedShort((byte) 0) - RegionBase.baseX) * 512 + 256;
			// For example world 3205 with base 3200 gives 5 * 512 + 256 = 2816.
			arrow.targetY = (in.readUnsignedShort((byte) 0) - RegionBase.baseY) * 512 + 256;
			arrow.radius = in.readUnsignedByte((byte) 0);
			arrow.iconId = in.readUnsignedByte((byte) 0);
			arrow.modelId = in.readShort(0);
		} else if (type == ClassRegistry.playerOption) {
			int slot = in.readUnsignedByte((byte) 0);
			// slot indexes three parallel arrays; a flag byte of 1 sets the flag, any other value
			// clears it.
			DelayTimer.flagArray[slot] = in.readUnsignedByte((byte) 0) == 1;
			SoftRenderer.groveIds[slot] = in.readShort(0);
			String text = in.readString(0);
			// An empty string is stored as null rather than as text.
			ObjectUtil.names[slot] = text.length() == 0 ? null : text;
		}
	}

	/**
	 * Puts a friend's world on the friends list. A name not on it yet is added (while the list has
	 * room) with no notice; a friend on it who logs in (world 0 to another) or out (to 0) gets a
	 * notice in LocLoader.lookupTable, which the tick shows in the chat box 5 seconds later.
	 */
	private static void updateFriend(String name, int world) {
		// Names match by their normalized form, so different spellings that normalize alike are
		// one friend.
		String key = NameUtil.normalize(name, (byte) 0);
		int index = 0;
		// Linear search over the filled entries, stopping at the first match or at
		// FriendCount.value.
		while (index < FriendCount.value && !key.equals(NameUtil.normalize(NpcNode.friendNames[index], (byte) 0))) {
			index++;
		}
		// Not found: appended when the array has room, dropped when it is full; a new entry never
		// gets a notice.
		if (index == FriendCount.value) {
			if (index < NpcNode.friendNames.length) {
				NpcNode.friendNames[index] = name;
				FriendWorlds.worlds[index] = world;
				FriendCount.value++;
			}
			return;
		}
		// A notice only when online state flips: world 0 to 5 or 5 to 0 gives one, 5 to 7 none.
		if ((FriendWorlds.worlds[index] == 0) != (world == 0)) {
			FriendStatus notice = new FriendStatus();
			notice.name = name;
			notice.world = world;
			// Whole seconds from the adjusted clock; 1999 ms gives 1.
			notice.timestamp = (int) (Clock.getAdjustedTime(false) / 1000L);
			LocLoader.lookupTable.insertFirst((byte) 31, notice);
		}
		// The world is stored whether or not a notice was made.
		FriendWorlds.worlds[index] = world;
	}

	/**
	 * Makes id the root interface, the way the scene reset does (SceneController.reloadScene and
	 * SceneObject.reloadScene): the old root's components are dropped, ModelState2.frameIndex takes
	 * the new one, and its components are laid out and loaded. The root the scene reset loads
	 * (RenderTarget2.titleRoot) stays, so a logout's reset lets this root go.
	 */
	private static void setRoot(int id) {
		// -1 means no root, so the first root set unloads nothing.
		if (ModelState2.frameIndex != -1) {
			Components.unload(ModelState2.frameIndex, -1);
		}
		// Set before the load, which is passed the new id.
		ModelState2.frameIndex = id;
		Frame2.update(116, false);
		Tracker.enableAll(false);
		FrameLoader.load(ModelState2.frameIndex);
	}

	/**
	 * Restarts the count of ticks without data (ConnectionTimer), as after a map load that kept
	 * the reader from running. The arguments are not used.
	 */
	static final void reset(byte guard, boolean flag) {
		// Only this counter changes; a half-read packet's type and size stay pending.
		ConnectionTimer.ticksSinceData = 0;
	}
}
