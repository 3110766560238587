/**
 * Volume the music drops by each tick while it fades out.
 */
final class TransferConfig {

	static int mirrorCount;
}
