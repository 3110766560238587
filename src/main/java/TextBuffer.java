/**
 * The line being typed into a component (PacketHandler.inputWidget shows it, escaped, in place of
 * its own text: SceneRenderer3). No code of the first commit types into a component yet, so the
 * line stays empty until such code writes it.
 */
final class TextBuffer {

	/** The typed line. */
	static String value = "";

	/**
	 * Private and empty, so no instance can be made; callers read and write the static value
	 * directly.
	 */
	private TextBuffer() {
	}
}
