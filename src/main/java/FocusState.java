/** Id of the minimap focus that the last marker pass used. */
final class FocusState {
	static int focusId;
}
