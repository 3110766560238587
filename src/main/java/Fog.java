/**
 * The fog of a scene whose area gives none.
 */
final class Fog {

	/** The fog colour (RGB) a map load keeps unless the fog setting is 1: black, as StreamTable's default area lighting has it. */
	static int defaultValue;

	/**
	 * No instances are made; the class only holds the static default colour.
	 */
	private Fog() {
	}
}
