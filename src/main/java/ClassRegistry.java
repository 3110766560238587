/**
 * The types of the packets the server sends, by opcode: the table the login and InputHandler look
 * an incoming opcode up in. It is the first commit's own table, its 84 incoming types (WidgetDefaults
 * entries whose index is the opcode and whose width the size: the payload length when fixed, -1
 * when a size byte precedes the payload and -2 when a two-byte size does).
 * <p>
 * The first commit names no handler of any entry, so which entry each handler of InputHandler.handle
 * takes is the project's own choice, made by size: a fixed size is the bytes the handler reads, -1
 * and -2 are for the variable ones, and where several entries fit one was picked. The fields below
 * name the pairings (opcode/size, then the payload in read order; "comp" is an int component id,
 * s16 a signed and u16 an unsigned short). Entries that no handler takes are read and dropped.
 */
final class ClassRegistry {

	/** 69/-2: the static map region (MapRegionLoader.loadMapRegion). */
	static WidgetDefaults staticRegion = MapRegion.buffer;

	/** 28/-2: the npc update (ScanlineRenderer.finishLoad). */
	static WidgetDefaults npcUpdate = RenderBase.pixelBuffer;

	/**
	 * 44/-1: a zone message: u8 index in DefaultsTable.getDefaultArray, then the message
	 * (RenderUtil3.handleMessage).
	 */
	static WidgetDefaults zoneMessage = CollisionMap.bufferCache;

	/** 6/-2: the player update (PlayerUpdate.read). */
	static WidgetDefaults playerUpdate = GlyphCodec.cache;

	/** 17/6: a player variable: u16 id, int value (LoginFlow.queueRequest). */
	static WidgetDefaults varp = SceneObject4.layerCache;

	/** 84/-1: a string: u16 id, string (GeometryCache.flushBuffer). */
	static WidgetDefaults string = StubOutputStream.sharedBuffer;

	/** 82/-1: component text: comp, string (GlProgramLoader.setFrameName). */
	static WidgetDefaults text = GlyphFont.sharedBuffer;

	/** 16/-2: component text: comp, string (FrameSequence.applyAction). */
	static WidgetDefaults longText = FontConfigReader.glyphCache;

	/** 80/9: component model (change type 4): comp, u8 model type, s16 model id, u16 variant. */
	static WidgetDefaults model = TileNeighbourLinker.flagPair;

	/** 41/6: component animation: comp, s16 id (ChatInputHandler.applyPosition). */
	static WidgetDefaults animation = EntityModel.mainPool;

	/** 46/6: component animation: comp, s16 id (SceneHelper.flush). */
	static WidgetDefaults animation2 = InterfaceHandler.defaultIcon;

	/** 50/6: component colour: comp, u16 packed colour (ObjectDefinition.writeState). */
	static WidgetDefaults colour = RenderEntry.cacheC;

	/** 59/6: component hidden: comp, u16 (1 hides) (NodeTable.sendPacket). */
	static WidgetDefaults hidden = BitFlags2.tileCache;

	/** 62/10: component rotation and zoom (change type 8): comp, u16 x, u16 y, u16 zoom. */
	static WidgetDefaults rotation = TransformFlags.sharedKey;

	/** 35/12: component item: comp, int item id, int amount (ViewFactory.flush). */
	static WidgetDefaults item = TriangleRasterizer2.sharedBuffer;

	/**
	 * 79/10: component model offset: comp, s16 x, s16 y, s16 z (NullOutputStream.dispatchEvent).
	 */
	static WidgetDefaults offset = StateManager.cache;

	/** 12/8: component position: comp, s16 x, s16 y (EventRouter.notifyListener). */
	static WidgetDefaults position = Dialog.primaryCache;

	/** 65/6: component scroll: comp, u16 (NodeIterator.applyEntry). */
	static WidgetDefaults scroll = FrameState.buffer;

	/** 72/6: component scroll: comp, u16 (Framebuffer.releaseSlot). */
	static WidgetDefaults scroll2 = ToggleWidget.iconTable;

