/**
 * Clan settings delta of type 3 (ClanSettingsUpdater): sets one int setting to a whole value. The
 * first commit does not give its payload; the layout is the project's own: an unsigned short key,
 * then an int value.
 */
final class ClanSettingChange extends ActionHandler {
	private int key;
	private int value;

	/**
	 * Reads the payload; process must run after this, or it writes the default key 0 with the
	 * value 0.
	 */
	final void dispatch(byte guard, ByteReader reader) {
		key = reader.readUnsignedShort((byte) 81);
		value = reader.readInt(-16516);
	}

	final void process(Cache2 settings, int guard) {
		// The key lies from 0 to 65535 because it is read as an unsigned short, and the value is a
		// full signed int.
		settings.setSetting(key, value);
	}
}
