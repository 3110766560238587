/**
 * Content type of the orb component: its content sprite shapes it and SceneRenderer3 draws it
 * through OrbDrawer. The first commit gives no value for it, so the value, 1410, is the project's
 * own (after every content type the code holds: 1337, 1338, 1400 and 1405 to 1408).
 */
final class OrbContent {

	/**
	 * Not final, so another value can be assigned before components are drawn.
	 */
	static int id = 1410;
}
