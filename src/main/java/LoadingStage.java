/**
 * A stage of the client's loading: the share of the loading bar it covers, in percent for the
 * in-game meter and in progress steps for the loading screen, and how the bar moves through it.
 */
final class LoadingStage {
	/** Position of the stage in the loading order. */
	int id;
	/** Whether the loading screen advances one step per frame through the stage. */
	boolean stepping;
	/** First loading-screen step of the stage. */
	int startProgress;
	/** Last loading-screen step of the stage. */
	int endProgress;
	/** Meter percentage when the stage starts. */
	int startPercent;
	/** Meter percentage once the stage is done. */
	int endPercent;
	/** Whether the meter moves between the two percentages as the stage progresses. */
	boolean interpolated;
	/** Whether the meter text shows the percentage. */
	boolean showsPercent;
	/** The stage's name, which ProgressTracker adds to the meter text once a stage takes long. */
	private final String name;

	/** The text shown while the stage runs (the meter's percentage follows it where showsPercent). */
	LocalizedString activeText;
	/**
	 * The text shown for a frame once the stage is done (with the stage's end percentage after it
	 * where the next stage shows one).
	 */
	LocalizedString doneText;

	/**
	 * The stages of the start-up load, in order; ColorTable.updateLoading runs the step of each (the
	 * steps and texts are the project's own: the first commit holds neither). The meter runs from
	 * startPercent to endPercent as the step's progress goes from 0 to 100.
	 */
	static final LoadingStage CONNECTING = new LoadingStage(0, "connecting", "Connecting to update server", "Connected to update server - ", 0, 5);
	/**
	 * Each stage starts where the one before ends, so the meter never goes back: 0 to 5, 5 to 15,
	 * 15 to 40, 40 to 85, 85 to 100.
	 */
	static final LoadingStage ARCHIVES = new LoadingStage(1, "archives", "Checking for updates - ", "Checked for updates - ", 5, 15);
	static final LoadingStage SPRITES = new LoadingStage(2, "sprites", "Loading sprites - ", "Loaded sprites - ", 15, 40);
	static final LoadingStage CONFIG = new LoadingStage(3, "config", "Loading config - ", "Loaded config - ", 40, 85);
	/**
	 * Its done text has no trailing dash, since FINISHED, the stage after it, shows no percent.
	 */
	static final LoadingStage INTERFACES = new LoadingStage(4, "interfaces", "Loading interfaces - ", "Loaded interfaces", 85, 100);
	/** The stage the load ends in; MapRegionLoader2 then puts the login screen up (game state 3). */
	static final LoadingStage FINISHED = new LoadingStage(5, "finished", "Loaded", "Loaded", 100, 100);
	/**
	 * The stage that makes the renderer (SPRITES): before it, FrameTicker has the canvas laid out
	 * anew with each frame it draws through a renderer.
	 */
	static final LoadingStage referenceStage = SPRITES;

	/**
	 * Progress steps are set equal to the percentages, so the loading screen and the meter move on
	 * the same scale.
	 */
	private LoadingStage(int id, String name, String active, String done, int startPercent, int endPercent) {
		this.id = id;
		this.name = name;
		this.activeText = new LocalizedString(active, null, null, null);
		this.doneText = new LocalizedString(done, null, null, null);
		this.startPercent = startPercent;
		this.endPercent = endPercent;
		this.startProgress = startPercent;
		this.endProgress = endPercent;
		// A stage whose start and end percentages are equal, such as FINISHED at 100 to 100,
		// neither moves the meter, steps nor shows a percent.
		boolean running = startPercent != endPercent;
		this.interpolated = running;
		this.stepping = running;
		// CONNECTING (id 0) shows no percent even though its meter runs from 0 to 5.
		this.showsPercent = running && id != 0;
	}

	/** The stages in loading order, FINISHED last; the guard is the caller's. */
	static final LoadingStage[] createAll(byte guard) {
		// A new array on each call, but its elements are the shared constants, so a change to a
		// stage's fields shows in every array; the guard is not read. Each stage's id equals its
		// index here, CONNECTING 0 through FINISHED 5.
		return new LoadingStage[] {CONNECTING, ARCHIVES, SPRITES, CONFIG, INTERFACES, FINISHED};
	}

	/** The stage's name (the project's own: the first commit names no stage). The guard is the caller's. */
	final String getName(byte guard) {
		// The guard is not read.
		return name;
	}

	/** The stage's position in the loading order. */
	final int getValue(byte unused) {
		// Equals the stage's index in createAll's array.
		return id;
	}
}
