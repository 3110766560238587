/** Look of the developer console. */
final class ConsoleStyle {
	/** Alpha of the console background, shifted into the top byte of its colour. */
	static int opacity;
}
