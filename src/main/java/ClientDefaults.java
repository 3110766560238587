/** Defaults that menu entries fall back on. */
final class ClientDefaults {
	/** The cursor of a menu entry that passes the sentinel: -1, no cursor of its own. */
	static int defaultValue = -1;
}
