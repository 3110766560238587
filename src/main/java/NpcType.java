/**
 * The NPC definition: what an npc (RenderState3.model) looks like, how large it is, how it is
 * drawn, picked and shown on the minimap, and which other definition it turns into by a player
 * variable. The first commit reads these fields but holds neither the class nor its file format,
 * so decode reads a plain layout of the project's own (all numbers big-endian, a u16 of 65535
 * standing for -1):
 * <pre>
 * u8 model count, then each model id as u16      (the body models, joined into one mesh)
 * u8 head model count, then each id as u16       (the chat head)
 * string name, zero-terminated
 * u8 size in tiles, u16 combat level, s8 interact mode (-1: decided by size)
 * u8 flags: 1 visible, 2 on the minimap, 4 shadowed, 8 low priority, 16 drawn on top,
 *           32 drawn below
 * u8 movement flags (1 processed each tick, 2 walks at random), u8 version
 * u16 render id, u16 height, u16 tile height, u16 minimap icon
 * u8 shadow inner, u8 shadow outer, u16 shadow colour A, u16 shadow colour B
 * u8 recolour count, then pairs of u16 (from, to); u8 retexture count, then pairs of u16
 * u16 varbit, u16 varp, u8 transform count, then each transformed id as u16 (the last one is
 *     the default when the value indexes no other)
 * u8 menu icon count, then each icon id as u16   (drawn after the name in the menu text)
 * u16 each of the four sounds: standing, moving, turning, other stance moves
 * u8 sound flags: 1 alternate sound set; u8 sound range, u8 range above, u8 fade distance,
 *     u8 inner distance (in tiles), u8 volume, u16 fade time (of a sound being replaced)
 * u16 health bar sprite, u16 timer sprite (-1: the render definition's), u16 overhead icon
 * u8 option count (at most 5), then each right-click option as a string, an empty one for an
 *     unused slot
 * </pre>
 * ResourceCache3 loads and caches the definitions.
 */
final class NpcType {

	/** The models of the body, or null for none. */
	int[] modelIds;
	/** The models of the chat head, or null for none. */
	int[] headModelIds;
	/**
	 * Starts as the text "null" rather than a null reference, so code that reads the name before
	 * decode has run still gets a string.
	 */
	String name = "null";
	/**
	 * decode never sets the id. It is the high part of both model cache keys that getModel and
	 * buildModel build, so it must be assigned before those calls.
	 */
	int id;
	/**
	 * decode overwrites this default of one tile with an unsigned byte, so it ends in 0..255.
	 */
	int size = 1;
	/**
	 * decode reads this with readUnsignedShort directly rather than readId, so after decode it
	 * lies in 0..65535.
	 */
	int combatLevel = -1;
	/** The hit test's mode: 1 picks by the model's bounds, 0 by its faces, -1 lets size decide. */
	int interactMode = -1;
	/**
	 * These six defaults hold only until decode, which sets every one from the flags byte. A
	 * definition whose flags byte is 0 therefore ends invisible, off the minimap, unshadowed and
	 * with none of the three draw-order flags.
	 */
	boolean visible = true;
	boolean minimapVisible = true;
	boolean shadowed = true;
	boolean lowPriority;
	boolean drawnOnTop;
	boolean drawnBelow;
	/**
	 * Read as a signed byte, so a stored 128 reads back as -128. Test single bits with a mask
	 * rather than comparing the whole value.
	 */
	byte movementFlags;
	/**
	 * An unsigned byte, 0..255.
	 */
	int version;
	/** The render (stance) id, Mobile.getRenderId; -1 for none. */
	int renderId = -1;
	/**
	 * These three and mapIconId go through readId, so a stored 65535 comes back as the -1 these
	 * defaults already use.
	 */
	int height = -1;
	int tileHeight = -1;
	int mapIconId = -1;
	/**
	 * Both shadow bytes are read signed, so a stored 200 reads back as -56. A reader that wants
	 * 0..255 has to mask with 0xff.
	 */
	byte shadowInner;
	byte shadowOuter;
	/**
	 * Read unsigned and then narrowed to short, so a stored 40000 becomes -25536.
	 */
	short shadowColorA;
	short shadowColorB;
	/**
	 * The recolour arrays run in parallel, pair i mapping recolorFrom[i] to recolorTo[i]. decode
	 * sets both or neither, and buildBase tests only recolorFrom for null.
	 */
	private short[] recolorFrom;
	private short[] recolorTo;
	/**
	 * The texture arrays run in parallel in the same way. Both stay null when the count is zero.
	 */
	private short[] textureFrom;
	private short[] textureTo;
	/**
	 * When both varbit and varp are set, transform reads the varbit and ignores the varp. -1 means
	 * none.
	 */
	private int varbit = -1;
	private int varp = -1;
	/** The definitions this one turns into by the variable's value, or null. */
	int[] transforms;
	/**
	 * decode does not set the loader. transform (getResource) and buildBase (modelArchive) both
	 * read it, so it must be assigned before either is called.
	 */
	ResourceCache3 loader;
	/** The icons drawn after the name in the menu text (GameState2, RenderTarget2), or null. */
	int[] menuIcons;
	/** The area sound while standing (GeometryCache.computeFaceIndex), -1 for none. */
	int standSound = -1;
	/** The area sound while the npc's own action plays or it moves. */
	int moveSound = -1;
	/** The area sound of the turning stances. */
	int turnSound = -1;
	/** The area sound of the other movement stances. */
	int stanceSound = -1;
	/** Whether the area sound plays the alternate set (SceneObject3, EntityUpdater). */
	boolean alternate;
	/** The area sound's range, the range above it, fade and inner distances, and volume. */
	int soundRange;
	/**
	 * Like soundRange, each of these three is read as an unsigned byte, 0..255.
	 */
	int soundRangeAbove;
	int soundFadeDistance;
	int soundInnerDistance;
	/**
	 * This default of 255 is the top of the unsigned byte range that decode reads into it.
	 */
	int soundVolume = 255;
	/** How long a replaced area sound takes to fade out (EntityUpdater). */
	int fadeTime;
	/** The health bar sprite, timer sprite and overhead icon (OverlayRenderer); -1 for the default or none. */
	int healthBarSprite = -1;
	/**
	 * Both of these go through readId, so a stored 65535 becomes -1.
	 */
	int timerSprite = -1;
	int overheadIcon = -1;
	/** The right-click options by slot (NpcMenuBuilder.addNpcOptions), null where a slot has none. */
	String[] options = new String[5];

