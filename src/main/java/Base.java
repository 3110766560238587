/**
 * One client option of the preferences (Context): an int value that each subclass checks and
 * defaults in its own way. An option made from saved data keeps that value until the preferences
 * check it; a new option starts at its default. The class also holds two shared helpers: the
 * Windows-1252 byte decoder and the return of a used scene renderer to its pool.
 */
abstract class Base {
	/** The option's current value. */
	int value;
	/** The preferences the option belongs to; the checks of some options read other options. */
	Context context;

	/**
	 * Counts every decodeChar call.
	 */
	static int decodeCount;
	/**
	 * Counts every dispose call, including renderers that are then dropped.
	 */
	static int disposeCount;

	/**
	 * Takes a value read from saved preferences; it is checked with update once all options
	 * exist.
	 */
	Base(int value, Context context) {
		// The saved value is kept unchecked here; update must run later to replace an invalid one.
		this.value = value;
		this.context = context;
	}

	/** Starts the option at its default. */
	Base(Context context) {
		this.context = context;
		// getDefault runs inside the superclass constructor, before subclass fields are set, so a
		// default must not rely on them; -114 is below -14, so subclasses do their work.
		this.value = getDefault(-114);
	}

	/** The option's value; subclasses that check the guard override this. */
	int getValue(int guard) {
		return value;
	}

	/** getValue under its callers' name. */
	int getMode(int guard) {
		return getValue(guard);
	}

	/** getValue under its callers' name. */
	final int value(int guard) {
		return getValue(guard);
	}

	/**
	 * The value a new or invalid option takes. Every subclass does its work only for guards below
	 * -14.
	 */
	abstract int getDefault(int guard);

	/**
	 * Replaces a value the option doesn't accept (with the current state of the other options) by
	 * its default. The guard must lie outside -105..-11.
	 */
	abstract void update(int guard);

	/**
	 * Decodes one Windows-1252 byte: 128..159 through CharMaps.highChars ('?' where that has no
	 * character), every other byte to the same code point.
	 */
	static final char decodeChar(boolean unused, byte b) {
		try {
			decodeCount++;
			// Masking turns a negative byte into 128..255, e.g. (byte) 0x80 becomes 128, which
			// reads highChars[0].
			int value = b & 0xff;
			if (value >= 128 && value < 160) {
				char c = CharMaps.highChars[value - 128];
				// A zero entry has no Windows-1252 character, so '?' stands in for it.
				if (c == 0) {
					c = '?';
				}
				value = c;
			}
			return (char) value;
		} catch (RuntimeException e) {
			// Rethrows with the arguments in the message; the count above is still raised for the
			// failed call.
			throw ErrorWrapper.wrap(e, "Base.decodeChar(" + unused + ',' + b + ')');
		}
	}

	/**
	 * Hands a scene renderer that is no longer drawn back to the free list of its zone count, the
	 * list that ResourceSlot.acquire takes renderers from. A free list holds at most 500.
	 */
	static final void dispose(PlayerRenderer renderer, byte unused) {
		try {
			disposeCount++;
			// The length of the renderer's entities array is its zone count and picks its free
			// list.
			int size = renderer.entities.length;
			// The same lock that ResourceSlot.acquire takes, so handing back and taking out never
			// overlap.
			synchronized (Node2.freeLists) {
				// A zone count with no list, or a full list of 500, simply drops the renderer
				// instead of pooling it.
				if (size < Node2.freeLists.length && BaseRenderable.freeCounts[size] < 500) {
					Node2.freeLists[size].insertFirst((byte) 31, renderer);
					BaseRenderable.freeCounts[size]++;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "Base.dispose(" + (renderer != null ? "{...}" : "null") + ',' + unused + ')');
		}
	}

	/**
	 * Queues the area sound of a zone message (RenderUtil3): effect soundId (-1 none), streamed or
	 * synthesized, at location (plane << 24 | tile x << 16 | tile y << 8 | radius in tiles, as
	 * SortHelper packs a ranged sound's), played loops times after delay ticks at volume and rate.
	 * As for the ranged sounds of animations, nothing is queued with area sounds off or 50 queued.
	 * The guard is not used.
	 */
	static final void schedule(int soundId, boolean streamed, int rate, int location, int delay, int guard, int loops,
			int volume) {
		// Returns quietly for no sound, a full queue of 50, or ambient volume 0, so the zone
		// message is lost rather than delayed.
		if (soundId == -1 || SoundQueue.size >= 50 || Preferences.current.ambientVolume.getValue(43) == 0) {
			return;
		}
		// Stores at the current size and then raises it, e.g. size 49 stores at 49 and becomes 50,
		// so the next call is refused.
		QueuedSounds.sounds[SoundQueue.size++] = new AreaSound(streamed ? (byte) 2 : (byte) 1, soundId, loops, delay,
				volume, location, rate, null);
	}
}
