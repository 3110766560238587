/**
 * The client preferences: the options (Base subclasses) that the settings screens change and the
 * renderer, sound and scene read. Options check themselves against the others held here and
 * against the machine Environment. client.initGame makes them with load, which reads the saved
 * preferences (preferences.dat) through the Platform; SceneObject2.flushPending writes them back
 * with encode, and the login and the client info packet send the same bytes.
 * <p>
 * The first commit does not give the saved layout, so it is a plain one of the project's own:
 * <pre>
 * u8 FORMAT (1)
 * u8 n, the number of values that follow
 * n times u8: the option values in the order of the saved list below
 * </pre>
 * Values past the list are skipped and options past n start at their default, so a file of an
 * older or newer list still loads; a file of another format, or none, gives every default. Every
 * option is checked (Base.update) once all exist. The first start's benchmark (benchmark) draws
 * for BENCHMARK_TIME, a figure of the project's own.
 * <p>
 * Each option takes the class whose values and checks fit what its readers do with it: the
 * toolkit (0 software, 2 software with its own thread, 1, 3 and 5 hardware; 3 needs jagdx) is
 * EntityModel; the four sound volumes (0..127) are CachedSurface; the area-sound stereo switch
 * Audio; the frame pause (0..4 by processor count) Component2; the shadow level (0..3, kept plain
 * by db) CollisionRouteState; water detail and the other settings that need a hardware toolkit
 * TileRenderer2 and ToggleWidget; textures and animation detail, which need a larger heap,
 * ModeController; the window mode (0..3, limited by the heap) LevelTracker; brightness (1..3)
 * ViewportSetup; the custom cursors, which a restricted client can't show, SpriteLoader2. Where
 * readers only test a value against 0, 1 or 2 the class is the one whose range and default fit
 * (the medium preset, WidgetDefaults.initDefaults, sets each to a value it accepts). Names that
 * the readers use for one option stand as fields that hold the same object.
 */
final class Context {
	/** The saved layout's format byte. */
	static final int FORMAT = 1;