	/**
	 * The built body models, keyed by npc id and renderer slot: the npc model cache the first commit
	 * holds beside its features (LayoutState.npcFunctionMask), both of which the model-detail update
	 * sets and clears (SpriteCacheLoader.applyState, from BitFlags.updateFlags).
	 */
	static ProfileCache models = OggStreamDecoder.npcModelCache;

	/** Reads the definition in the layout the class comment gives. */
	final void decode(ByteReader buffer) {
		// Every read advances the buffer. The calls must keep exactly the order of the class
		// comment's layout, or every later field is read from the wrong bytes.
		modelIds = readIds(buffer);
		headModelIds = readIds(buffer);
		name = buffer.readString(0);
		size = buffer.readUnsignedByte((byte) 0);
		combatLevel = buffer.readUnsignedShort((byte) 0);
		// Read signed, so a stored 255 becomes -1, which leaves the choice to the size.
		interactMode = buffer.readSignedByte(0);
		// Example: flags 0x05 sets visible and shadowed and clears the other four, so the npc is
		// off the minimap and has no draw-order flag.
		int flags = buffer.readUnsignedByte((byte) 0);
		visible = (flags & 1) != 0;
		minimapVisible = (flags & 2) != 0;
		shadowed = (flags & 4) != 0;
		lowPriority = (flags & 8) != 0;
		drawnOnTop = (flags & 16) != 0;
		drawnBelow = (flags & 32) != 0;
		movementFlags = buffer.readSignedByte(0);
		version = buffer.readUnsignedByte((byte) 0);
		renderId = readId(buffer);
		height = readId(buffer);
		tileHeight = readId(buffer);
		mapIconId = readId(buffer);
		shadowInner = buffer.readSignedByte(0);
		shadowOuter = buffer.readSignedByte(0);
		shadowColorA = (short) buffer.readUnsignedShort((byte) 0);
		shadowColorB = (short) buffer.readUnsignedShort((byte) 0);
		// count is reused for the four counted sections below. A count of zero leaves the arrays
		// null, not empty, and buildBase tests for that null.
		int count = buffer.readUnsignedByte((byte) 0);
		if (count > 0) {
			recolorFrom = new short[count];
			recolorTo = new short[count];
			for (int i = 0; i < count; i++) {
				recolorFrom[i] = (short) buffer.readUnsignedShort((byte) 0);
				recolorTo[i] = (short) buffer.readUnsignedShort((byte) 0);
			}
		}
		// The retexture pairs are read the same way as the recolour pairs.
		count = buffer.readUnsignedByte((byte) 0);
		if (count > 0) {
			textureFrom = new short[count];
			textureTo = new short[count];
			for (int i = 0; i < count; i++) {
				textureFrom[i] = (short) buffer.readUnsignedShort((byte) 0);
				textureTo[i] = (short) buffer.readUnsignedShort((byte) 0);
			}
		}
		varbit = readId(buffer);
		varp = readId(buffer);
		// A zero transform count leaves transforms null, so getModel and buildModel draw this
		// definition itself instead of following transform.
		count = buffer.readUnsignedByte((byte) 0);
		if (count > 0) {
			transforms = new int[count];
			for (int i = 0; i < count; i++) {
				// Each target goes through readId, so a stored 65535 becomes -1. At an index,
				// transform treats -1 as "use the default"; as the default itself it makes
				// transform return null.
				transforms[i] = readId(buffer);
			}
		}
		count = buffer.readUnsignedByte((byte) 0);
		if (count > 0) {
			menuIcons = new int[count];
			for (int i = 0; i < count; i++) {
				// These ids are read as plain unsigned shorts, so 65535 stays 65535 here.
				menuIcons[i] = buffer.readUnsignedShort((byte) 0);
			}
		}
		standSound = readId(buffer);
		moveSound = readId(buffer);
		turnSound = readId(buffer);
		stanceSound = readId(buffer);
		// Only bit 0 of the sound flags byte is kept; the other bits are read and dropped.
		alternate = (buffer.readUnsignedByte((byte) 0) & 1) != 0;
		soundRange = buffer.readUnsignedByte((byte) 0);
		soundRangeAbove = buffer.readUnsignedByte((byte) 0);
		soundFadeDistance = buffer.readUnsignedByte((byte) 0);
		soundInnerDistance = buffer.readUnsignedByte((byte) 0);
		soundVolume = buffer.readUnsignedByte((byte) 0);
		// A full unsigned short, 0..65535.
		fadeTime = buffer.readUnsignedShort((byte) 0);
		healthBarSprite = readId(buffer);
		timerSprite = readId(buffer);
		overheadIcon = readId(buffer);
		// Every string the count gives is read, even beyond the five slots, so the buffer stays in
		// step. With a count of 7, seven strings are read and the first five are stored. Slots
		// past the count keep what they held, which is null on a fresh definition.
		count = buffer.readUnsignedByte((byte) 0);
		for (int i = 0; i < count; i++) {
			String option = buffer.readString(0);
			if (i < options.length) {
				// An empty string is stored as null, so an unused slot looks the same as one that
				// was never written.
				options[i] = option.length() == 0 ? null : option;
			}
		}
	}