	/**
	 * 113/6: change type 13: comp, s16 (PacketSender.sendSlotX); GameClient's consumer skips the
	 * type.
	 */
	static WidgetDefaults change13 = SampleMixer.primaryBuffer;

	/** 25/8: component sprite: comp, int sprite id (WorldTileState.createSession). */
	static WidgetDefaults sprite = Resampler.cmdHandlerCache;

	/** 109/8: component sprite: comp, int sprite id (ProgressTracker.refreshEntry). */
	static WidgetDefaults sprite2 = Texture3D2.bindingCache;

	/** 10/4: the target marker: u16 x, u16 y (TriangleRasterizer3.createEntry). */
	static WidgetDefaults targetMarker = TileModel.modelCache;

	/** 90/4: the target marker: u16 x, u16 y (DefaultsTable.initDefaults). */
	static WidgetDefaults targetMarker2 = SceneState3.cache;

	/** 95/6: component font: comp, u16 font id (DelayTimer.queueRequest). */
	static WidgetDefaults font = LightingMap2.cache;

	/** 102/6: component transparency: comp, u16 (TerrainModel.applyAccessLevel). */
	static WidgetDefaults transparency = ShaderLoader.spriteCache;

	/**
	 * 73/12: component recolour: comp, int slot, u16 source, u16 replacement
	 * (SceneLoader2.spawnSprite).
	 */
	static WidgetDefaults recolour = Texture3D2.stateCache;

	/**
	 * 132/12: component recolour: comp, int slot, u16 source, u16 replacement
	 * (TileLoader.queueMessage).
	 */
	static WidgetDefaults recolour2 = ModelCache2.cacheStore;

	/**
	 * 33/16: component retexture: comp, int slot, int target, int replacement
	 * (StateReset.placeObject).
	 */
	static WidgetDefaults retexture = CameraPath.defaultPairB;

	/**
	 * 114/6: a change of any type with no value: u16 type, int key (VideoAdHelper.dispatchEvent).
	 */
	static WidgetDefaults anyChange = PixelBlender.scratchBuffer;

	/** 21/2: the root interface: u16 interface id. */
	static WidgetDefaults rootInterface = ModelState2.defaultSettings;

	/**
	 * 61/7: a sub-interface: comp (parent), u16 interface id, u8 kind
	 * (ResourceCache6.createState).
	 */
	static WidgetDefaults subInterface = EntryKey.cache;

	/** 117/-2: the reflection check (DelayedInputStream.readDefinitionTable). */
	static WidgetDefaults reflectionCheck = ByteWriter.defaultBuffer;

	/**
	 * 129/-2: a clan settings delta: u8 holder (1 ViewFactory.source, 0 EntryList.cache), then
	 * ClanSettingsUpdater's layout.
	 */
	static WidgetDefaults clanSettingsDelta = SettingsLoader.cache;

	/**
	 * 43/-2: a clan channel: u8 list (1 CustomEntries, 0 DefaultEntries), then the EntryList
	 * record, or nothing to drop the list.
	 */
	static WidgetDefaults clanChannel = ControlState.defaultState;

	/**
	 * 76/-1: a clan member removed: u8 list, then Scene.readSlot's layout (u16 slot, u8, u8 255).
	 */
	static WidgetDefaults clanMemberRemoved = EntryList.buffer;

	/** 108/4: a song: s16 id (-1 stops), u8 volume, u8 delay (SelectionState.updateSelection). */
	static WidgetDefaults song = ImageDecoder.buffer;

	/** 66/3: a jingle: s16 id, u8 volume (ResourceCache5.tryLogin). */
	static WidgetDefaults jingle = TableHolder.sharedBuffer;

	/**
	 * 19/-1: a sound: s16 id, u8 volume, u8 x, u16 y, u8 z (SpriteLoader.addDrawCommand). The three
	 * sound types are variable ones, as no table entry of 7 bytes was left.
	 */
	static WidgetDefaults sound = SampleMixer.secondaryBuffer;

	/** 18/-1: a sound effect, laid out as sound (SocketLoader.queueDraw). */
	static WidgetDefaults soundEffect = OggDecoder.lookupTableAlt;

