/** The archive of font glyph sprites that the font loader reads. */
final class EntryArchives {
	/**
	 * Null until assigned, and read as a static by its users.
	 */
	static ArchiveCache2 archive;
}
