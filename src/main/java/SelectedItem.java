/**
 * The inventory item selected to be used on something: its slot, its id (-1 for none) and its name.
 */
final class SelectedItem {

	static int slot;
	static int item = -1;
	static String label;
}