	/** 30/-1: a voice, laid out as sound (SocketLoader.queueDraw, secondary). */
	static WidgetDefaults voice = SpriteSession.pendingQueue;

	/**
	 * 74/11: camera move-to: u16 tile x, u16 tile y, u16 height, u16 mode, u16 count, u8 recentre
	 * (GlyphCodec.moveCamera).
	 */
	static WidgetDefaults cameraMoveTo = RenderEntry.cacheB;

	/** 7/0: camera reset (TriangleRasterizer3.resetState). */
	static WidgetDefaults cameraReset = AnimSequence.cache;

	/**
	 * 67/7: camera angle: u8 shift, u16 y, u16 rotation, u16 z factor (ViewportSetup.setBounds).
	 */
	static WidgetDefaults cameraAngle = PacketSender.handler;

	/**
	 * 123/10: camera look-at: u16 tile x, u16 tile z, u16 height, u16 turn step, u16 turn rate in
	 * thousandths (WorldTileState.lookAt). Added by the project: the first commit has the
	 * camera's look-at reads and no message for them; this is its one unread 10-byte type.
	 */
	static WidgetDefaults cameraLookAt = Model.cacheA;

	/** 89/-1: chat: u8 kind, string name, Huffman text (CacheHolder.readText). */
	static WidgetDefaults chat = ProfileCache.emptyKey;

	/** 81/-1: a game message: string (ProgressTracker.postMessage). */
	static WidgetDefaults gameMessage = SceneState4.fallbackFont;

	/**
	 * 13/2: the zone base the zone messages (44) address: u8 tile x, u8 tile y of the zone's corner
	 * in the map (TileShapeTable.zoneBaseX, ModeController2.slotB). Added by the project.
	 */
	static WidgetDefaults zoneBase = TextureLoader2.sharedCache;

	/**
	 * 68/-2: an inventory's slots: u16 inventory id, then per slot until the end u16 slot, int item
	 * id (-1 empty), int amount (CollisionRouteState.storeEntry). Added by the project.
	 */
	static WidgetDefaults inventory = SpriteSlot.buffer;

	/**
	 * 78/-1: a friend's world: string name, u16 world (0 offline) (InputHandler.updateFriend). Added
	 * by the project.
	 */
	static WidgetDefaults friend = WidgetPanel.widgetCache;

	/**
	 * 87/-1: a hint arrow: u8 slot (0-7), u8 type (0 none, 1 npc, 2 position, 10 player), u16 npc or
	 * player index, u16 world tile x, u16 world tile y, u8 radius in tiles, u8 icon, s16 model (-1
	 * none) (HintArrows.arrows). Added by the project.
	 */
	static WidgetDefaults hintArrow = TextureUtil.palette;

	/**
	 * 120/-1: a player option: u8 slot (0-7), u8 1 when the option goes above the others in the
	 * menu (0 under them), s16 cursor (-1 none), string text (empty removes the option): the
	 * options NpcMenuBuilder.addOptions offers on every player (ObjectUtil.names,
	 * DelayTimer.flagArray, SoftRenderer.groveIds). Added by the project (h40): the first commit
	 * reads the options and has no message for them.
	 */
	static WidgetDefaults playerOption = MenuState.buffer;

	/**
	 * Built on the first getTypes call and then kept; it is null until then. The table holds its
	 * own references, so a type field set to null after the build still has its type in the table,
	 * and nothing here ever rebuilds it.
	 */
	private static WidgetDefaults[] types;

