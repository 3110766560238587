/**
 * Holds an int value plus static call counters and a shared defaultKey used around object menu
 * labels. isFlagSet tests bit 0x800 of bits together with the 0x37 bits of mask. getLabel returns
 * an object's action text, a numbered placeholder or null. resetKey, and isFlagSet with a code
 * other than 55, clear defaultKey. toString always throws.
 */
final class Flags {
	static int labelTotal;
	int value;
	static int stringTotal;
	static int checkTotal;
	/** Call counters that StateFlag.resetState zeroes. */
	static int duneCedarAltCount;
	static int orbitCount;
	static int quartzBirchCount;
	static int tundraCount;
	static int islandBirchCount;
	static int limeCedarCount;
	static int kelpBirchCount;
	static int reedBirchCount;
	static int hazelCedarCount;
	static int quasarCount;
	static int apexCedarCount;
	static int elmBirchCount;
	static int cedarCedarAltCount;
	static int umberBirchCount;
	static int elmCedarCount;
	static int knollCount;
	static int canyonCount;
	static int xenonCount;
	static int prairieCount;
	static int harborCount;
	static int kelpCedarCount;
	static int amberBirchCount;
	static int harborBirchCount;
	static int yonderBirchCount;
	static int pineCedarCount;
	static int glacierBirchCount;
	static int birchBirchCount;
	static int willowCedarCount;
	static int waveCount;
	static int quartzAltCount;
	static int lagoonCount;
	static int yewCedarCount;
	static int summitCount;
	static int duneBirchCount;
	static int groveBirchCount;
	static int xylemBirchCount;
	static int zincCedarCount;
	static int zenithCount;
	static int teakCedarCount;
	static int prairieBirchCount;
	static int hazelBirchCount;
	static int pineBirchCount;
	static int uplandCount;
	static int fernBirchCount;
	static int valleyCount;
	static int mapleCedarAltCount;
	static int jadeBirchCount;
	static int novaBirchCount;
	static int cedarBirchCount;
	static int canyonBirchCount;
	static int novaCedarCount;
	static int willowBirchCount;
	static int xylemCount;
	static int deltaCount;
	static int mapleBirchCount;
	static int quartzCedarCount;
	static int xenonCedarCount;
	static int umberCedarCount;
	static int basinCount;
	static int fernCedarCount;

	public final String toString() {
		try {
			stringTotal++;
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "daa.toString(" + ')');
		}
	}

	static final boolean isFlagSet(int code, int mask, int bits) {
		try {
			checkTotal++;
			if (code != 55)
				defaultKey = null;
			// ~(0x800 & bits) != -1 holds exactly when bit 0x800 is set. For example, bits 0x801
			// with mask 0x10 returns true, while mask 0x40 returns false.
			if (~(0x800 & bits) != -1 && (mask & 0x37) != 0)
				return true;
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "daa.A(" + code + ',' + mask + ',' + bits + ')');
		}
	}

	Flags(int value) {
		try {
			this.value = value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "daa.<init>(" + value + ')');
		}
	}

	static WidgetDefaults defaultKey = new WidgetDefaults(125, 5);

	public static void resetKey(int key) {
		try {
			// defaultKey is cleared whatever key is.
			if (key <= 47)
				defaultKey = null;
			defaultKey = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "daa.C(" + key + ')');
		}
	}

	static final String getLabel(int flag, int index, ObjectDef def) {
		try {
			labelTotal++;
			// Objects whose state does not report index as set and that have no faceObjects get no
			// label.
			if (!client.getObjectState(def).isShiftedBitSet(index, 0) && def.faceObjects == null)
				return null;
			// Only flag values of -107 or below proceed.
			if (flag >= -106)
				return null;
			// A present, non-blank action is returned as is; an empty or whitespace-only entry
			// falls through.
			if (def.actions != null && def.actions.length > index
					&& def.actions[index] != null && def.actions[index].trim().length() != 0)
				return def.actions[index];
			// Otherwise, once TileRenderer is initialized, a placeholder such as Hidden-2 for
			// index 2 is returned.
			if (TileRenderer.initialized)
				return new StringBuffer("Hidden-").append(index).toString();
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("daa.B(" + flag + ',' + index + ',' + (def != null ? "{...}" : "null") + ')'));
		}
	}
}
