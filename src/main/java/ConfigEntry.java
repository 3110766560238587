/**
 * A setting (varp) definition as EntryCache loads it: type 0 marks settings that SettingsTable
 * clears when the game state is reset. Scene extends it.
 */
class ConfigEntry {
	/** The kind of setting; 0 for the plain ones a reset clears. */
	int type;
}