	/** The toolkit the client draws with. */
	EntityModel toolkit;
	/** The toolkit a benchmark or a switch last put in use (client's report lists both). */
	EntityModel renderMode;
	/** Brightness, 1..3: the renderer scale is 0.1 * brightness + 0.7 of the ambient light. */
	Base brightness;
	/** Music volume, 0..127; 0 stops the music requests. */
	Base musicVolume;
	/** Volume of sound effects, 0..127; 0 queues none. */
	Base effectVolume;
	/** Volume of voices (sound type 3), 0..127. */
	Base voiceVolume;
	/** Volume of area sounds, 0..127; 0 queues none. */
	Base ambientVolume;
	/** 1 plays the sound output in stereo. */
	Base stereoOption;
	/** The pause after each frame: 0 waits 15 ms, 1 10, 2 5, 3 2, 4 none. */
	Base queueSetting;
	/** Window mode: 0 and 1 in the page, 2 and 3 full screen (3 switching the display mode). */
	LevelTracker windowMode;
	/** The screen layout (ToneCurve.resetDisplay, ModelBuilder2.updateDisplayMode: 2 or 4). */
	Base displayMode;
	/** Scene shadows, 0..2. */
	Base shadows;
	/** While 1, the shadow options keep their plain setting. */
	Base db;
	/** 1 draws fog; needs a hardware toolkit. */
	ToggleWidget fog;
	/** Lighting detail, 0..2. */
	Base lighting;
	/** Water detail, 0..2; 2 needs a hardware toolkit. */
	Base waterDetail;
	/** Texture detail, 0..2; off on a small heap. */
	Base textures;
	/** Draw distance, 0..2. */
	Base drawDistance;
	/** 1 shows the game's own mouse cursors. */
	Base enabled;
	/** 0 leaves the roofs above the player out. */
	Base removeRoofs;
	/** 1 places ground decorations. */
	Base groundDecorations;
	/** 0 leaves the scenery that only the minimap shows out. */
	Base sceneryDetail;
	/** 1 draws the characters' shadows and lets them fall on the terrain. */
	Base shadowMode;
	/** Animation detail, 0..2; 0 stops the looping texture animations. */
	Base detailLevel;
	/** A detail option of the preset (level 1 at medium). */
	Base qualityLevel;
	/** A detail option of the preset (0 at medium). */
	Base kernelSize;
	/** A detail option of the preset (2 at medium). */
	Base glowBlend;
	/** A detail option of the preset (2 at medium). */
	Base noiseLevel;
	/** A switch the client clears once (client.updateFrame) and sends at login. */
	Base options;
	/** 1 while the hardware renderer is on (ModelBuilder4). */
	Base displayOption;
	/** 2 draws the planes the profile chooses, else plane 1 (SceneRenderer2). */
	Base palette;
	/** 0 has SceneRenderer2 draw the scene with its first flag set. */
	Base lookup;
	/** 1 sends the display offset with the display update (ViewRenderState). */
	Base modeSetting;
	/** An option SpriteLoader2 rates against (1 makes its 0 a partial choice). */
	Base levelSetting;
	/** An option SpriteLoader2 rates against (above 0 makes its 0 a partial choice). */
	Base countSetting;
	/** 1 lets TriangleRasterizer3 and the player crowding test take the larger setting. */
	Base detailSetting;
	/** 0 draws only the tiles TileFilter accepts (RenderUtil). */
	Base primaryOption;
	/** Set to 1 while RenderUtil draws an overlay, then restored. */
	Base secondaryOption;
	/** 1 allows the options SceneLayer and ModelState2 rate against it. */
	Base setCount;
	/** Non-zero draws the outlines of models that have one (SceneModel). */
	Base outlineMode;
	/** The screen size cap: 2 caps the larger modes at 800x600, 1 at 1024x768 (SceneLoader2). */
	Base detail;
	/** 1 adds the first group of model flags (BitFlags.updateFlags). */
	Base primaryStore;
	/** 0 adds the last model flag (BitFlags.updateFlags). */
	Base secondaryStore;
	/** 2 has TerrainShadeRenderer stamp the route marks each tick. */
	Base routeMode;
	/** Copied into waveValue when StateFlag resets the statics. */
	Base summitRange;
	/** Takes summitRange's value when StateFlag resets the statics. */
	Base waveValue;
	/** Copied into fjordValue when StateFlag resets the statics. */
	Base uplandRange;
	/** Takes uplandRange's value when StateFlag resets the statics. */
	Base fjordValue;
	/** Options only the presets set (WidgetDefaults.initDefaults: the first four 1 at medium, the rest 0). */
	Base uiScale, fontStyle, widthHint, xOffset, nameColor, keyBinding, gammaLevel, rowHeight, menuBar, volume, yLimit, invertY, zoomLevel, useTrail;

	/** toolkit under the names its readers use (ModeController2, EdgeDetectTextureOp, BufferTransfer). */
	EntityModel region, activeMode, modeOption, currentOption, targetOption;
	/** fog under ControlState's name: its isEnabled tells whether a hardware toolkit is in use. */
	ToggleWidget minValue;
	/** musicVolume as SelectionState reads it, effectVolume as SpriteLoader does. */
	Base scaleSetting, option;
	/** windowMode as ClickZone reads it. */
	Base displaySetting;

	/** The options in their saved order. */
	private final Base[] saved;
	/** The machine the preferences run on. */
	Environment environment = new Environment();
	/**
	 * Whether the values came from a saved record; false at the first start, until the first start's
	 * benchmark (benchmark) has chosen and saved them.
	 */
	boolean fromRecord;

