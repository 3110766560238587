/**
 * The 16 MIDI channel levels, 255 for full.
 */
final class ChannelLevels {

	/**
	 * Null until assigned; when set, it has one entry per channel, 16 in all.
	 */
	static int[] values;
}
