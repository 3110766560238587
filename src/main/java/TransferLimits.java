/**
 * Volume the music fades in to.
 */
final class TransferLimits {

	/**
	 * The target that the per-tick TransferCursor.fadeInStep climbs toward.
	 */
	static int fadeInVolume;
}
