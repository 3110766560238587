/**
 * Archives the files hang on this name: chatMenuArchive holds the ChatMenu definitions
 * (ModelCache2), layouts the interface layouts (SampleMixer2).
 */
final class ArchiveSet {

	static ArchiveCache2 chatMenuArchive;
	static ArchiveCache2 layouts;
}
