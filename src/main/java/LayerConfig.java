/**
 * Number of entities in ColourLayerImpl.layers, the scene list that is tested tile by tile.
 */
final class LayerConfig {

	/**
	 * Starts at 0, meaning the list holds no entities.
	 */
	static int count;
}
