/**
 * The component flags as they stood at the last update, compared against ModelLoader.flagsTable.
 */
final class ComponentState {

	static boolean[] lastFlags = new boolean[100];
}
