/** Holds the client preferences the option screens and the renderer read. */
final class ColorTable {
	/** The preferences; set once they are loaded or made. */
	static Context settings;
	/** Font asset id whose renderer and metrics the login screen loads. */
	static int assetId;
	/** Group of the "b12_full" font in the font archive. */
	static int b12FullGroup;

	/*
	 * Archive ids of the load. The first commit names none, so they are the project's own: an
	 * archive's id is the place of its checksum in the login block (PlayerRenderer.configureFrame,
	 * from 0), and the load sets the static written there, and the other names its readers give the
	 * same archive, to it. Places the first commit's readers show: 4 synthesized sounds and 14 sample
	 * banks (MusicPlayer's SoundLoader), 6 and 11 music (ViewportSetup, MusicPlayer.play), 7 models
	 * (ModelData2), 13 font metrics (FaceKeys). The others below are chosen here.
	 */
	static final int FRAMES = 1;
	/**
	 * Drives client start-up as a chain of loading stages. Each stage is a method that returns a
	 * percentage and is called again every loading frame until it reports 100. updateLoading picks
	 * the method for LoadProgress.currentStage and advances the stage once that method completes.
	 * Connecting makes the update session, and the archive stage opens every archive and assigns
	 * each to the statics that read it. Later stages wait for groups, then build fonts, sprites,
	 * definition loaders and interface tables. The archives array is written once and read by
	 * every later stage, so the stages must run in order.
	 */
	static final int CONFIG = 2;
	static final int INTERFACES = 3;
	static final int MAPS = 5;
	static final int MODELS = 7;
	static final int SPRITES = 10;
	static final int TEXTURES = 12;
	static final int FONTS = 13;
	static final int BASES = 16;
	static final int NPCS = 17;
	static final int ITEMS = 18;
	static final int SHADERS = 21;
	static final int LOCS = 20;
	static final int OBJECT_DEFS = 23;
	static final int TILE_DEFS = 25;
	static final int PHRASES = 26;
	static final int PARTICLES = 22;
	/** Every place of the login block: each holds an archive's index checksum. */
	private static final int[] ARCHIVE_IDS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
			22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34};
	/**
	 * Groups of the config archive the first commit does not number (its own loaders read groups 1,
	 * 3, 4, 5, 16, 19, 29, 30, 32, 34, 35 and 46): the project's own.
	 */
	static final int PARAM_GROUP = 11;
	/**
	 * Config group numbers that loadConfig passes to the definition loaders.
	 */
	static final int SEQUENCE_GROUP = 12;
	static final int SPOT_GROUP = 13;
	static final int MAP_FUNCTION_GROUP = 36;
	static final int CURSOR_GROUP = 33;
	static final int LIGHT_GROUP = 14;
	static final int TITLE_GROUP = 15;
	/** The config group of the item container definitions (InventoryDefinition): the project's own. */
	static final int INVENTORY_GROUP = 17;
	/** The config group of the body layout (EquipmentLayout): the project's own. */
	static final int EQUIPMENT_GROUP = 18;

	/** The load's archives by id; null until the archive stage opens them. */
	static ArchiveCache2[] archives;

	/**
	 * The loading-stage driver, called once a loading frame (MapRegionLoader2.updateLoadingScreen):
	 * runs the step of the stage the client is in (LoadProgress.currentStage) and returns how far it
	 * is, 0 to 100. A step that is done moves the client to the next stage of LoadingFlow.stages
	 * (the last is LoadingStage.FINISHED). The guard is the caller's.
	 */
	static final int updateLoading(int guard) {
		// Read once, so stage.id below selects the successor of the stage that actually ran.
		LoadingStage stage = LoadProgress.currentStage;
		int progress;
		if (stage == LoadingStage.CONNECTING) {
			progress = connectUpdateServer();
		} else if (stage == LoadingStage.ARCHIVES) {
			progress = openArchives();
		} else if (stage == LoadingStage.SPRITES) {
			progress = loadSprites();
		} else if (stage == LoadingStage.CONFIG) {
			progress = loadConfig();
		} else if (stage == LoadingStage.INTERFACES) {
			progress = loadInterfaces();
		} else {
			// Any other stage, FINISHED included, reports 100 without advancing, so calls after
			// the end keep returning 100 and change nothing.
			return 100;
		}
		if (progress >= 100) {
			// The successor is found by index, so LoadingFlow.stages must list the stages in the
			// order of their ids.
			LoadProgress.currentStage = LoadingFlow.stages[stage.id + 1];
		}
		// A stage that has just finished still returns its own 100; the next stage's work begins
		// on the next call.
		return progress;
	}

	/**
	 * Starts the update server's session over the cache connection client.initGame made (the
	 * connection itself is client.handleJs5Connection's, each tick) and waits for its master index.
	 * The first commit holds no key for the index's signature, so none is given and NetworkSession
	 * checks the digest as it stands. The first call also starts the sound devices.
	 */
	private static int connectUpdateServer() {
		// The session is made only once; later calls only poll it.
		if (Scene.activeScene == null) {
			Scene.activeScene = new NetworkSession(ObjectDef.js5Session, GridSize.worker, null, null);
			// Nothing else starts the sound devices (the music one, id 0, and the effects one).
			EdgeDetectTextureOp.initAudio(0);
		}
		// Until the master index arrives the stage reports 0, with no partial progress.
		return Scene.activeScene.loadIndex(true) ? 100 : 0;
	}

	/** Opens every archive of the login block, hands each to its statics and waits for their indexes. */
	private static int openArchives() {
		// Archives are opened only on the first call; later calls only count which indexes have
		// arrived.
		if (archives == null) {
			// Thirty-five slots, one for each login-block place from 0 to 34, indexed by id.
			ArchiveCache2[] opened = new ArchiveCache2[35];
			for (int i = 0; i < ARCHIVE_IDS.length; i++) {
				opened[ARCHIVE_IDS[i]] = NodeCache.createSlot(false, ARCHIVE_IDS[i], true, 1);
			}
			archives = opened;
			// Each archive is stored in every static that reads it, so all of them are set before
			// any later stage runs.
			EntryHolder.entry = opened[FRAMES];
			ModelConfig2.firstEntry = ConfigStore.config = opened[CONFIG];
			BaseState.entry = InterfaceStore.store = opened[INTERFACES];
			TileRenderer2.uiRef = SoundStore.store = opened[4];
			ObjectDefinition2.entry = ObjectDefinition2.archive = opened[MAPS];
			RenderBase.frameTimer = MusicStore.store = opened[6];
			SettingsTable.activeTarget = ModelStore.archive = Context.modelArchive = opened[MODELS];
			EntryArchives.archive = ArchiveStore.archive = SceneNode.pendingTask = ProfileLevel4.spriteArchive = ProfileLevel4.store
					= ProfileLevel4.archive = Archives.sprites = opened[SPRITES];
			DefinitionReader.pendingLoader = opened[11];
			ReaderState.archive = opened[TEXTURES];
			ModelArchives.archive = TileSlots.tileCache = FontStore.store = opened[FONTS];
			SoundFilter.archive = opened[14];
			MusicPlayer.patches = OpcodeTable.entry = opened[15];
			StateFlag.handler = opened[BASES];
			NodeIterator.current = opened[NPCS];
			TargetGrid.itemArchive = opened[ITEMS];
			ModelCache.entry = opened[19];
			OggSubtitleStream.currentTrack = opened[LOCS];
			ArchiveSource2.entry = Index.instance = opened[SHADERS];
			SortHelper.cachedTable = opened[OBJECT_DEFS];
			LocDefinition.shadowCache = opened[24];
			GameStateHelper.pendingEvent = opened[TILE_DEFS];
			RenderCache2.fileStore = opened[PHRASES];
			ArchiveSource.entry = opened[27];
			ModelConfig2.secondEntry = opened[29];
			EntryTable.entry = opened[30];
			EntryGroup.entry = opened[31];
			EntryBank.entry = opened[34];
			ModelCache5.entry = opened[0];
			ProfileLevel4.entry = opened[8];
			Window.entry = opened[9];
			EntryRecord.entry = opened[22];
			DisplayMode.entry = opened[28];
			EntryFactory.entry = opened[32];
			EntrySupplier.entry = opened[33];
		}
		int ready = 0;
		for (int i = 0; i < ARCHIVE_IDS.length; i++) {
			// A negative index size means that archive's index hasn't arrived yet.
			if (archives[ARCHIVE_IDS[i]].getIndexSize(true) >= 0) {
				ready++;
			}
		}
		// Example: 21 of 35 indexes ready gives 21 * 100 / 35 = 60.
		return ready * 100 / ARCHIVE_IDS.length;
	}

	/**
	 * Makes the texture source (also Dialog.setContext's) and, once the groups of the three fonts
	 * (looked up by name, GeometryCache.loadTextureArchive) are in the sprite and font metrics
	 * archives and the sixteen groups of the sprite sets are in the sprite archive
	 * (FlagCounter.countFlags), the chat text's Huffman table (loadTextCodec), the renderer of the
	 * chosen toolkit (FileRequest.switchTo), the fonts (LoginFlow.loadAssets) and the sprite sets
	 * (loadSpriteSets).
	 */
	private static int loadSprites() {
		ArchiveCache2 sprites = archives[SPRITES];
		ArchiveCache2 fonts = archives[FONTS];
		// sharedDispatcher also serves as a once-only flag: the texture source, its context and
		// the sprite group numbers are set on the first call only.
		if (ModelEntity2.sharedDispatcher == null) {
			GeometryCache.loadTextureArchive(sprites, -3);
			ModelEntity2.sharedDispatcher = new GraphicsContext(archives[TEXTURES], sprites);
			// The first commit's own step: the texture source and the model archive SunGlow reads.
			Dialog.setContext(archives[MODELS], true, ModelEntity2.sharedDispatcher);
			setSpriteGroups();
		}
		// The three font groups, each checked in both archives.
		int[] groups = {VorbisDecoder.stateCode, ParticleSprite.p12FullGroup, b12FullGroup};
		// The tally starts with the count of sprite-set groups already ready, at most 16.
		int ready = FlagCounter.countFlags(sprites, (byte) 100);
		for (int i = 0; i < groups.length; i++) {
			if (sprites.isGroupReady(groups[i], (byte) 7)) {
				ready++;
			}
			if (fonts.isGroupReady(groups[i], (byte) 7)) {
				ready++;
			}
		}
		// All 6 font checks and all 16 sprite-set groups must pass, 22 in all.
		if (ready < 2 * groups.length + SPRITE_SET_GROUPS) {
			// The extra 1 in the divisor keeps this below 100 while waiting; 21 ready gives 2100 /
			// 23 = 91.
			return ready * 100 / (2 * groups.length + SPRITE_SET_GROUPS + 1);
		}
		if (!loadTextCodec(sprites)) {
			// Returning 99 holds the stage open until the Huffman group is in, and the step is
			// retried on the next frame.
			return 99;
		}
		// A renderer is made only if none exists yet, from the toolkit setting in the preferences.
		if (RenderSlot.renderer == null) {
			FileRequest.switchTo(false, (byte) 0, settings.toolkit.getValue(43));
		}
		// The fonts and sprite sets are built for whichever renderer is active now.
		LoginFlow.loadAssets(RenderSlot.renderer, false);
		loadSpriteSets(RenderSlot.renderer);
		return 100;
	}

	/**
	 * Loads the Huffman table of chat text (Bounds.textCodec, which CacheHolder.readText decodes
	 * with) from the group named "huffman" in archive: one byte a symbol, its code length in bits.
	 * The first commit names neither the archive nor the group, so both are the project's own.
	 * False while the group isn't in.
	 */
	static boolean loadTextCodec(ArchiveCache2 archive) {
		int group = archive.findGroupIndex(false, "huffman");
		// Returns false until the group is in; loadSprites then reports 99 and tries again on a
		// later frame.
		if (!archive.isGroupReady(group, (byte) 7)) {
			return false;
		}
		Bounds.textCodec = new HuffmanCodec(archive.getFile(group, 0));
		return true;
	}

	/** The number of sprite groups FlagCounter.countFlags counts. */
	private static final int SPRITE_SET_GROUPS = 16;

	/**
	 * Gives the sprite sets their groups in the sprite archive, 20 to 35 in the order
	 * FlagCounter.countFlags checks them. BufferPool.loadModelSets loads the same groups, the
	 * thirteenth and fourteenth as its two single sprites (the fourteenth under SourceGroup.id),
	 * all but the fifteenth (RenderState.pendingCount), which is only waited for. The first commit
	 * gives no numbers, so these are the project's own.
	 */
	private static void setSpriteGroups() {
		// The group numbers run from 20 to 35 in the order FlagCounter.countFlags checks them, so
		// a change here must be matched there.
		ModelBuilder3.lastCode = 20;
		StreamBuffers.timerBarGroupId = 21;
		SessionSender.overheadIconGroupId = 22;
		Attachment.archiveEntry = 23;
		BitUtil.archiveEntry = 24;
		ArchiveEntryHolder.entry = 25;
		Rasterizer.flagSpriteGroupId = 26;
		ArchiveEntryRef.entry = 27;
		SceneController.minimapDotGroupId = 28;
		ViewRenderState.spareFlag = 29;
		TriangleRasterizer.slotIndex = 30;
		ArchiveEntrySlot.entry = 31;
		TileRenderer4.spareCount = 32;
		// One group number serves both statics.
		LocLoader.callCountS = SourceGroup.id = 33;
		RenderState.pendingCount = 34;
		SceneHelper.itemSetGroupId = 35;
	}

	/**
	 * Makes the sprite sets of the sprite archive for toolkit (BufferPool.loadModelSets): at the
	 * load, and again for a new toolkit (FileRequest.switchTo), as the fonts are.
	 */
	static final void loadSpriteSets(RenderBase toolkit) {
		// Setting the groups again lets this run on its own for a toolkit switch, whether or not
		// loadSprites has set them.
		setSpriteGroups();
		BufferPool.loadModelSets(Archives.sprites, -62, toolkit);
	}

	/**
	 * Loads the config archive and the definition archives whole, then makes the definition loaders
	 * the game reads: params, kits, npcs, render definitions, items, map elements, animations, spot
	 * animations, cursors, light types, title tables, the loaders of config groups the first commit
	 * numbers (1, 4, 16, 29, 30, 34, 35, 46) and those of the loc, object, tile definition and phrase
	 * archives. The loaders keep a definition whose file isn't in yet with its defaults, hence the
	 * whole archives first.
	 */
	private static int loadConfig() {
		// The archives that must be fully loaded before any definition loader is built.
		int[] ids = {CONFIG, NPCS, ITEMS, LOCS, OBJECT_DEFS, TILE_DEFS, PHRASES};
		boolean done = true;
		int percent = 0;
		for (int i = 0; i < ids.length; i++) {
			// Every archive is checked and its percent added, instead of stopping at the first
			// incomplete one, so the progress reflects all of them.
			if (!archives[ids[i]].areAllGroupsLoaded((byte) 47)) {
				done = false;
			}
			percent += archives[ids[i]].getLoadPercent((byte) -123);
		}
		if (!done) {
			// Capped at 99 so the stage can't advance before every group is in; percents summing
			// to 560 over 7 archives give 80.
			return Math.min(99, percent / ids.length);
		}
		Flags3 game = HandleResource.currentGame;
		int language = LanguageConfig.languageId;
		ArchiveCache2 config = archives[CONFIG];
		ArchiveCache2 models = archives[MODELS];
		// Params are built first because the item loader below takes them.
		DefinitionIndex.params = new ParamLoader(config, PARAM_GROUP);
		KitResources.kits = new ResourceCache2(game, language, config, models);
		TypeLoaders.npcTypes = new ResourceCache3(archives[NPCS], models);
		RenderDefs.loader = new ResourceCache4(game, language, config, models);
		// One loader is stored under both names.
		ModelCache.definitions = ItemCatalog.definitionCache = new LocLoader(game, language, client.memberSite, DefinitionIndex.params,
				archives[ITEMS], models);
		MapFunctions.loader = new MapFunctions(config, MAP_FUNCTION_GROUP, archives[SPRITES]);
		ShapeRenderer.setContext(archives[BASES], 0, archives[FRAMES], -120);
		CacheRegistry.sequences = new ArchiveSource(config, SEQUENCE_GROUP);
		DefCache.effects = new SpotAnimationLoader(config, models, SPOT_GROUP, MinimapRenderer.modelFunctionMask);
		// The loaders whose config group the first commit numbers itself, under the names DigestUtil.refreshAll
		// prunes them by (and the other names their readers use).
		ObjectCatalog.floorDefinitions = new SpriteSlot(game, language, config);
		RenderTable.font = new ObjectCache(game, language, config);
		ConfigTables.settingDefinitions = new EntryCache(game, language, config);
		// The player variables, one per setting definition, which the game's packets and tick set.
		BitFlags2.mediaCache = new SettingsTable();
		// For each, whether a change of it marks the preferences for saving (and the saver writes it).
		Widget.dirtyFlags = new boolean[ConfigTables.settingDefinitions.size];
		EnumCatalog.definitionCache = new ModelLoader(game, language, config);
		StructCatalog.definitionCache = WidgetCatalog.definitionCache = new ResourceCache6(game, language, config);
		SoundCatalog.soundCache = BaseState.components = new CacheManager(game, language, config, models);
		QuestCatalog.definitionCache = new ResourceCache5(game, language, config);
		TileRegistry.hitSplatTypes = new ResourceCache(game, language, config, models);
		ByteWriter.pendingData = new CursorDefLoader(config, CURSOR_GROUP, archives[SPRITES]);
		ViewportState.lightTypes = new LightTypeLoader(config, LIGHT_GROUP);
		ParamStore.loader = new ParamStore(config, TITLE_GROUP);
		Blitter.lookup = new InventoryLoader(config, INVENTORY_GROUP);
		EquipmentLayout.load(config, EQUIPMENT_GROUP);
		// The particles: emitter settings in group 0 (ArchiveSet.layouts), effectors in group 1.
		SoundSynth.setTargets(archives[PARTICLES], archives[PARTICLES], null, (byte) 0);
		// The loaders of archives of their own (256 definitions a group).
		VertexBuffer2.pool = new ModelCache3(game, language, Constants.maxMemoryMb < 96, archives[LOCS], models);
		ObjectCatalog.definitionCache = new DefinitionCacheLoader(game, language, client.memberSite, archives[OBJECT_DEFS], models);
		KitCatalog.definitionCache = VertexBuffer.tileLoader = new TileLoader(game, language, archives[TILE_DEFS]);
		// The phrases: the low range in group 0, the high one in group 1 (the project's own).
		SceneHelper.scene = new TextFormatter(archives[PHRASES], 0, 1);
		// Every loader is built in this one call, so the stage goes straight from 99 or less to
		// 100.
		return 100;
	}

	/**
	 * Waits for the interfaces' index and sizes the component tables by it (PacketQueue.init); the
	 * components of an interface load when it is first asked for (Components.get).
	 */
	private static int loadInterfaces() {
		ArchiveCache2 interfaces = archives[INTERFACES];
		// A negative size means the index isn't in yet, so the stage reports 0.
		if (interfaces.getIndexSize(true) < 0) {
			return 0;
		}
		PacketQueue.init(archives[CONFIG], interfaces, (byte) -48, archives[CONFIG], archives[SPRITES]);
		return 100;
	}
}
