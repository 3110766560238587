/**
 * Holds the zone message type of object animations (index 5 of DefaultsTable.getDefaultArray,
 * dispatched in RenderUtil3). An instance is the clan settings delta of type 8 that
 * ClanSettingsUpdater makes: it removes one named int setting. The first commit does not give its
 * payload; the layout is the project's own: the setting's name as a string.
 */
final class ActionMessageType extends ActionHandler {

	/** StringHelper keeps neither constructor argument; 5 is the type's index in the table. */
	static StringHelper objectAnimation = new StringHelper(5, 0);

	/**
	 * Set by dispatch and read by process, so dispatch must come first; before it runs, the name
	 * is null.
	 */
	private String valueName;

	final void dispatch(byte guard, ByteReader reader) {
		valueName = reader.readString(0);
	}

	final void process(Cache2 settings, int guard) {
		// Removes only the setting with exactly this name; what an absent name does is up to
		// Cache2.
		settings.removeNamedValue(valueName);
	}
}
