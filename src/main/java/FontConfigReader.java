import java.awt.Font;

final class FontConfigReader {

	int setting;

	int lowBit;

	int highBit;

	private final void readField(int arg0, byte arg1, ByteReader arg2) {
		try {
			++parseCount;
			// Opcode 1 reads a word and two bytes. Any other opcode reads no bytes, so what
			// follows it is read as the next opcode.
			if (arg0 == 1) {
				this.setting = arg2.readWord((byte) 101);
				this.lowBit = arg2.readByte((byte) 64);
				this.highBit = arg2.readByte((byte) 64);
			}

			if (arg1 != -6) {
				this.readField(47, (byte) 97, null);
			}
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5, "hl.A(" + arg0 + ',' + arg1 + ',' + (arg2 != null ? "{...}" : "null") + ')');
		}
	}

	static Font loadedFont;

	static ScratchBuffer glyphTable;

	public static void resetFonts(boolean var0) {
		try {
			// Every static is left null whatever the argument is.
			loadedFont = null;
			glyphTable = null;
			if (!var0) {
				loadedFont = null;
			}

			glyphCache = null;
			fallbackText = null;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "hl.C(" + var0 + ')');
		}
	}

	// reads opcode-tagged fields until a zero opcode
	final void decode(byte arg0, ByteReader arg1) {
		// The loop keeps going only while client.reentryFlag was zero on entry; otherwise at most
		// one field is read.
		int var3 = client.reentryFlag;
		int var2;
		try {
			do {
				var2 = arg1.readByte((byte) 64);
				if (var2 == 0) {
					break;
				}

				this.readField(var2, (byte) -6, arg1);
			} while (var3 == 0);

			++parseFlag;
			if (arg0 > -79) {
				fallbackText = null;
			}
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5, "hl.D(" + arg0 + ',' + (arg1 != null ? "{...}" : "null") + ')');
		}
	}

	public FontConfigReader() {
	}

	static int parseCount = 0;

	static int parseFlag = 0;

	static SceneHelper2 fallbackText = new SceneHelper2("", 13);

	static int resetCount;

	static WidgetDefaults glyphCache = new WidgetDefaults(16, -2);

	/**
	 * The camera's turn upward (the up arrow key, CameraState.readKeys): once a tick, the pitch
	 * velocity moves halfway toward 12 and the camera is marked moved for its report.
	 */
	static final void clearFontFlag(int arg0) {
		try {
			++resetCount;
			// While ScrollInput.pushed is set (until the tick clears it), nothing changes.
			if (ScrollInput.pushed) {
				;
			} else {
				int var1 = 53 % ((84 - arg0) / 36);
				// The velocity moves halfway toward 12, so 4 becomes 8.
				ScrollVelocity.amount += (12.0F - ScrollVelocity.amount) / 2.0F;
				Audio.cameraMoved = true;
				ScrollInput.pushed = true;
			}
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "hl.B(" + arg0 + ')');
		}
	}
}
