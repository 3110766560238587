final class Flags {
	static int labelTotal;
	int value;
	static int stringTotal;
	static int checkTotal;

	public final String toString() {
		try {
			stringTotal++;
			// This always throws. The only effect is the counter.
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
			// The result is true only when bit 0x800 is set in bits and mask shares a bit with
			// 0x37. For example, mask 0x01 passes and mask 0x40 fails.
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
			if (key <= 47)
				defaultKey = null;
			// The key is cleared whatever its value.
			defaultKey = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "daa.C(" + key + ')');
		}
	}

	static final String getLabel(int flag, int index, ObjectDef def) {
		try {
			labelTotal++;
			if (!client.getObjectState(def).isEnabled(index, 0) && def.faceObjects == null)
				return null;
			// Only flags below -106 can yield a label.
			if (flag >= -106)
				return null;
			// Blank or whitespace-only names are skipped.
			if (def.actions != null && def.actions.length > index
					&& def.actions[index] != null && def.actions[index].trim().length() != 0)
				return def.actions[index];
			// Index 3 yields "Hidden-3".
			if (TileRenderer.initialized)
				return new StringBuffer("Hidden-").append(index).toString();
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("daa.B(" + flag + ',' + index + ',' + (def != null ? "{...}" : "null") + ')'));
		}
	}
}