	/** The incoming packet types, indexed by opcode; null where no type has that opcode. */
	static final WidgetDefaults[] getTypes(int guard) {
		// A lazy build: the first call fills the table from the static fields as they stand at
		// that moment, and every later call returns the same array. A WidgetDefaults field that is
		// changed after the first call is therefore never picked up. The guard argument is not
		// read.
		if (types == null) {
			// Holds every incoming type: those the fields above pair with handlers, and also those
			// no handler takes, such as BitStreamReader.sharedBuffer and
			// BorderPainter.defaultPair, which still need a slot so their size lets the reader
			// drop their payload. The order of this list does not matter, because each type is
			// placed by its own index. Where two types share an index, the later one in the list
			// overwrites the earlier.
			WidgetDefaults[] list = {AnimSequence.cache, BitFlags2.tileCache, BitStreamReader.sharedBuffer,
					BorderPainter.defaultPair, ByteWriter.defaultBuffer, CameraPath.defaultPairA, CameraPath.defaultPairB,
					CameraPath.defaultPairC, ChatMenu.menuCache, CollisionMap.bufferCache, ColorPalette.paletteData,
					ControlState.defaultState, Dialog.primaryCache, DisplayListHandle.slotTable, DisplayMode.scratchBuffer,
					EntityModel.mainPool, EntityUpdater.pool, EntryCache.lruTable, EntryKey.cache, EntryList.buffer,
					FontConfigReader.glyphCache, FrameState.buffer, GlyphCodec.cache, GlyphFont.sharedBuffer,
					ImageDecoder.buffer, InterfaceHandler.cursorState, InterfaceHandler.defaultIcon, LightingMap2.cache,
					LoginFlow.sharedBuffer, MapRegion.buffer, MenuState.buffer, MidiPlayer.currentInstrument,
					ModeController2.smallCache, Model.cacheA, ModelBuilder2.cacheTable, ModelCache2.cacheStore,
					ModelState2.defaultSettings, NamedEntry.nameTable, OggDecoder.lookupTable, OggDecoder.lookupTableAlt,
					PacketSender.handler, PingWorker.statusCache, PixelBlender.scratchBuffer, ProfileCache.emptyKey,
					ProgressBar.rectCache, RenderBase.pixelBuffer, RenderEntry.cacheB, RenderEntry.cacheC,
					RenderUtil.tileCache, Resampler.cmdHandlerCache, SampleMixer.primaryBuffer, SampleMixer.secondaryBuffer,
					SceneLayer.cache, SceneLoader2.layerBuffer, SceneObject4.indexCache, SceneObject4.layerCache,
					SceneState3.cache, SceneState4.fallbackFont, SettingsLoader.cache, ShaderLoader.spriteCache,
					ShapeRenderer.fillMode, SlotTable.config, SpriteSession.pendingQueue, SpriteSlot.buffer,
					StateFlag.tableA, StateManager.cache, StubOutputStream.sharedBuffer, TableHolder.sharedBuffer,
					TerrainShadeRenderer.cachedBuffer, Texture3D2.stateCache, Texture3D2.bindingCache,
					TextureCube.textureCache, TextureData.buffer, TextureLoader2.sharedCache, TextureUtil.palette,
					TileModel.modelCache, TileNeighbourLinker.flagPair, ToggleWidget.iconTable, TransformFlags.sharedKey,
					TriangleRasterizer.fillBuffer, TriangleRasterizer2.sharedBuffer, ViewFactory.defaultTable,
					VorbisDecoder.scratchPool, WidgetGroup.cache, WidgetPanel.widgetCache};
			// There are 133 slots, so opcodes 0 to 132 fit; 132, recolour2's opcode, is the
			// highest named above. An index below 0 or above 132 throws
			// ArrayIndexOutOfBoundsException during the build; types then stays null, so each
			// later call tries the build again and throws again.
			WidgetDefaults[] table = new WidgetDefaults[133];
			// Every slot that no type claims stays null, so an opcode with no type reads as null
			// to the callers.
			for (WidgetDefaults type : list) {
				// A field the shutdown's reset has dropped already is left out.
				if (type != null) {
					// getIndex gives the type's opcode, the number each field above lists before
					// its slash: GlyphCodec.cache, the player update with opcode 6, lands in
					// table[6]. The 112 argument is passed through as it stands.
					table[type.getIndex(112)] = type;
				}
			}
			// The table is stored only after every slot is filled, so a build that throws part way
			// leaves types null rather than half built.
			types = table;
		}
		// Every call returns the same array, so a caller that writes into it changes the table for
		// all later lookups. Looking up opcode 44 gives the zone message, whose size of -1 means a
		// one-byte length comes before its payload; an opcode whose slot is null has no type.
		return types;
	}

	/**
	 * Private, so the class is used only through its static fields and getTypes.
	 */
	private ClassRegistry() {
	}
}
