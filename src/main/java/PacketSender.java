/**
 * Builds outgoing messages. sendSlotX sets a value on a state change looked up for a slot,
 * sendSelection writes a list entry's name into a request and passes it on for sending, and
 * clearBuffers drops the statics.
 */
final class PacketSender {
	static WidgetDefaults handler = new WidgetDefaults(67, 7);
	static int[] buffer = new int[256];
	static int counterC;

	/**
	 * Looks up and prepares the change for slot, then stores x as its primary value; a key other
	 * than 7 also nulls buffer.
	 */
	static final void sendSlotX(int slot, int x, int key) {
		try {
			++counterC;
			StateChange packet = AccessList.lookup(-124, slot, 13);
			packet.prepare(104);
			if (key != 7) {
				buffer = null;
			}

			packet.primary = x;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("maa.B(").append(slot).append(',').append(x).append(',').append(key).append(')').toString());
		}
	}

	static final void sendSelection(int index, boolean custom, boolean callback) {
		try {
			counterB++;
			EntryList list = custom ? CustomEntries.list : DefaultEntries.list;
			// Acts only when the chosen list exists, index is at least 0, and count > index (what
			// ~list.count < ~index means), and only for an entry whose state is -1.
			if (list != null && index >= 0 && ~list.count < ~index) {
				Entry entry = list.entries[index];
				if (entry.state == -1) {
					String name = entry.name;
					ViewFactory packet = ResourceCache.buildRequest(GlyphFont.cachedState, 0, GameStateHelper.cachedMenu);
					// The first byte is the payload size: 1 for the flag byte, plus 2 for the
					// short index, plus the name's encoded length.
					packet.owner.putByte(3 - -EntryList.encodedLength(-122, name), 53);
					packet.owner.putByte(custom ? 1 : 0, 82);
					packet.owner.putShort(index, -32466);
					packet.owner.putString(name, (byte) 124);
					// With callback set, the request is built but not handed to transferBuffer.
					if (callback) {
						return;
					}

					BufferTransfer.transferBuffer((byte) -100, packet);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("maa.C(").append(index).append(',').append(custom).append(',').append(callback).append(')').toString());
		}
	}

	static int counter = 1;
	static int counterB;

	public static void clearBuffers(int key) {
		try {
			buffer = null;
			handler = null;
			// This runs after both statics are nulled, so for a key from -3 to 111 they are
			// cleared and the call still throws ArithmeticException.
			int check = 88 % ((key - 54) / 58);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("maa.A(").append(key).append(')').toString());
		}
	}
}
