/**
 * A Node that carries a UI component's fields, including the key code and character of a key
 * event, and groups static helpers that work on shared client state. toggleFlag flips the
 * visibility of a cached render entry and passes the new value to its owner. addWallDecoration
 * sets a scene tile's two decorations and links each actor into one of three lists according to
 * isBlocked and isAttackable. hasFlag tests a bit mask, copyFloats returns a fresh copy of an
 * array prefix, and reset drops the class's static references.
 */
final class UiComponent extends Node {

	Object[] children;

	/**
	 * Bumped by each copyFloats call; checkCalls and toggleCalls count calls to hasFlag and
	 * toggleFlag in the same way.
	 */
	static int hookCalls;

	String name;

	int offsetY;

	int flags;

	int lastX;

	int offsetX;

	int lastY;

	ObjectDef model;

	int index;

	ObjectDef owner;

	boolean visible;

	/** The key code of the key event a key handler event was made for. */
	int keyCode;

	/** The character of the key event a key handler event was made for. */
	char keyChar;

	static BaseRenderer cache;

	static RenderBase pool;

	/**
	 * A one-element scratch array that reset sets to null.
	 */
	static int[] intScratch = new int[1];

	/**
	 * Returns a new array of exactly length elements, filled from the start of src through
	 * ArrayUtil.copyFloats.
	 */
	static final float[] copyFloats(float[] src, int length, int guard) {
		try {
			hookCalls += 1;
			float[] copy = new float[length];
			if (guard <= 30)
				addWallDecoration(43, 42, 112, null, null);
			ArrayUtil.copyFloats(src, 0, copy, 0, length);
			return copy;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wh.C("
					+ (src != null ? "{...}" : "null") + ',' + length + ','
					+ guard + ')');
		}
	}

