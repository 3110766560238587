/**
 * The spare memory reserve: up to 50 blocks of 102400 bytes that SceneEntity allocates while the
 * VM reports less than 50 MB available; ReserveCounter.count of them are in use.
 */
final class ReserveBlocks {

	/**
	 * The fifty slots start null; in use they hold 102400 bytes each, about 5 MB in all when full.
	 */
	static byte[][] blocks = new byte[50][];

	private ReserveBlocks() {
	}
}
