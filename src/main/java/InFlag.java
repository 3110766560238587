/**
 * Whether the local player stands inside the areas that LoginFlow.updateRegionFlag marks.
 */
final class InFlag {
	/** 1 inside the marked areas, else 0. */
	static int flag;
}
