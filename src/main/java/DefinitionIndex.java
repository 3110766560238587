/**
 * Statics the files hang on this name: params is the loader of the param definitions
 * (TerrainShadeRenderer reads the selected spell or item's param from it).
 */
final class DefinitionIndex {

	/**
	 * One static slot for the param loader, null until something assigns it.
	 */
	static ParamLoader params;
}
