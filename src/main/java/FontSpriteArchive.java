/** The archive of font glyph sprites that the font loader reads. */
final class FontSpriteArchive {
	static ArchiveCache2 archive;
}