	/**
	 * Makes every option, takes the values of data (the saved layout; null or another format gives
	 * the defaults) and checks them.
	 */
	Context(byte[] data) {
		// Each option starts at value 0 and is handed this Context, through which its check
		// reaches the other options; the real values are filled in only below, once saved is
		// built.
		toolkit = new EntityModel(0, this);
		// A separate object from toolkit, with its own saved byte, although both are EntityModel.
		renderMode = new EntityModel(0, this);
		brightness = new ViewportSetup(0, this);
		musicVolume = new CachedSurface(0, this);
		effectVolume = new CachedSurface(0, this);
		voiceVolume = new CachedSurface(0, this);
		ambientVolume = new CachedSurface(0, this);
		stereoOption = new Audio(0, this);
		queueSetting = new Component2(0, this);
		windowMode = new LevelTracker(0, this);
		displayMode = new ActionQueue(0, this);
		shadows = new CollisionRouteState(0, this);
		db = new Audio(0, this);
		fog = new ToggleWidget(0, this);
		lighting = new ControlState(0, this);
		waterDetail = new TileRenderer2(0, this);
		textures = new ModeController(0, this);
		drawDistance = new ModeController2(0, this);
		enabled = new SpriteLoader2(0, this);
		removeRoofs = new WidgetDefinitionLoader(0, this);
		groundDecorations = new SocketLoader(0, this);
		sceneryDetail = new TileShapeTable(0, this);
		shadowMode = new SceneLayer(0, this);
		detailLevel = new ModeController(0, this);
		qualityLevel = new ControlState(0, this);
		kernelSize = new TileRenderer2(0, this);
		glowBlend = new ModeController2(0, this);
		noiseLevel = new RenderSlot(0, this);
		options = new WidgetDefinitionLoader(0, this);
		displayOption = new ModelState2(0, this);
		palette = new ModeController2(0, this);
		lookup = new TileShapeTable(0, this);
		modeSetting = new RenderSlot(0, this);
		levelSetting = new SocketLoader(0, this);
		countSetting = new LevelTracker(0, this);
		detailSetting = new WidgetDefinitionLoader(0, this);
		primaryOption = new TileShapeTable(0, this);
		secondaryOption = new SocketLoader(0, this);
		setCount = new SocketLoader(0, this);
		outlineMode = new ToggleWidget(0, this);
		detail = new ModeController(0, this);
		primaryStore = new TileShapeTable(0, this);
		secondaryStore = new Audio(0, this);
		routeMode = new RenderSlot(0, this);
		summitRange = new ControlState(0, this);
		waveValue = new ControlState(0, this);
		uplandRange = new Audio(0, this);
		fjordValue = new Audio(0, this);
		uiScale = new TileShapeTable(0, this);
		fontStyle = new WidgetDefinitionLoader(0, this);
		widthHint = new SocketLoader(0, this);
		xOffset = new SpriteLoader2(0, this);
		nameColor = new Audio(0, this);
		keyBinding = new Audio(0, this);
		gammaLevel = new ToggleWidget(0, this);
		rowHeight = new Audio(0, this);
		menuBar = new Audio(0, this);
		volume = new Audio(0, this);
		yLimit = new Audio(0, this);
		invertY = new Audio(0, this);
		zoomLevel = new Audio(0, this);
		useTrail = new Audio(0, this);
		// This array is the saved layout, not the order of the fields or of the constructions
		// above (which happens to match). saved[i] is byte i + 2 of the record, so brightness,
		// saved[2], lives at byte 4. Moving, removing or inserting an entry shifts every later
		// value in records already written, while an option added at the end loads at its default
		// from an older record. There are 62 entries, so encode writes 64 bytes.
		saved = new Base[] {
			toolkit, renderMode, brightness, musicVolume, effectVolume, voiceVolume, ambientVolume,
			stereoOption, queueSetting, windowMode, displayMode, shadows, db, fog, lighting, waterDetail,
			textures, drawDistance, enabled, removeRoofs, groundDecorations, sceneryDetail, shadowMode,
			detailLevel, qualityLevel, kernelSize, glowBlend, noiseLevel, options, displayOption, palette,
			lookup, modeSetting, levelSetting, countSetting, detailSetting, primaryOption, secondaryOption,
			setCount, outlineMode, detail, primaryStore, secondaryStore, routeMode, summitRange, waveValue,
			uplandRange, fjordValue, uiScale, fontStyle, widthHint, xOffset, nameColor, keyBinding,
			gammaLevel, rowHeight, menuBar, volume, yLimit, invertY, zoomLevel, useTrail
		};
		// The aliases hold the same objects, so a change through region or minValue is a change of
		// toolkit or fog. They are left out of saved, so no value is written or checked twice.
		region = activeMode = modeOption = currentOption = targetOption = toolkit;
		minValue = fog;
		scaleSetting = musicVolume;
		option = effectVolume;
		displaySetting = windowMode;
		// Without a usable record, count stays 0 and buffer stays null, so the loop below takes
		// every default and never touches buffer.
		int count = 0;
		ByteReader buffer = null;
		// At least two bytes are needed, the format byte and the count; a record of another format
		// is ignored entirely rather than read in part.
		if (data != null && data.length >= 2 && (data[0] & 0xff) == FORMAT) {
			buffer = new ByteReader(data);
			// The format byte was checked through data directly, so the reader is moved past it by
			// hand.
			buffer.position = 1;
			// The count is clamped to the bytes actually present. Data {1, 3, 2, 0} claims 3
			// values but holds 2, so count is min(3, 4 - 2) = 2: saved[0] becomes 2, saved[1]
			// becomes 0 and the rest take their defaults.
			count = Math.min(buffer.readUnsignedByte((byte) 0), data.length - 2);
			// Set for any record of the right format, even one with count 0, so benchmark skips
			// its measurement whenever such a record exists.
			fromRecord = true;
		}
		// When the record holds more values than saved has options, the loop stops at saved.length
		// and the extra bytes stay unread.
		for (int i = 0; i < saved.length; i++) {
			if (i < count) {
				saved[i].value = buffer.readUnsignedByte((byte) 0);
			} else {
				// An option past count takes the default its own class gives, just as with no
				// record at all.
				saved[i].value = saved[i].getDefault(-114);
			}
		}
		// The checks run only after every value is in place, so an option checked against another
		// sees that option's loaded value, not the 0 it was constructed with. They run in saved
		// order: a value changed by an earlier check is seen by later checks, but earlier options
		// are not checked again.
		for (int i = 0; i < saved.length; i++) {
			saved[i].update(-114);
		}
	}

