/**
 * Whether the shift-click menu option is on and shift is held: then a click opens the menu
 * instead of acting on the top entry (as GameState2.drawTooltip tests it).
 */
final class OptionState {

	/** The guard is unused. */
	static final boolean isEnabled(byte guard) {
		// Both the option flag and Keyboard's testState(101, 81) must hold; the flag is tested
		// first, so the keyboard is not read while the option is off.
		return PacketHandler.active && Keyboard.instance.testState(101, 81);
	}
}
