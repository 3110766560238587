/**
 * The camera speed setting: end is the top speed the cutscene camera eases towards.
 */
final class CameraSpeed {

	/**
	 * A static int, 0 from class load until the speed setting writes it.
	 */
	static int end;
}
