/**
 * Archives the files hang on this name: chatMenuArchive holds the ChatMenu definitions
 * (ModelCache2), layouts the particle emitters' settings (SampleMixer2.loadResource, group 0), which
 * SoundSynth.setTargets installs with the effectors' archive (ModelHandle.parserArchive).
 */
final class ArchiveSet {

	/**
	 * Null until assigned, so any load from it must follow that assignment.
	 */
	static ArchiveCache2 chatMenuArchive;
	/**
	 * Null until assigned; loading the emitter settings from group 0 needs it set first.
	 */
	static ArchiveCache2 layouts;
}
