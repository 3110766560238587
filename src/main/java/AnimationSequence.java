/**
 * An animation sequence definition: the frames an entity or model plays, how long each lasts, how
 * the sequence loops and blends, and the sounds its frames start. ArchiveSource decodes and caches
 * the definitions and hands out the frame sets (TextureLoader2) the frames live in; a frame id
 * packs the frame set in its high 16 bits and the frame in the set in its low 16 bits.
 * <p>
 * The data is a list of attributes of the project's own plain layout (the first commit doesn't
 * show the format), each an opcode byte followed by its values, ended by opcode 0; shorts are
 * unsigned and big-endian:
 * <ul>
 * <li>1: frame count n (short), n durations (short, in client cycles), n frame ids (int)</li>
 * <li>2: loop offset (short): the frames stepped back after the last one</li>
 * <li>3: count (byte) and as many face group indices (byte) that the primary sequence drives
 * when two are blended</li>
 * <li>4: tweened; 10: stretches; 11: expired; 13: alternate sounds (flags, no value)</li>
 * <li>5: priority (byte); 8: maximum loops (byte); 9: replay mode (byte); 16: repeat mode (byte)</li>
 * <li>6, 7: the kit part shown in slot 5 and slot 3 while the sequence plays (short; 65535
 * empties the slot)</li>
 * <li>12: frame count n (byte), then for each frame a sound count (byte) and as many sounds
 * (int; the first packs id << 8 | loops << 5 | range, the others are alternative ids)</li>
 * <li>14: for each frame of opcode 12 the lowest and highest rate (short each)</li>
 * <li>15: for each frame of opcode 12 the volume (byte)</li>
 * </ul>
 */
final class AnimationSequence {

	/** The sequence id. */
	int id;
	/** The loader that decoded this sequence; it loads the frame sets. */
	ArchiveSource loader;
	/** Frame ids (frame set << 16 | frame in the set), or null when the sequence has none. */
	int[] frames;
	/** Length of each frame in client cycles. */
	int[] frameDurations;
	/** Frames stepped back after the last one; -1 when the sequence doesn't loop. */
	int loopOffset = -1;
	/** Loops played before a looping sequence ends. */
	int maxLoops = 99;
	/** Precedence over another sequence on the same slot: the higher one plays. */
	int priority;
	/**
	 * How the sequence of an entity that moves behaves: 1 is interrupted by the move (a spot
	 * animation is postponed while its owner walks), 3 is dropped; others play on.
	 */
	int replayMode;
	/**
	 * What a new request for the sequence already playing does: 0 keeps playing, 2 only resets
	 * the loop count, others restart it.
	 */
	int repeatMode;
	/** Whether the model is blended towards the next frame within a frame. */
	boolean tweened;
	/** Whether the frames also scale the model, which needs model flag 0x200. */
	boolean stretches;
	/** Whether a forced move playing this sequence recomputes its position on every cycle. */
	boolean expired;
	/** Face groups the primary sequence drives when it is blended with a secondary one. */
	boolean[] blendMask;
	/** Kit part shown in slot 5 while the sequence plays, 65535 for none, -1 to keep the slot. */
	int slot5Override = -1;
	/** Kit part shown in slot 3 while the sequence plays, 65535 for none, -1 to keep the slot. */
	int slot3Override = -1;
	/** Sounds of each frame (null where a frame has none); see the class comment for packing. */
	int[][] sounds;
	/** Lowest and highest playback rate of each frame's sound, or null for 256. */
	int[] minRates;
	/**
	 * Highest playback rate per frame, read right after the lowest in opcode 14; both arrays have
	 * one entry per frame of opcode 12.
	 */
	int[] maxRates;
	/** Volume of each frame's sound, or null for 255. */
	int[] volumes;
	/** Whether the sounds play through the streamed sound player rather than the synthesizer. */
	boolean alternate;

