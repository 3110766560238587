/**
 * Statics the files hang on this name: selectedParam is the param whose value marks targets for
 * the selected spell or item (-1 for none), phase the stage TileLoader.runWorkers has reached.
 */
final class Cache {

	static int selectedParam = -1;
	static int phase;

	/** Records the stage the render workers have been released to. */
	static final void setPhase(int stage) {
		phase = stage;
	}
}