	static int loadCount;

	/**
	 * The preferences saved on this machine, or the defaults where there are none: reads the
	 * record that SceneObject2.flushPending writes (preferences.dat), through the Platform's request
	 * thread as that does. The guard is not used.
	 */
	static final Context load(int guard) {
		loadCount++;
		byte[] data = null;
		// With no platform bridge there is nothing to read, and the defaults are used.
		if (GameApplet.signlink != null) {
			// The platform thread fills in the returned Connection; this thread only polls it.
			Connection request = GameApplet.signlink.take((byte) 25, "", false);
			// load returns only once the status leaves 0 (pending), advancing the time by 1
			// between polls.
			while (request.status == 0) {
				ViewRenderState.advanceTime(1L, false);
			}
			// A failed request (status 2) leaves data null, so a read error gives the same
			// defaults as a missing file.
			if (request.status == 1) {
				data = (byte[]) request.result;
			}
		}
		// The constructor does the parsing and checking, so load and a caller with its own bytes
		// get the same result.
		return new Context(data);
	}

	/** How long the first start's benchmark draws, in milliseconds (the project's own figure). */
	static final int BENCHMARK_TIME = 1000;

	/**
	 * The first start's set-up, once the load has made the renderer and the definition loaders: where
	 * no preferences were saved yet, measures the software toolkit 2 (ModelData2.runBenchmark) and
	 * applies the detail preset its score earns (EdgeDetectTextureOp.selectDetailLevel), which puts
	 * toolkit 2 in use and saves the preferences; the next start reads them back and measures
	 * nothing. The first commit names no benchmark model (ViewRenderState.benchmarkModel stays -1), so
	 * the benchmark scores 1 without drawing and the low preset is applied; with nothing to draw, no
	 * hardware toolkit is measured either.
	 */
	static final void benchmark() {
		// The preferences are taken from ColorTable.settings, not from load, so the Context in use
		// must have been stored there before this runs.
		Context settings = ColorTable.settings;
		// Values that came from a record are used as they stand, and nothing is measured.
		if (settings.fromRecord) {
			return;
		}
		// runBenchmark's score for toolkit 2 over BENCHMARK_TIME goes straight to
		// selectDetailLevel, which picks and applies the preset.
		EdgeDetectTextureOp.selectDetailLevel(true, ModelData2.runBenchmark(BENCHMARK_TIME, (byte) -87, 2));
		// Set afterwards, so a second call in the same session returns at once instead of
		// measuring again.
		settings.fromRecord = true;
	}