	/** Reads the attributes up to opcode 0. */
	final void decode(ByteReader reader) {
		// Attributes may come in any order, and any that are absent keep their field defaults, for
		// example maxLoops 99 and loopOffset -1.
		while (true) {
			int opcode = reader.readUnsignedByte((byte) 64);
			// Opcode 0 ends the definition; the reader is left just past it.
			if (opcode == 0) {
				return;
			}
			decodeAttribute(opcode, reader);
		}
	}

	private final void decodeAttribute(int opcode, ByteReader reader) {
		// All durations come before all frame ids, so a count of 2 reads d0, d1, f0, f1. A later
		// opcode 1 replaces both arrays.
		if (opcode == 1) {
			int count = reader.readUnsignedShort((byte) 119);
			frameDurations = new int[count];
			for (int i = 0; i < count; i++) {
				frameDurations[i] = reader.readUnsignedShort((byte) 119);
			}
			frames = new int[count];
			for (int i = 0; i < count; i++) {
				// The frame set is the value's bits above 16 and the frame is its low 16 bits:
				// 0x050003 is set 5, frame 3.
				frames[i] = reader.readMedium(false);
			}
		} else if (opcode == 2) {
			// Read as an unsigned short, so once opcode 2 is present the offset lies in 0..65535
			// and is never the -1 default.
			loopOffset = reader.readUnsignedShort((byte) 119);
		} else if (opcode == 3) {
			// 256 entries cover every unsigned byte, so any face group index read here is in
			// range.
			blendMask = new boolean[256];
			int count = reader.readUnsignedByte((byte) 64);
			for (int i = 0; i < count; i++) {
				blendMask[reader.readUnsignedByte((byte) 64)] = true;
			}
		} else if (opcode == 4) {
			tweened = true;
		} else if (opcode == 5) {
			priority = reader.readUnsignedByte((byte) 64);
		} else if (opcode == 6) {
			slot5Override = reader.readUnsignedShort((byte) 119);
		} else if (opcode == 7) {
			slot3Override = reader.readUnsignedShort((byte) 119);
		} else if (opcode == 8) {
			maxLoops = reader.readUnsignedByte((byte) 64);
		} else if (opcode == 9) {
			replayMode = reader.readUnsignedByte((byte) 64);
		} else if (opcode == 10) {
			stretches = true;
		} else if (opcode == 11) {
			expired = true;
		} else if (opcode == 12) {
			// There is one slot per frame of this list. A frame whose sound count is 0 keeps a
			// null slot, which the field's readers must allow for.
			int count = reader.readUnsignedByte((byte) 64);
			sounds = new int[count][];
			for (int i = 0; i < count; i++) {
				int soundCount = reader.readUnsignedByte((byte) 64);
				if (soundCount > 0) {
					sounds[i] = new int[soundCount];
					for (int j = 0; j < soundCount; j++) {
						sounds[i][j] = reader.readMedium(false);
					}
				}
			}
		} else if (opcode == 13) {
			alternate = true;
		} else if (opcode == 14) {
			// Sized from sounds, so opcode 12 must come before 14 in the data; reading one pair of
			// shorts per sound frame keeps the reader aligned.
			minRates = new int[sounds.length];
			maxRates = new int[sounds.length];
			for (int i = 0; i < sounds.length; i++) {
				minRates[i] = reader.readUnsignedShort((byte) 119);
				maxRates[i] = reader.readUnsignedShort((byte) 119);
			}
		} else if (opcode == 15) {
			// The same rule as opcode 14 applies: one volume byte per frame of opcode 12, which
			// must come before it.
			volumes = new int[sounds.length];
			for (int i = 0; i < sounds.length; i++) {
				volumes[i] = reader.readUnsignedByte((byte) 64);
			}
		} else if (opcode == 16) {
			repeatMode = reader.readUnsignedByte((byte) 64);
		}
	}

