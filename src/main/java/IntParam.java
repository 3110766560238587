/**
 * An int param of an interface component, kept in its param table under the param id.
 */
final class IntParam extends Node {
	/**
	 * The param's value, set at construction and held directly in the node.
	 */
	int value;

	IntParam(int value) {
		this.value = value;
	}
}
