/**
 * Static selection state with three helpers: a bit test on a flags word, a decoder that wraps a
 * read int in a PacketValue, and updateSelection, which scales an amount by a setting and switches
 * the current target.
 */
final class SelectionState {
	static int counter;

	/**
	 * True only when key is above 12 and bit 11 (0x800) of flags is set; flags 0x801 with key 13
	 * gives true.
	 */
	static final boolean hasBit11(int index, byte key, int flags) {
		try {
			++targetY;
			return key > 12 ? (flags & 0x800) != 0 : false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("lv.A(").append(index).append(',').append(key).append(',').append(flags).append(')').toString());
		}
	}

	static boolean active = false;
	static java.awt.Component selected = null;
	static int targetX;
	static int targetY;

	static final PacketValue decodePacket(ByteReader reader, int key) {
		try {
			counter++;
			int value = reader.readInt(-16516);
			// Returns null for any key but -9598, after the int has already been read.
			if (key != -9598) {
				return null;
			}

			return new PacketValue(value);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("lv.B(").append(reader != null ? "{...}" : "null").append(',').append(key).append(')').toString());
		}
	}

	static final void updateSelection(int offset, int key, int amount, int newTarget) {
		try {
			if (key != -6522) {
				selected = null;
			}

			targetZ++;
			// Java uses only the low five bits of an int shift count, so this is >> 8: a setting
			// of 128 and an amount of 256 give 128 * 256 >> 8 = 128.
			amount = ColorTable.settings.scaleSetting.getValue(43) * amount >> 744630152;
			// Target -1 clears caches while unlocked. Any other target sets the viewport only when
			// unlocked, when the scaled amount is nonzero, and when the target changes or
			// isSupported is false.
			if (newTarget == -1 && !SelectionLock.locked) {
				NetworkSession.clearCaches((byte) -100);
			} else if (newTarget != -1 && (SelectionTarget.current != newTarget || !TheoraDecoder.isSupported(-3610)) && amount != 0 && !SelectionLock.locked) {
				ViewportSetup.setViewport(45, 0, amount, offset, RenderBase.frameTimer, newTarget, false);
				ModelTextureNames.update(true);
				if (client.reentryFlag != 0) {
					NetworkSession.clearCaches((byte) -100);
				}
			}

			// The song a jingle kept is dropped only when the target changes; the new target is stored
			// either way.
			if (SelectionTarget.current != newTarget) {
				ResourceCache5.savedSong = null;
			}

			SelectionTarget.current = newTarget;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("lv.C(").append(offset).append(',').append(key).append(',').append(amount).append(',').append(newTarget).append(')').toString());
		}
	}

	static int targetZ;
}
