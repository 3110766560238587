/**
 * The archive the music tracks are loaded from; set when the archives are opened.
 */
final class SongArchive {

	static ArchiveCache2 archive;
}
