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

	/** The stage's position in the loading order. */
	final int getValue(byte unused) {
		return id;
	}
}
