/** The loader of the setting (varp) definitions, config group 16. */
final class ConfigTables {
	/**
	 * Static and null until assigned; nothing in this class sets it.
	 */
	static EntryCache settingDefinitions;
}
