/**
 * The client preferences: the options (Base subclasses) that the settings screens change and the
 * renderer, sound and scene read. Options check themselves against the others held here and
 * against the machine Environment. The class also carries shared statics that other classes hang
 * on it.
 */
final class Context {
	/** The renderer option. */
	ToolkitOption toolkit;
	/** The option whose value 1 forces the shadow options to their plain setting. */
	Base db;
	/** The toggle that, while enabled, caps the control options at 1. */
	ToggleWidget minValue;
	/** The machine the preferences run on. */
	Environment environment = new Environment();

	/** Options that WidgetDefaults.initDefaults sets to their defaults, in its order. */
	Base uiScale, fontStyle, shadowMode, widthHint, qualityLevel, xOffset, nameColor, detailLevel, keyBinding, gammaLevel,
			rowHeight, kernelSize, menuBar, volume, yLimit, invertY, zoomLevel, useTrail, outlineMode, glowBlend, noiseLevel;
	/** The render mode option the renderer benchmark switches. */
	Base renderMode;
	/** The option the benchmark checks before it runs. */
	Base options;
	/** Options other classes read through the preferences in force (Preferences.current). */
	Base modeSetting, levelSetting, countSetting, ambientVolume, voiceVolume, effectVolume, musicVolume, stereoOption,
			activeMode, modeOption, detailSetting, queueSetting, windowMode, palette, lookup, enabled;
	/** Options the tile, music and canvas code reads (RenderUtil, SelectionState, ClickZone). */
	Base primaryOption, secondaryOption, scaleSetting, displaySetting;

	static int applyCount;

	/**
	 * Sets an option and checks it against the others; with check set, an option the check
	 * changes keeps the checked value.
	 */
	final void apply(boolean check, int value, Base option) {
		applyCount++;
		option.value = value;
		if (check) {
			option.update(-114);
		}
	}

	static int environmentReads;

	/** The machine the preferences run on; the guard only selects the call. */
	final Environment getEnvironment(byte guard) {
		environmentReads++;
		return environment;
	}

	/** Scene helpers by key, walked and cleared when the scene or the statics are reset. */
	static NodeRing2 activeNodes = new NodeRing2(8);
	/** The archive that object models are loaded from. */
	static ArchiveCache2 modelArchive;
	/** Model cache aged by DigestUtil.refreshAll. */
	static ProfileCache modelCache;
	/** Metrics of the font that the loading text and console are drawn with. */
	static GlyphFont loadedFont;
	/** The state slots index of the cache; PacketQueue.init sets it. */
	static ArchiveCache2 stateIndex;
	static int canyonCount;
	static int basinCount;
	static int zincCount;
	static int prairieCount;
	static int sageCount;
	static int amberCount;
	static int valleyCount;
	static int limeCount;
}