	static int encodeCount;

	/**
	 * The saved layout of the options (see the class comment), written from the start of a new
	 * buffer; position is its length. The guard is not used.
	 */
	final ByteReader encode(boolean guard) {
		encodeCount++;
		// Sized exactly: 2 header bytes plus one per option, 64 for the 62 options, so position
		// ends equal to the array's length.
		ByteReader buffer = new ByteReader(new byte[2 + saved.length]);
		buffer.writeByte(FORMAT, 0);
		// The count written is saved.length, which load clamps against the bytes that follow, so a
		// record written here loads all 62 values back.
		buffer.writeByte(saved.length, 0);
		for (int i = 0; i < saved.length; i++) {
			// load reads each value back as an unsigned byte, so only values from 0 to 255 return
			// unchanged.
			buffer.writeByte(saved[i].value, 0);
		}
		return buffer;
	}

	static int applyCount;

	/**
	 * Sets an option and checks it against the others; with check set, an option the check
	 * changes keeps the checked value.
	 */
	final void apply(boolean check, int value, Base option) {
		applyCount++;
		// Without check, the value stands as given, even outside the option's range, until
		// something checks it: apply(false, 5, brightness) keeps 5 although brightness runs 1..3.
		option.value = value;
		if (check) {
			// Only this option is checked; options whose checks depend on it are not checked again
			// here.
			option.update(-114);
		}
	}

	static int environmentReads;

	/** The machine the preferences run on; the guard only selects the call. */
	final Environment getEnvironment(byte guard) {
		// Always the same Environment, made with the Context; the guard does not change the
		// result.
		environmentReads++;
		return environment;
	}

	/**
	 * The game this client runs (HandleResource.currentGame); some options are offered only in the
	 * main one (SoundEffects.sharedDriver). The flag is not used.
	 */
	final Flags3 getDriver(boolean unused) {
		// Read from the static each time, so every Context reports the same game.
		return HandleResource.currentGame;
	}

	/** getDriver under SpriteLoader2's name. */
	final Flags3 getType(boolean unused) {
		return getDriver(unused);
	}

	/**
	 * Whether the client runs restricted: without the full permissions of the Java platform (under
	 * a security manager, as an unsigned applet does), so that the options needing them (custom
	 * cursors and the like) are not offered. The guard is not used.
	 */
	final boolean isRestricted(int guard) {
		// A missing platform bridge and one whose trusted flag is false both count as restricted;
		// only a trusted bridge lifts it.
		return GameApplet.signlink == null || !GameApplet.signlink.trusted;
	}

	/** isRestricted under ModelState2's name. */
	final boolean isLocked(int guard) {
		// Delegates, so this name and isRestricted can't disagree.
		return isRestricted(guard);
	}

	/** isRestricted under ModeController2's name. */
	final boolean test(int guard) {
		return isRestricted(guard);
	}

	/** Scene helpers by key, walked and cleared when the scene or the statics are reset. */
	static NodeRing2 activeNodes = new NodeRing2(8);
	/** The archive that object models are loaded from. */
	static ArchiveCache2 modelArchive;
	/** Metrics of the font that the loading text and console are drawn with. */
	static GlyphFont loadedFont;
	/** The state slots index of the cache; PacketQueue.init sets it. */
	static ArchiveCache2 stateIndex;
	/**
	 * Static counters that start at 0; nothing in this class changes them.
	 */
	static int canyonCount;
	static int basinCount;
	static int zincCount;
	static int prairieCount;
	static int sageCount;
	static int amberCount;
	static int valleyCount;
	static int limeCount;
}
