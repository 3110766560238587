/** The archive of font metrics that the font loader reads. */
final class ModelArchives {
	/**
	 * Null until assigned, as a static field with no initializer.
	 */
	static ArchiveCache2 archive;
}
