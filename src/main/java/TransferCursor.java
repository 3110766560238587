/**
 * Volume the music rises by each tick while it fades in.
 */
final class TransferCursor {

	/**
	 * Added each tick until the volume reaches TransferLimits.fadeInVolume.
	 */
	static int fadeInStep;
}
