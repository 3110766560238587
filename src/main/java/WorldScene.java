/**
 * Holds the secondary (underwater) scene of the loaded map, built when the toolkit and the water
 * detail allow it.
 */
final class WorldScene {

	/**
	 * Null while no secondary scene is built, for example when the toolkit or the water detail
	 * does not allow it.
	 */
	static MapRegion secondary;
}