	/**
	 * Acts only when guard is at least 115. It looks up uid in RenderState2.labelCache, flips that
	 * entry's visible flag and passes the new value to its owner's setPaused; a uid missing from
	 * the cache changes nothing.
	 */
	static final void toggleFlag(int uid, byte guard) {
		try {
			if (guard >= 115) {
				toggleCalls += 1;
				RenderEntry e2 = (RenderEntry) RenderState2.labelCache.get(116, uid);
				if (e2 != null) {
					e2.visible = !e2.visible;
					e2.owner.setPaused(1, e2.visible);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wh.B(" + uid + ',' + guard + ')');
		}
	}

	/**
	 * Does nothing when there is no tile at (z, x, y). Otherwise it sets the tile's two decoration
	 * slots and pushes each actor onto the head of a list linked through parent, so first must be
	 * non-null whenever the tile exists.
	 */
	static final void addWallDecoration(int z, int x, int y, SceneActor first, SceneActor second) {
		SceneTile tile = SceneObject.getTile(z, x, y);
		if (tile != null) {
			tile.decoration = first;
			tile.secondaryDecoration = second;

			int sort = 0;
			// Uses slot 1 of each list array when both statics refer to the same object, and slot
			// 0 otherwise.
			if (TileRenderer4.cachedSprites == RenderCache2.sprites) sort = 1;

			// A blocked and attackable actor goes to StreamSortUtil.entries, a blocked-only actor
			// to RenderCache2.entities with ReadablePacketLoader.isReady set, and an unblocked
			// actor to StaticEntities.heads.
			if (first.isBlocked(-102)) {
				if (first.isAttackable(-98)) {
					first.parent = StreamSortUtil.entries[sort];
					StreamSortUtil.entries[sort] = first;
				} else {
					first.parent = RenderCache2.entities[sort];
					RenderCache2.entities[sort] = first;
					ReadablePacketLoader.isReady = true;
				}
			} else {
				first.parent = StaticEntities.heads[sort];
				StaticEntities.heads[sort] = first;
			}

			// second is optional and is sorted by the same three rules.
			if (second != null) {
				if (second.isBlocked(-109)) {
					if (second.isAttackable(-121)) {
						second.parent = StreamSortUtil.entries[sort];
						StreamSortUtil.entries[sort] = second;
					} else {
						second.parent = RenderCache2.entities[sort];
						RenderCache2.entities[sort] = second;
						ReadablePacketLoader.isReady = true;
					}
				} else {
					second.parent = StaticEntities.heads[sort];
					StaticEntities.heads[sort] = second;
				}
			}
		}
	}

	/**
	 * Returns true when bits has any of the bits in 0x34 (4, 16 or 32) set; for example, 0x10
	 * gives true and 0x0B gives false.
	 */
	static final boolean hasFlag(int flag, int mask, int bits) {
		try {
			checkCalls += 1;
			// the division throws for some values of flag
			int check = 0 % ((-25 - flag) / 50);
			if ((bits & 0x34) == 0)
				return false;

			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wh.A(" + flag + ',' + mask + ',' + bits + ')');
		}
	}

	/**
	 * Sets pool to null whatever guard is, and drops intScratch and cache as well.
	 */
	public static void reset(int guard) {
		try {
			intScratch = null;
			if (guard != 0)
				pool = null;
			pool = null;
			cache = null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wh.E(" + guard + ')');
		}
	}

	public UiComponent() {
	}

	static int checkCalls;

	static int toggleCalls;

	/**
	 * Call counters that StateFlag zeroes.
	 */
	static int yonderHazelCount;
	static int sageIrisCount;
	static int duneHazelCount;
	static int yonderGroveCount;
	static int xylemGroveCount;
	static int elmHazelCount;
	static int harborHazelCount;
	static int apexIrisCount;
	static int jungleHazelCount;
	static int teakHazelCount;
	static int ridgeHazelCount;
	static int orbitHazelCount;
	static int xylemHazelCount;
	static int jadeHazelCount;
	static int duneIrisCount;
	static int oakHazelCount;
	static int irisIrisCount;
	static int quasarHazelCount;
	static int willowHazelCount;
	static int emberHazelCount;
	static int summitGroveCount;
	static int prairieGroveCount;
	static int quartzHazelCount;
	static int summitHazelCount;
	static int xenonIrisCount;
	static int novaIrisCount;
	static int groveHazelCount;
	static int tundraGroveCount;
	static int mapleHazelCount;
	static int vineHazelCount;
	static int knollHazelCount;
	static int reedIrisCount;
	static int pineHazelCount;
	static int harborHazelAltCount;
	static int novaHazelCount;
	static int limeIrisCount;
	static int valleyGroveCount;
	static int jadeIrisCount;
	static int quasarGroveCount;
	static int yewHazelCount;
	static int apexHazelCount;
	static int tundraIrisCount;
	static int iris1HazelCount;
	static int zenithHazelCount;
	static int amberIrisCount;
	static int valleyHazelCount;
	static int birchHazelCount;
	static int uplandGroveCount;
	static int apexHazelAltCount;
	static int tundraHazelCount;
	static int glacierHazelCount;
	static int mapleIrisCount;
	static int elmIrisCount;
	static int zenithGroveCount;
	static int kelpHazelCount;
	static int waveGroveCount;
	static int hazelIrisCount;
	static int fernIrisCount;
	static int umberHazelCount;
	static int sageHazelCount;
	static int fjordHazelCount;
	static int waveHazelCount;
	static int pineIrisCount;
	static int basinHazelCount;
	static int quartzIrisCount;
	static int ridgeGroveCount;
	static int vineIrisCount;
	static int oakIrisCount;
	static int willowIrisCount;
	static int nebulaHazelCount;
	static int kelpIrisCount;
	static int xenonHazelCount;
	static int cedarIrisCount;
	static int zincHazelCount;
	static int upland1HazelCount;
	static int yewIrisCount;
	static int prairieHazelCount;
	static int reedHazelCount;
	static int islandHazelCount;
	static int orbitGroveCount;
	static int cedarHazelCount;
	static int limeHazelCount;
	static int mesaHazelCount;
	static int birchIrisCount;
	static int deltaHazelCount;
}