	/**
	 * Maps only 65535 to -1. Every other value, 0..65534, passes through unchanged.
	 */
	private static int readId(ByteReader buffer) {
		int value = buffer.readUnsignedShort((byte) 0);
		return value == 65535 ? -1 : value;
	}

	/**
	 * Returns null rather than an empty array for a zero count, matching the null checks in
	 * buildBase and buildModel. A count holds at most 255 ids.
	 */
	private static int[] readIds(ByteReader buffer) {
		int count = buffer.readUnsignedByte((byte) 0);
		if (count == 0) {
			return null;
		}
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = buffer.readUnsignedShort((byte) 0);
		}
		return ids;
	}

	/**
	 * The definition this one currently stands as: the transform the varbit's value (or, without a
	 * varbit, the varp's) indexes, else the last (default) transform; null when that is -1. Picks
	 * as ModelDefinition.getChildModel does for locations. transforms must be non-null; the int is
	 * the caller's guard (-1).
	 */
	final NpcType transform(VarProvider vars, int guard) {
		// Stays -1 when neither variable is set. That fails the range test below, so the default
		// is chosen.
		int index = -1;
		if (varbit != -1) {
			index = vars.getVarbit(0, varbit);
		} else if (varp != -1) {
			index = vars.getVarp(varp, 110);
		}
		int target;
		// The last entry is never chosen by index, because it is the default. With transforms {10,
		// -1, 12, 30}: a value of 0 gives 10; 1 hits -1 and so gives the default 30; 2 gives 12; 3
		// and anything above, or a negative value, give 30.
		if (index >= 0 && index < transforms.length - 1 && transforms[index] != -1) {
			target = transforms[index];
		} else {
			target = transforms[transforms.length - 1];
		}
		// A default of -1 yields null, which isShown, getModel and buildModel treat as drawing
		// nothing.
		return target == -1 ? null : loader.getResource(target, 0);
	}

	/**
	 * Whether the npc may give off an area sound: it has one of its own or may turn into a
	 * definition that has (ScanlineRenderer drops the sound of an npc leaving the view).
	 */
	final boolean isLoaded(int guard) {
		// Any non-null transforms counts, even if no target has a sound. The test loads no other
		// definition.
		return transforms != null || standSound != -1 || moveSound != -1 || turnSound != -1
				|| stanceSound != -1;
	}

	/** True while the definition stands as something: it has no transforms, or they resolve. */
	final boolean isShown(boolean guard, int code) {
		// Resolves against BitFlags2.mediaCache, not a provider the caller passes; both parameters
		// go unused.
		return transforms == null || transform(BitFlags2.mediaCache, -1) != null;
	}

	/**
	 * The body model posed for this frame: the transformed definition's when there is one (null
	 * when it resolves to nothing or a mesh isn't loaded yet). The joined body meshes are built once
	 * per renderer and kept in models; each call takes a child of it, turns the parts partYaws
	 * sets (relative to yaw) and poses it by the secondary sequence (the action) and then the
	 * primary (the movement), with their frames, cycles and next frames. renderDefs, modelData,
	 * partAnimations and sequences are the caller's (the player path uses them); the guard is 256.
	 */
	final Model getModel(ResourceCache4 renderDefs, int primaryFrame, int primaryCycle, int secondaryFrame,
			int secondaryCycle, RenderBase renderer, AnimationSequence secondary, int flags, ModelData2 modelData,
			int[] partYaws, int secondaryNextFrame, VarProvider vars, TileNeighbourLinker[] partAnimations,
			int primaryNextFrame, int guard, int yaw, ArchiveSource sequences, AnimationSequence primary) {
		// Passes every argument on unchanged to the target definition, which follows its own
		// transforms the same way.
		if (transforms != null) {
			NpcType type = transform(vars, -1);
			return type == null ? null : type.getModel(renderDefs, primaryFrame, primaryCycle, secondaryFrame,
					secondaryCycle, renderer, secondary, flags, modelData, partYaws, secondaryNextFrame, vars,
					partAnimations, primaryNextFrame, guard, yaw, sequences, primary);
		}
		// The caller's flags are joined with what each sequence needs for its current frames, so
		// the base model is built, or rebuilt, with every capability the pose uses.
		int renderFlags = flags;
		if (primary != null) {
			renderFlags |= primary.getRequiredFlags(65535, true, primaryNextFrame, primaryFrame);
		}
		if (secondary != null) {
			renderFlags |= secondary.getRequiredFlags(65535, true, secondaryNextFrame, secondaryFrame);
		}
		// Key example: id 5 in renderer slot 2 gives 5 << 8 | 2 = 1282. Keys for different ids
		// stay apart while slotIndex is in 0..255.
		Model model = buildBase(renderer, renderFlags, modelIds, (long) id << 8 | renderer.slotIndex);
		if (model == null) {
			return null;
		}
		// Each call poses a child; placeModel and animate are never called on the base object kept
		// in models.
		Model posed = model.createChild((byte) 4, renderFlags, true);
		if (partYaws != null) {
			for (int i = 0; i < partYaws.length; i++) {
				if (partYaws[i] != -1) {
					Rasterizer transform = renderer.createTransform();
					// The part's yaw is made relative to the npc's yaw and wrapped into 0..16383.
					// A part yaw of 100 with a yaw of 300 gives -200 & 0x3fff = 16184.
					transform.setRotation(partYaws[i] - yaw & 0x3fff);
					// 1 << i selects part group i. Because an int shift wraps at 32, only the
					// first 32 entries map to distinct groups.
					posed.placeModel(transform, 1 << i, false);
				}
			}
		}
		// The action pose is applied first and the movement pose onto its result. Swapping the two
		// would change which pose ends on top.
		if (secondary != null) {
			posed = secondary.animate(renderFlags, secondaryCycle, secondaryFrame, 0, secondaryNextFrame, posed);
		}
		if (primary != null) {
			posed = primary.animate(renderFlags, primaryCycle, primaryFrame, 0, primaryNextFrame, posed);
		}
		// setSpeed gets the caller's flags, not renderFlags with the sequences' additions.
		posed.setSpeed(flags);
		return posed;
	}

	/**
	 * The chat head model, posed by sequence at frame when there is one: the head meshes of the
	 * transformed definition, recoloured as the body. Null while a mesh isn't loaded. The byte is
	 * the caller's guard.
	 */
	final Model buildModel(ModelData2 modelData, ArchiveSource sequences, AnimationSequence sequence, int cycle,
			byte guard, VarProvider vars, int frame, int flags, RenderBase renderer, int nextFrame) {
		// Follows the transform exactly as getModel does. The head of the target definition is
		// used, never this one's.
		if (transforms != null) {
			NpcType type = transform(vars, -1);
			return type == null ? null : type.buildModel(modelData, sequences, sequence, cycle, guard, vars, frame,
					flags, renderer, nextFrame);
		}
		// With no head models the result is null even when the body has models.
		if (headModelIds == null) {
			return null;
		}
		int renderFlags = flags;
		if (sequence != null) {
			renderFlags |= sequence.getRequiredFlags(65535, true, nextFrame, frame);
		}
		// The key is the bitwise complement of the body key, so heads and bodies share models
		// without clashing. Body key 1282 gives head key -1283; while id and slot are
		// non-negative, body keys are non-negative and head keys negative.
		Model model = buildBase(renderer, renderFlags, headModelIds, ~((long) id << 8 | renderer.slotIndex));
		if (model == null) {
			return null;
		}
		if (sequence != null) {
			// With a sequence, the animated result is returned directly. Without one, a child is
			// built with the caller's flags only.
			return sequence.animate(renderFlags, cycle, frame, 0, nextFrame, model);
		}
		return model.createChild((byte) 4, flags, true);
	}

	/**
	 * The cached model of the given meshes under key, rebuilt when the cached one lacks a flag:
	 * the meshes joined, then recoloured and retextured. Null while a mesh isn't loaded.
	 */
	private Model buildBase(RenderBase renderer, int flags, int[] ids, long key) {
		// A null list of model ids gives null, which is how getModel and buildModel report no
		// model.
		if (ids == null) {
			return null;
		}
		Model model;
		// Only the lookup and the store are locked. The build between them runs outside the lock.
		synchronized (models) {
			model = (Model) models.get((byte) 102, key);
		}
		// The value from getOffsetX is handed to missingFlags and mergeFlags as the cached model's
		// flags. A cached model is reused only when none of the requested flags is missing from
		// it.
		if (model != null && renderer.missingFlags(model.getOffsetX(), flags) == 0) {
			return model;
		}
		// A rebuild combines the requested flags with the old model's flags through mergeFlags,
		// rather than using the request alone.
		int buildFlags = model == null ? flags : renderer.mergeFlags(flags, model.getOffsetX());
		ModelMesh[] meshes = new ModelMesh[ids.length];
		for (int i = 0; i < ids.length; i++) {
			meshes[i] = GrowableStringArray.loadMesh(ids[i], loader.modelArchive, 0, true);
			if (meshes[i] == null) {
				// If one mesh is not available, nothing is built or stored, so a later call tries
				// again.
				return null;
			}
			// Meshes below version 13 are stored at half scale, as the other definitions treat them.
			if (meshes[i].version < 13) {
				meshes[i].scale(2, -124);
			}
		}
		// A single mesh is used as it is; several are joined into one ModelMesh.
		ModelMesh mesh = meshes.length == 1 ? meshes[0] : new ModelMesh(meshes, meshes.length);
		int modelFlags = buildFlags;
		// 0x4000 lets the colours change and 0x8000 the textures, as for the item definition.
		if (recolorFrom != null) {
			modelFlags |= 0x4000;
		}
		if (textureFrom != null) {
			modelFlags |= 0x8000;
		}
		model = renderer.createModel(mesh, modelFlags, LayoutState.npcFunctionMask, 64, 850);
		// The pairs are applied in array order, each one to the model as the earlier pairs left
		// it.
		if (recolorFrom != null) {
			for (int i = 0; i < recolorFrom.length; i++) {
				model.replaceColor(recolorFrom[i], recolorTo[i]);
			}
		}
		if (textureFrom != null) {
			for (int i = 0; i < textureFrom.length; i++) {
				model.replaceTexture(textureFrom[i], textureTo[i]);
			}
		}
		// setSpeed gets buildFlags, without the 0x4000 and 0x8000 bits added for the model.
		model.setSpeed(buildFlags);
		synchronized (models) {
			// Storing under the same key replaces the model that lacked flags.
			models.put(key, 16337, model);
		}
		return model;
	}
}
