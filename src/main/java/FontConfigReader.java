import java.awt.Font;

final class FontConfigReader {

	int setting;

	int lowBit;

	int highBit;

	private final void readField(int opcode, byte guard, ByteReader buffer) {
		try {
			++parseCount;
			// Opcode 1 reads a word and two bytes. Any other opcode reads no bytes, so what
			// follows it is read as the next opcode.
			if (opcode == 1) {
				this.setting = buffer.readWord((byte) 101);
				this.lowBit = buffer.readByte((byte) 64);
				this.highBit = buffer.readByte((byte) 64);
			}

			if (guard != -6) {
				this.readField(47, (byte) 97, null);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hl.A(" + opcode + ',' + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static Font loadedFont;

	static ScratchBuffer glyphTable;

	public static void resetFonts(boolean guard) {
		try {
			// Every static is left null whatever the argument is.
			loadedFont = null;
			glyphTable = null;
			if (!guard) {
				loadedFont = null;
			}

			glyphCache = null;
			fallbackText = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hl.C(" + guard + ')');
		}
	}

	// reads opcode-tagged fields until a zero opcode
	final void decode(byte arg0, ByteReader buffer) {
		// The loop keeps going only while client.reentryFlag was zero on entry; otherwise at most
		// one field is read.
		int debugFlag = client.reentryFlag;
		int opcode;
		try {
			do {
				opcode = buffer.readByte((byte) 64);
				if (opcode == 0) {
					break;
				}

				this.readField(opcode, (byte) -6, buffer);
			} while (debugFlag == 0);

			++parseFlag;
			if (arg0 > -79) {
				fallbackText = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hl.D(" + arg0 + ',' + (buffer != null ? "{...}" : "null") + ')');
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
	static final void clearFontFlag(int guard) {
		try {
			++resetCount;
			// While ScrollInput.pushed is set (until the tick clears it), nothing changes.
			if (ScrollInput.pushed) {
				;
			} else {
				int unused = 53 % ((84 - guard) / 36);
				// The velocity moves halfway toward 12, so 4 becomes 8.
				ScrollVelocity.amount += (12.0F - ScrollVelocity.amount) / 2.0F;
				Audio.cameraMoved = true;
				ScrollInput.pushed = true;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "hl.B(" + guard + ')');
		}
	}
}
