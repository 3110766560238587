/**
 * The named entries by id minus LightSettings.lightLevel.
 */
final class EntryPool {

	static NamedEntry[] pool;
}