	/**
	 * The model flags that frame (and nextFrame, when the sequence is tweened) need: 0x20 for an
	 * animated model, 0x80 when a frame moves vertices, 0x100 when it changes colours, 0x200 when
	 * it stretches, 0x400 when it changes textures. A frame set not loaded yet adds nothing. The
	 * guard and the flag are unused.
	 */
	final int getRequiredFlags(int guard, boolean flag, int nextFrame, int frame) {
		// An out-of-range frame, or no frames at all, gives 0, without even the 0x20 animated bit.
		if (frames == null || frame < 0 || frame >= frames.length) {
			return 0;
		}
		int flags = 0x20;
		int packed = frames[frame];
		// The set is looked up on every call. When it isn't loaded yet, the result is just 0x20,
		// and the stretch bit is left out too.
		TextureLoader2 set = loader.getFrameSet((byte) 66, packed >>> 16);
		if (set != null) {
			flags |= frameFlags(set, packed & 0xffff);
			if (stretches) {
				flags |= 0x200;
			}
		}
		// Acceptor.dirty forces the next frame's flags in even for a sequence that isn't tweened.
		// Example: frame flags 0x80, a next frame adding 0x400 and no stretch give 0x20 | 0x80 |
		// 0x400 = 0x4A0.
		if ((tweened || Acceptor.dirty) && nextFrame != -1 && nextFrame < frames.length) {
			int nextPacked = frames[nextFrame];
			TextureLoader2 nextSet = loader.getFrameSet((byte) 66, nextPacked >>> 16);
			if (nextSet != null) {
				flags |= frameFlags(nextSet, nextPacked & 0xffff);
			}
		}
		return flags;
	}

	/**
	 * Maps three per-entry queries of the frame set onto bits: requiresOpaque to 0x80,
	 * requiresTransparency to 0x100 and usesUvs to 0x400.
	 */
	private static int frameFlags(TextureLoader2 set, int entry) {
		int flags = 0;
		if (set.requiresOpaque(entry, -3)) {
			flags |= 0x80;
		}
		if (set.requiresTransparency(entry, -3)) {
			flags |= 0x100;
		}
		if (set.usesUvs(entry, (byte) 63)) {
			flags |= 0x400;
		}
		return flags;
	}

	/**
	 * A child of model (createChild(kind, flags)) posed at frame, turned by rotation quarter
	 * turns, and blended cycle cycles towards nextFrame when the sequence is tweened. The model
	 * itself is never changed; while the frame set isn't loaded the child keeps the model's pose.
	 * The guard is unused.
	 */
	final Model animate(int frame, Model model, int cycle, byte guard, int flags, byte kind, int nextFrame, int rotation) {
		// The child is made first, so every early return still hands back a new model rather than
		// the caller's.
		Model child = model.createChild(kind, flags, true);
		if (frames == null || frame < 0 || frame >= frames.length) {
			return child;
		}
		int packed = frames[frame];
		TextureLoader2 set = loader.getFrameSet((byte) 66, packed >>> 16);
		if (set == null) {
			return child;
		}
		TextureLoader2 nextSet = null;
		int nextEntry = 0;
		int duration = 0;
		// Without tweening or Acceptor.dirty, duration stays 0, nextSet stays null and nextEntry
		// stays 0, and drawModelPart gets only the current frame.
		if ((tweened || Acceptor.dirty) && nextFrame != -1 && nextFrame < frames.length) {
			int nextPacked = frames[nextFrame];
			duration = frameDurations[frame];
			// A next frame in the same set reuses set instead of a second lookup; a next set that
			// isn't loaded yet is passed on as null.
			nextSet = nextPacked >>> 16 == packed >>> 16 ? set : loader.getFrameSet((byte) 66, nextPacked >>> 16);
			nextEntry = nextPacked & 0xffff;
		}
		// cycle is passed as one less than given; rotation and the stretch flag go through
		// unchanged.
		child.drawModelPart(rotation, packed & 0xffff, duration, nextEntry, nextSet, stretches, cycle - 1, set, 10);
		return child;
	}

	/** animate without a turn, into a child of kind 1. The guard is unused. */
	final Model animate(int flags, int cycle, int frame, int guard, int nextFrame, Model model) {
		// Kind is fixed at 1 and rotation at 0; the arguments are reordered into the full form's
		// order.
		return animate(frame, model, cycle, (byte) -101, flags, (byte) 1, nextFrame, 0);
	}
}
