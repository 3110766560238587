/**
 * Holds the varbit definition loader (TileLoader: getCached decodes the FontConfigReader of a
 * varbit, its base setting and first and last bit, which SettingsTable reads and writes bits with),
 * whose cache DigestUtil.refreshAll ages.
 */
final class KitCatalog {
	/**
	 * Null until assigned; being static, one loader and its cache serve every caller.
	 */
	static TileLoader definitionCache;
}
