/**
 * The selected option, -1 for none.
 */
final class SelectedOption {

	static int option = -1;
}
