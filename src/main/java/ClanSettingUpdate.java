/**
 * Clan settings delta of type 9 (ClanSettingsUpdater): sets one int setting with an int key to a
 * whole value. The first commit does not give its payload; the layout is the project's own: an
 * int key, then an int value.
 */
final class ClanSettingUpdate extends ActionHandler {
	private int key;
	private int value;

	/**
	 * dispatch must run before process, or setting 0 gets the value 0.
	 */
	final void dispatch(byte guard, ByteReader reader) {
		// Both reads take four bytes each, so the payload is eight bytes with the key first.
		key = reader.readInt(-16516);
		value = reader.readInt(-16516);
	}

	final void process(Cache2 settings, int guard) {
		settings.setSetting(key, value);
	}
}
